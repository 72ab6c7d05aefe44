// Stand-in for MPAndroidChart's BarLineChartBase, the base of the line
// and bar charts; MPAndroidChart is not served here. It draws the data sets as lines (line data) or bars
// (bar data) over the visible x range, with the axes and their labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public abstract class BarLineChartBase extends Chart {
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected float minVisibleXRange;
    protected float maxVisibleXRange;
    protected float viewX = Float.NEGATIVE_INFINITY;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This is empty here. In MPAndroidChart, true makes a pinch zoom both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * This is ignored here. In MPAndroidChart it turns zooming on double tap on or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * This is empty here. MPAndroidChart uses it to allow or block scaling along the x axis.
     */
    public void setScaleXEnabled(boolean enabled) {
    }

    /**
     * This is empty here. MPAndroidChart uses it to allow or block scaling along the y axis.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * Nothing is drawn for this here. MPAndroidChart fills the grid area with a background colour
     * when it is true.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * This is ignored here. MPAndroidChart draws a border around the chart area when it is true.
     */
    public void setDrawBorders(boolean enabled) {
    }

    /** At least minXRange and at most maxXRange x values show at once. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        minVisibleXRange = minXRange;
        maxVisibleXRange = maxXRange;
        invalidate();
    }

    /** The visible range starts at this x value, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    protected boolean isBarData() {
        return data instanceof BarData;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (Object set : data.getDataSets()) {
            for (Entry entry : ((BaseDataSet) set).getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        boolean bars = isBarData();
        // Bars are centred on their x value, so the data reaches half a bar past the first and last;
        // lines keep a little room for their end circles
        float low = bars ? xMin - 0.5f : xMin - 0.2f;
        float high = bars ? xMax + 0.5f : xMax + 0.2f;
        float range = Math.max(high - low, 1f);
        if (maxVisibleXRange > 0) {
            range = Math.max(Math.min(range, maxVisibleXRange), minVisibleXRange);
        }
        low = Math.max(low, Math.min(viewX, high - range));
        float span = yMax - yMin > 0 ? yMax - yMin : Math.max(Math.abs(yMax), 1f);
        float bottom = bars ? Math.min(0f, yMin) : yMin - span * 0.1f;
        float top = yMax + span * 0.1f;

        // Room for the labels of the y axes and the x axis
        float leftRoom = axisRoom(axisLeft, bottom, top);
        float rightRoom = axisRoom(axisRight, bottom, top);
        setTextStyle(xAxis);
        float xRoom = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? paint.getFontSpacing() + dp(4f) : 0;
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF area = new RectF(content.left + leftRoom, content.top + (xOnTop ? xRoom : paint.getFontSpacing() / 2),
                content.right - rightRoom, content.bottom - (xOnTop ? 0 : xRoom));

        drawYAxis(canvas, axisLeft, area, area.left, true, bottom, top);
        drawYAxis(canvas, axisRight, area, area.right, false, bottom, top);
        drawXAxis(canvas, area, xOnTop, low, range);

        canvas.save();
        canvas.clipRect(area.left, content.top, area.right, area.bottom);
        int index = 0;
        for (Object set : data.getDataSets()) {
            if (bars) {
                drawBars(canvas, (BaseDataSet) set, index, area, low, range, bottom, top);
            } else {
                drawLine(canvas, (LineDataSet) set, index, area, low, range, bottom, top);
            }
            index++;
        }
        canvas.restore();
    }

    private static float toPixel(float value, float low, float range, float start, float length) {
        return start + (value - low) / range * length;
    }

    private float axisRoom(AxisBase axis, float bottom, float top) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        setTextStyle(axis);
        float widest = 0;
        for (int i = 0; i <= 5; i++) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(bottom + (top - bottom) * i / 5)));
        }
        return widest + dp(6f);
    }

    private void drawYAxis(Canvas canvas, AxisBase axis, RectF area, float x, boolean left, float bottom, float top) {
        if (!axis.isEnabled()) {
            return;
        }
        for (int i = 0; i <= 5; i++) {
            float value = bottom + (top - bottom) * i / 5;
            float y = area.bottom - area.height() * i / 5;
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(1f));
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                setTextStyle(axis);
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getFormattedLabel(value), left ? x - dp(4f) : x + dp(4f), y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            canvas.drawLine(x, area.top, x, area.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF area, boolean onTop, float low, float range) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float axisY = onTop ? area.top : area.bottom;
        int step = Math.max(1, (int) Math.ceil(range / 6f));
        for (int x = (int) Math.ceil(low); x <= low + range; x += step) {
            float px = toPixel(x, low, range, area.left, area.width());
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(1f));
                canvas.drawLine(px, area.top, px, area.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                setTextStyle(xAxis);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(x), px, onTop ? axisY - dp(4f) : axisY + dp(4f) - paint.ascent(), paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(area.left, axisY, area.right, axisY, paint);
        }
    }

    private void drawBars(Canvas canvas, BaseDataSet set, int setIndex, RectF area, float low, float range, float bottom, float top) {
        int i = 0;
        for (Entry entry : set.getEntries()) {
            float left = toPixel(entry.getX() - 0.425f, low, range, area.left, area.width());
            float right = toPixel(entry.getX() + 0.425f, low, range, area.left, area.width());
            float y = area.bottom - toPixel(entry.getY(), bottom, top - bottom, 0, area.height());
            float base = area.bottom - toPixel(Math.max(0f, bottom), bottom, top - bottom, 0, area.height());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i++));
            canvas.drawRect(left, Math.min(y, base), right, Math.max(y, base), paint);
            drawValue(canvas, set, entry, setIndex, (left + right) / 2, y);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, int setIndex, RectF area, float low, float range, float bottom, float top) {
        Path line = new Path();
        float firstX = 0, lastX = 0;
        int count = 0;
        for (Entry entry : set.getEntries()) {
            float x = toPixel(entry.getX(), low, range, area.left, area.width());
            float y = area.bottom - toPixel(entry.getY(), bottom, top - bottom, 0, area.height());
            if (count++ == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
        }
        if (set.isDrawFilledEnabled() && count > 0) {
            Path fill = new Path(line);
            fill.lineTo(lastX, area.bottom);
            fill.lineTo(firstX, area.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry entry : set.getEntries()) {
            float x = toPixel(entry.getX(), low, range, area.left, area.width());
            float y = area.bottom - toPixel(entry.getY(), bottom, top - bottom, 0, area.height());
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                }
            }
            drawValue(canvas, set, entry, setIndex, x, y - dp(set.getCircleRadius()));
        }
    }

    private void drawValue(Canvas canvas, BaseDataSet set, Entry entry, int setIndex, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTypeface(set.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.getFormattedValue(entry, setIndex), x, y - dp(4f), paint);
    }
}
