// Stand-in for MPAndroidChart's AxisBase; MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    /** In dp. */
    protected float axisLineWidth = 1f;
    protected IAxisValueFormatter valueFormatter;

    /** The stand-in keeps no limit lines. */
    public void removeAllLimitLines() {
    }

    /** In dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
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
        // Without a formatter this gives whole numbers only; MPAndroidChart's default keeps the
        // decimals its label step needs.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
