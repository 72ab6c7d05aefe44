// Stand-in for MPAndroidChart's Legend (w4.e_2 in the app's build) and its enums; MPAndroidChart is
// not served here.
package w4;

public class e_2 extends b_2 {
    /** LegendForm */
    public enum c_2 {
        NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE
    }

    /** LegendHorizontalAlignment */
    public enum d_2 {
        LEFT, CENTER, RIGHT
    }

    /** LegendOrientation */
    public enum e_3 {
        HORIZONTAL, VERTICAL
    }

    /** LegendVerticalAlignment */
    public enum g_2 {
        TOP, CENTER, BOTTOM
    }

    protected c_2 form = c_2.SQUARE;
    protected d_2 horizontalAlignment = d_2.LEFT;
    protected e_3 orientation = e_3.HORIZONTAL;
    protected g_2 verticalAlignment = g_2.BOTTOM;
    /** In dp, like the spaces below. */
    protected float formSize = 8f;
    protected float formToTextSpace = 5f;
    protected float xEntrySpace = 6f;
    protected float yEntrySpace;

    /** setDrawInside */
    public void H(boolean enabled) {
    }

    /** setForm */
    public void J(c_2 form) {
        this.form = form;
    }

    /** setFormSize */
    public void K(float size) {
        formSize = size;
    }

    /** setFormToTextSpace */
    public void L(float space) {
        formToTextSpace = space;
    }

    /** setHorizontalAlignment */
    public void M(d_2 alignment) {
        horizontalAlignment = alignment;
    }

    /** setOrientation */
    public void N(e_3 orientation) {
        this.orientation = orientation;
    }

    /** setVerticalAlignment */
    public void O(g_2 alignment) {
        verticalAlignment = alignment;
    }

    /** setWordWrapEnabled */
    public void P(boolean enabled) {
    }

    /** setXEntrySpace */
    public void Q(float space) {
        xEntrySpace = space;
    }

    /** setYEntrySpace */
    public void R(float space) {
        yEntrySpace = space;
    }

    public c_2 getForm() {
        return form;
    }

    public d_2 getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public e_3 getOrientation() {
        return orientation;
    }

    public g_2 getVerticalAlignment() {
        return verticalAlignment;
    }

    public float getFormSize() {
        return formSize;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
