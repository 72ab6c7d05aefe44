// Stand-in for the Google Mobile Ads SDK, which is not served here and has no ad server: initialising it
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
