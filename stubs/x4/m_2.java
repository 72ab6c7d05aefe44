// Stand-in for MPAndroidChart's Entry (x4.m_2 in the app's build); MPAndroidChart is not served here.
package x4;

public class m_2 {
    private final float x;
    private final float y;

    public m_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** getX */
    public float f() {
        return x;
    }

    public float getY() {
        return y;
    }
}
