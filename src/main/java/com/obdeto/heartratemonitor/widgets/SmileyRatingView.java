package com.obdeto.heartratemonitor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.util.ThemeColors;

/**
 * Row of five faces, from sad to happy; a touch picks one. The rating is 1 to 5.
 */
public class SmileyRatingView extends View {
    private static final int COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    /**
     * Index 2 is the middle face, a rating of 3.
     */
    private int selected = 2;
    private boolean touched;

    public SmileyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the face at index 0 (saddest) to 4.
     */
    public void setSelectedSmile(int index) {
        selected = index;
        invalidate();
    }

    public int getRating() {
        return selected + 1;
    }

    /**
     * The record screens also hand on their scroll view's touches, in its coordinates, and let it
     * scroll only when this returns false: the hit is tested on the screen, and a gesture that
     * starts on a face is handled whole, up to its ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] at = new int[2];
        getLocationOnScreen(at);
        // Screen coordinates less the view's screen position give the same result whether the
        // event arrived in this view's coordinates or the scroll view's.
        float x = event.getRawX() - at[0], y = event.getRawY() - at[1];
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN decides. The rest of the gesture follows that decision even after
            // it leaves the view, and moving never changes the face.
            touched = x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
            if (touched) {
                // Worked example: width 500 and x 260 give 260 * 5 / 500 = 2.6, so face 2. x stays
                // below the width, so the index stays within 0 to 4.
                selected = (int) (x * COUNT / getWidth());
                invalidate();
            }
        }
        // Read before ACTION_UP clears the flag, so the up event of a handled gesture is still
        // reported as handled.
        boolean handled = touched;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touched = false;
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        // 40% of the smaller of cell width and view height, so each face fits both ways with a
        // margin.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? ThemeColors.getAccentColor(getContext()) : ThemeColors.getDisabledWidgetColor(getContext()));
            canvas.drawCircle(cx, cy, radius, paint);

            paint.setColor(ThemeColors.getPrimaryTextInverseColor(getContext()));
            canvas.drawCircle(cx - radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, paint);
            canvas.drawCircle(cx + radius * 0.35f, cy - radius * 0.25f, radius * 0.1f, paint);

            // The mouth bends from a frown (index 0) through a straight line to a smile (index 4).
            float bend = (i - 2) * radius * 0.15f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 0.1f);
            // The box is 2 * |bend| tall. For index 4, bend is 0.3 * radius.
            mouth.set(cx - radius * 0.45f, cy + radius * 0.3f - Math.abs(bend), cx + radius * 0.45f, cy + radius * 0.3f + Math.abs(bend));
            if (bend == 0) {
                canvas.drawLine(mouth.left, mouth.centerY(), mouth.right, mouth.centerY(), paint);
            } else {
                // Angles run clockwise from the right with y pointing down. A sweep from 0 covers
                // the lower half, a smile, and a sweep from 180 covers the upper half, a frown.
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, paint);
            }
        }
    }
}
