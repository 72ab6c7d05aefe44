// Stand-in for MPAndroidChart's CombinedChart, a chart type ChartUtils only tests for; MPAndroidChart
// is not served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class CombinedChart extends BarLineChartBase {
    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
