// Stand-in for MPAndroidChart's Description (w4.c_2 in the app's build); MPAndroidChart is not served here.
package w4;

public class c_2 extends b_2 {
    protected String text = "Description Label";

    /** setText */
    public void n(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
