// Stand-in for MPAndroidChart's BarEntry (x4.c_2 in the app's build); MPAndroidChart is not served here.
package x4;

public class c_2 extends m_2 {
    public c_2(float x, float y) {
        super(x, y);
    }
}
