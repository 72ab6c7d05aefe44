// Stand-in for the Google Mobile Ads SDK, which is not served here and has no ad server: initialising it
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /** initialize */
    public static void a(Context context) {
    }
}
