/*
 * Draws a rounded progress bar. A full-width track is drawn in the disabled widget colour, then a
 * fill in the accent colour whose width follows the stored percentage.
 */
package com.valrimex.library.widgets.progress.determinate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.ThemeColors;

/**
 * Horizontal bar filled in the accent colour to the progress, 0 to 100.
 */
public class DroidLinearProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public DroidLinearProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Values are clamped to 0 to 100, so 150 draws a full bar and -5 an empty one.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;

        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(ThemeColors.getDisabledWidgetColor(getContext()));
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The same rect is reused with only its right edge moved: a 200 px wide view at progress
        // 30 fills 60 px. A radius of half the height gives both shapes round ends.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(ThemeColors.getAccentColor(getContext()));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
