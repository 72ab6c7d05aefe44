// Stand-in for MPAndroidChart's MPPointF; MPAndroidChart is not served here.
package com.github.mikephil.charting.utils;

public class MPPointF {
    /**
     * The coordinates are dropped, unlike MPAndroidChart, which keeps them in x and y.
     */
    public MPPointF(float x, float y) {
    }
}
