// Stand-in for MPAndroidChart's AxisBase (w4.a_2 in the app's build); MPAndroidChart is not served here.
package w4;

import y4.d_2;

public abstract class a_2 extends b_2 {
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    /** In dp. */
    protected float axisLineWidth = 1f;
    protected d_2 valueFormatter;

    /** removeAllLimitLines: the stand-in keeps no limit lines. */
    public void E() {
    }

    /** setAxisLineWidth, in dp */
    public void F(float width) {
        axisLineWidth = width;
    }

    /** setDrawAxisLine */
    public void G(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** setDrawGridLines */
    public void H(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setDrawLabels */
    public void I(boolean enabled) {
        drawLabels = enabled;
    }

    /** setValueFormatter */
    public void M(d_2 formatter) {
        valueFormatter = formatter;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** The label for a value: the formatter's, or the value rounded to a whole number. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
