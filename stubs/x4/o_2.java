// Stand-in for MPAndroidChart's LineDataSet (x4.o_2 in the app's build); MPAndroidChart is not served here.
package x4;

import android.graphics.Color;

import java.util.List;

public class o_2 extends f_2 implements b5.e_2 {
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    /** In dp, like the circle radius. */
    private float lineWidth = 1f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawCircles = true;

    public o_2(List<? extends m_2> entries, String label) {
        super(entries, label);
    }

    /** setHighLightColor */
    public void O0(int color) {
    }

    /** setDrawHorizontalHighlightIndicator */
    public void P0(boolean enabled) {
    }

    /** setDrawFilled */
    public void Q0(boolean filled) {
        drawFilled = filled;
    }

    /** setFillColor */
    public void R0(int color) {
        fillColor = color;
    }

    /** setLineWidth, in dp */
    public void S0(float width) {
        lineWidth = width;
    }

    /** setCircleColor */
    public void U0(int color) {
        circleColor = color;
    }

    /** setCircleHoleColor */
    public void V0(int color) {
        circleHoleColor = color;
    }

    /** setCircleRadius, in dp */
    public void W0(float radius) {
        circleRadius = radius;
    }

    /** setDrawCircleHole */
    public void X0(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** setDrawCircles */
    public void Y0(boolean enabled) {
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
