// Stand-in for MPAndroidChart's MPPointF (f5.e_2 in the app's build); MPAndroidChart is not served here.
package f5;

public class e_2 {
    public e_2(float x, float y) {
    }
}
