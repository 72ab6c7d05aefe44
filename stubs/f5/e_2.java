// Stand-in for MPAndroidChart's MPPointF (f5.e_2 in the app's build); MPAndroidChart is not served here.
package f5;

public class e_2 {
    public float x;
    public float y;

    public e_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
