// Stand-in for MPAndroidChart's IPieDataSet; MPAndroidChart is not served here.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {
}
