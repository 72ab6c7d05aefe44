// Stand-in for MPAndroidChart's ComponentBase (w4.b_2 in the app's build); MPAndroidChart is not served here.
package w4;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class b_2 {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    /** In dp. */
    protected float textSize = 10f;
    protected Typeface typeface;

    /** setEnabled */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor */
    public void h(int color) {
        textColor = color;
    }

    /** setTextSize, in dp */
    public void i(float size) {
        textSize = size;
    }

    /** setTypeface */
    public void j(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
