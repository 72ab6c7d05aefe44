// Stand-in for play-services-ads' obfuscated client logger (not served).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class lf0 {
    public static void e(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
