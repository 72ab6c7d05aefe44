package com.valrimex.library.widgets.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.ui.util.ThemeColors;

import ids.DimenIds;
import ids.DrawableIds;

/**
 * Draws a filled circle that shows either centered text or a centered check icon. setText clears
 * the checked flag and setChecked clears the text, so at most one of them is shown. With neither
 * set, only the circle is drawn. Each setter triggers a redraw.
 */
public class DroidNumberCheckBox extends View {
    Paint paint = new Paint(Paint.DITHER_FLAG);

    /**
     * Field initializers run after the superclass constructor, so getContext already returns the
     * view's context here.
     */
    private int circleColor = ThemeColors.getAccentColor(getContext());
    private int textColor = ThemeColors.getPrimaryTextInverseColor(getContext());

    private String text = null;

    public DroidNumberCheckBox(Context context, AttributeSet attrs) {

        super(context, attrs);
    }


    private boolean checked = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    private void drawCheckIcon(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(textColor);

        // The vector icon is converted to a bitmap on every draw and centered on the canvas.
        Bitmap checkIcon = ThemeColors.toBitmap(VectorDrawableCompat.create(getResources(), DrawableIds.ic_done, getContext().getTheme()));

        int x = (canvas.getWidth() - checkIcon.getWidth()) / 2;
        int y = (canvas.getHeight() - checkIcon.getHeight()) / 2;
        canvas.drawBitmap(checkIcon, x, y, paint);
    }

    private void drawText(Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimension(DimenIds.utils_hint_text_size));

        Rect canvasSize = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        RectF textBounds = new RectF(canvasSize);
        // The box starts at the canvas origin and takes the measured text width and the
        // ascent-to-descent height.
        textBounds.right = textPaint.measureText(text, 0, text.length());
        textBounds.bottom = textPaint.descent() - textPaint.ascent();

        // Centers the box, and the baseline is its top minus the negative ascent. For a 100 by 100
        // canvas, text 20 wide, ascent -30 and descent 10, left is 40, top is 30 and the baseline
        // is 60.
        textBounds.left += (canvasSize.width() - textBounds.right) / 2.0f;
        textBounds.top += (canvasSize.height() - textBounds.bottom) / 2.0f;

        textPaint.setColor(textColor);
        canvas.drawText(text, textBounds.left, textBounds.top - textPaint.ascent(), textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(circleColor);

        // The radius is half the view width, and the center is the middle of the view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

        if (text != null && !checked) {
            drawText(canvas);
        }

        if (checked && text == null) {
            drawCheckIcon(canvas);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        this.text = null;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        this.checked = false;
        invalidate();
    }
}
