/*
 * Marker view drawn over a selected chart point. It is inflated from a layout, and subclasses fill
 * its text view through getMarkerLabel. The drawing offset is worked out lazily from the marker's
 * measured size.
 */
package app.chart;

import android.content.Context;
import android.widget.TextView;

import com.obdeto.heartratemonitor.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class ChartMarkerView extends MarkerView {

    TextView label;
    MPPointF offset;

    public ChartMarkerView(Context context) {
        super(context, R.layout.widget_chart_marker);
        label = findViewById(R.id.marker);
    }

    public TextView getMarkerLabel(){
        return label;
    }

    @Override
    public MPPointF getOffset() {

        // The offset is worked out on the first call from the current width and height, then
        // reused for every later call.
        if(offset == null) {
            // center the marker horizontally and place it above the point
            offset = new MPPointF(-(getWidth() / 2f), -getHeight()*1.1f);
        }

        return offset;
    }
}
