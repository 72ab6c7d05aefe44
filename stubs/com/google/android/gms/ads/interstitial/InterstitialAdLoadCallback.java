// Stand-in for the Mobile Ads interstitial load callback, which is not served here.
package com.google.android.gms.ads.interstitial;

import u5.m_2;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(m_2 error) {
    }
}
