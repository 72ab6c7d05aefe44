// Stand-in for MPAndroidChart's PieData; MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }
}
