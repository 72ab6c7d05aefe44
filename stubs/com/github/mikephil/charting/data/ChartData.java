// Stand-in for MPAndroidChart's ChartData; MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Unlike MPAndroidChart, no min or max values are computed here.
 */
public abstract class ChartData<T> {
    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    /** For every data set. */
    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : dataSets) {
            ((BaseDataSet) set).setValueFormatter(formatter);
        }
    }

    public List<T> getDataSets() {
        return dataSets;
    }
}
