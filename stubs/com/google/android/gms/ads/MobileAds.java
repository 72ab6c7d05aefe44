// Stand-in for the Google Mobile Ads SDK, which is not served here and has no ad server: it only
// records that it was initialised.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;

    /** initialize */
    public static void a(Context context) {
        initialized = true;
    }
}
