// Stand-in for the Mobile Ads interstitial, which is not served here. There is no ad server: a
// load reports a failure to its callback, so no interstitial is ever loaded or shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import u5.f_2;
import u5.m_2;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, f_2 request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new m_2());
    }

    public abstract void show(Activity activity);
}
