// Stand-in for MPAndroidChart's BarDataSet; MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BaseDataSet {
    public BarDataSet(List<? extends Entry> entries, String label) {
        super(entries, label);
    }
}
