/*
 * Zones are expected in ascending order. The first zone's from and the last zone's to span the
 * full width, and each zone is placed by linear scaling inside that range. For zones 50–100 and
 * 100–150 on a 200 px bar with no padding, start is 50 and range is 100, so the segments cover
 * 0–100 px and 100–200 px.
 */
package com.obdeto.heartratemonitor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.DimenUtils;
import app.ui.util.ThemeColors;

import chart.HeartRateZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar split into heart rate zones, each as wide as its share of the whole range, with its label
 * below.
 */
public class SegmentedProgressBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private final int gap;
    private List<HeartRateZone> zones = new ArrayList<>();

    public SegmentedProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        barHeight = DimenUtils.dpToPx(8f, getResources());
        gap = DimenUtils.dpToPx(2f, getResources());
        paint.setTextSize(DimenUtils.spToPx(12f, getResources()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSegmentItems(List<HeartRateZone> zones) {
        this.zones = zones;
        // Only a redraw is requested, because the measured height does not depend on the zones.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the bar, two gaps and one text line, plus padding. onDraw puts the top of
        // the label exactly two gaps under the bar, so the text line fits.
        int height = barHeight + gap * 2 + (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zones.isEmpty()) {
            return;
        }
        float start = zones.get(0).getFrom();
        float range = zones.get(zones.size() - 1).getTo() - start;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float textY = top + barHeight + gap * 2 - paint.ascent();

        for (HeartRateZone zone : zones) {
            float left = getPaddingLeft() + width * (zone.getFrom() - start) / range;
            float right = getPaddingLeft() + width * (zone.getTo() - start) / range;
            paint.setColor(zone.getColor());
            // Each side is pulled in by half a gap, which leaves one full gap between neighbouring
            // segments.
            canvas.drawRect(left + gap / 2f, top, right - gap / 2f, top + barHeight, paint);
            paint.setColor(ThemeColors.getSecondaryTextColor(getContext()));
            canvas.drawText(zone.getLabel(), (left + right) / 2, textY, paint);
        }
    }
}
