package app.chart;

import y4.d_2;

public abstract class AxisValueFormatter implements d_2 {
    @Override
    public int b() {
        return 0;
    }
}
