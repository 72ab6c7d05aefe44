// Stand-in for MPAndroidChart's LineDataSet; MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineDataSet extends BaseDataSet implements ILineDataSet {
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    /** In dp, like the circle radius. */
    private float lineWidth = 1f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawCircles = true;

    public LineDataSet(List<? extends Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * The colour is ignored here, unlike MPAndroidChart, where it sets the colour of the highlight
     * lines.
     */
    public void setHighLightColor(int color) {
    }

    /**
     * The flag is ignored here, unlike MPAndroidChart, where it switches the horizontal highlight
     * line on or off.
     */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }
}
