// Stand-in for MPAndroidChart's MarkerView (w4.h_2 in the app's build); MPAndroidChart is not served
// here. The stand-in charts keep a marker but show none, as no entry is ever highlighted.
package w4;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import f5.e_2;
import x4.m_2;
import z4.d_2;

public class h_2 extends RelativeLayout {

    public h_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public e_2 getOffset() {
        return new e_2(0f, 0f);
    }

    /** Called with the highlighted entry before the marker is drawn. */
    public void refreshContent(m_2 entry, d_2 highlight) {
    }
}
