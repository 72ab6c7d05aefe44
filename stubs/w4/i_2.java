// Stand-in for MPAndroidChart's XAxis (w4.i_2 in the app's build); MPAndroidChart is not served here.
package w4;

public class i_2 extends w4.a_2 {
    /** XAxisPosition */
    public enum a_2 {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    protected a_2 position = a_2.TOP;

    /** setPosition */
    public void Q(a_2 position) {
        this.position = position;
    }

    public a_2 getPosition() {
        return position;
    }
}
