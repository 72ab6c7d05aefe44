// Stand-in for a chart type of MPAndroidChart that ChartUtils only tests for (charts.c_2 in the app's
// build, most likely CombinedChart); MPAndroidChart is not served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class c_2 extends BarLineChartBase {
    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
