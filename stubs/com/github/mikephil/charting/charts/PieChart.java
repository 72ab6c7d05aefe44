// Stand-in for MPAndroidChart's PieChart; MPAndroidChart is not served here. It draws the entries of its
// data set as slices (a ring when the hole is on), their values, the centre text and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.List;

import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws the first data set as slices, starting at the top and going clockwise, each sweeping its
 * share of the absolute total. Values and labels sit midway across the ring, and the hole and the
 * centre text are painted over the slices afterward.
 */
public class PieChart extends Chart {
    protected boolean usePercentValues;
    protected boolean drawHole = true;
    protected int holeColor = Color.WHITE;
    /** In percent of the radius. */
    protected float holeRadius = 50f;
    protected boolean drawEntryLabels = true;
    protected CharSequence centerText = "";
    protected boolean drawCenterText = true;
    protected int centerTextColor = Color.BLACK;
    protected Typeface centerTextTypeface;
    /** In dp. */
    protected float centerTextSize = 12f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    private BaseDataSet dataSet() {
        return data.getDataSets().isEmpty() ? null : (BaseDataSet) data.getDataSets().get(0);
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        BaseDataSet set = dataSet();
        for (int i = 0; set != null && i < set.getEntries().size(); i++) {
            labels.add(((PieEntry) set.getEntries().get(i)).getLabel());
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float radius = Math.min(content.width(), content.height()) / 2 - dp(4f);
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;
        float cx = content.centerX(), cy = content.centerY();
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        BaseDataSet set = dataSet();
        float total = 0;
        for (int i = 0; set != null && i < set.getEntries().size(); i++) {
            total += Math.abs(set.getEntries().get(i).getY());
        }
        float angle = 270f;
        for (int i = 0; total > 0 && i < set.getEntries().size(); i++) {
            Entry entry = set.getEntries().get(i);
            float sweep = Math.min(359.99f, Math.abs(entry.getY()) / total * 360f);
            Path slice = new Path();
            if (innerRadius > 0) {
                slice.arcTo(outer, angle, sweep);
                slice.arcTo(inner, angle + sweep, -sweep);
            } else {
                slice.moveTo(cx, cy);
                slice.arcTo(outer, angle, sweep);
            }
            slice.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawPath(slice, paint);

            double middle = Math.toRadians(angle + sweep / 2);
            float labelRadius = (radius + innerRadius) / 2;
            float x = cx + (float) Math.cos(middle) * labelRadius;
            float y = cy + (float) Math.sin(middle) * labelRadius;
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTypeface(set.getValueTypeface());
                paint.setTextAlign(Paint.Align.CENTER);
                // In percent mode the value formatter is bypassed, whereas MPAndroidChart passes
                // the percentage to it.
                String value = usePercentValues ? String.format("%.1f %%", Math.abs(entry.getY()) / total * 100f) : set.getFormattedValue(entry, 0);
                canvas.drawText(value, x, y, paint);
                y += paint.getFontSpacing();
            }
            if (drawEntryLabels && ((PieEntry) entry).getLabel() != null) {
                canvas.drawText(((PieEntry) entry).getLabel(), x, y, paint);
            }
            angle += sweep;
        }
        if (innerRadius > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, innerRadius, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            paint.setTypeface(centerTextTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float y = cy - paint.getFontSpacing() * (lines.length - 1) / 2 - (paint.ascent() + paint.descent()) / 2;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += paint.getFontSpacing();
            }
        }
    }
}
