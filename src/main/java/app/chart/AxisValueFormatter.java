/*
 * Base class for chart axis label formatters, reporting zero decimal digits.
 */
package app.chart;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisValueFormatter implements IAxisValueFormatter {
    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
