// Stand-in for the Mobile Ads AdSize, which is not served here.
package u5;

import android.content.Context;

public final class g_2 {
    /** getCurrentOrientationAnchoredAdaptiveBannerAdSize */
    public static g_2 a(Context context, int widthDp) {
        return new g_2();
    }
}
