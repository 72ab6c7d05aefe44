package app.chart;

import android.content.Context;
import android.widget.TextView;

import com.obdeto.heartratemonitor.R;

import f5.e_2;

import w4.h_2;

public abstract class ChartMarkerView extends h_2 {

    TextView label;
    /**
     * This is built on first use and then reused, so the size read on that first call is kept even
     * if the view is resized later.
     */
    e_2 offset;

    public ChartMarkerView(Context context) {
        super(context, R.layout.widget_chart_marker);
        label = findViewById(R.id.marker);
    }

    public TextView getMarkerLabel(){
        return label;
    }

    @Override
    public e_2 getOffset() {

        // getWidth and getHeight are 0 until the view is measured. If this first runs earlier, the
        // zero offset is cached.
        if(offset == null) {
            // center the marker horizontally and place it above the point
            offset = new e_2(-(getWidth() / 2f), -getHeight()*1.1f);
        }

        return offset;
    }
}
