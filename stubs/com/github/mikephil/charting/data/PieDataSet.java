// Stand-in for MPAndroidChart's PieDataSet; MPAndroidChart is not served here.
package com.github.mikephil.charting.data;

import java.util.List;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieDataSet extends BaseDataSet implements IPieDataSet {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
