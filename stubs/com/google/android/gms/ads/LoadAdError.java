// Stand-in for the Mobile Ads LoadAdError, which is not served here.
package com.google.android.gms.ads;

public final class LoadAdError {
}
