// Stand-in for the Mobile Ads banner view (AdView), which is not served here. There is no ad
// server: a load reports a failure to the listener and the view stays empty.
package u5;

import android.content.Context;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {
    private c_2 adListener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    /** destroy */
    public void a() {
        adListener = null;
    }

    /** loadAd */
    public void b(f_2 request) {
        if (adListener != null) {
            adListener.q(new m_2());
        }
    }
}
