/*
 * Draws a round clock face for picking hours or minutes and turns touches on it into changes of
 * the controller's calendar. The mode field picks what is shown and edited: 0 for hours, 1 for
 * minutes, and -1 (the start value) draws nothing and ignores touches. onDraw paints the disk,
 * then the hand, then the labels, so labels sit on top of the selector. Each touch down or move
 * goes to updateSelectionAt, which writes the new value into the calendar and calls
 * controller.onValueChanged only when the value actually changed. Nothing is drawn or edited until
 * setController is called and the view has a nonzero size.
 */
package com.valrimex.library.widgets.pickers.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.util.ThemeColors;

import java.util.Calendar;

/**
 * View to show the selecting disk, hours/minutes labels
 * and control the current selecting value
 *
 */

class RadialSelectorView extends View implements View.OnTouchListener {
    private Paint paint;
    private Rect textBounds;
    private int mode;
    private TimePickerController controller;
    private boolean touchActive;

    /**
     * Default constructor
     */
    public RadialSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Returns the height of the text bounds.
     */
    private float measureTextHeight(String text) {
        // getTextBounds fills the shared textBounds rect, so its value is only valid until the
        // next measurement.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    /**
     * Initializes the paint objects and internal variables
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setTypeface(ThemeColors.getLightTypeface(getContext()));

        textBounds = new Rect();

        // A mode of -1 makes onDraw and updateSelectionAt do nothing until setMode picks hours or
        // minutes.
        mode = -1;

        setOnTouchListener(this);
    }

    /**
     * Updates model value from coordinates
     */
    private void updateSelectionAt(float x, float y) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (Math.min(measuredWidth, measuredHeight) == 0) {
            return;
        }

        if (controller == null) return;

        final float contentWidth = (measuredWidth - (getPaddingRight() + getPaddingLeft()));
        final float contentHeight = (measuredHeight - (getPaddingTop() + getPaddingBottom()));
        // The circle uses the smaller content side, so it fits inside the padding, and it is
        // centred in the content area; onDraw uses the same geometry, so touches line up with the
        // drawing.
        final float radius = Math.min(contentWidth, contentHeight) / 2;
        final float centerX = getPaddingLeft() + contentWidth / 2;
        final float centerY = getPaddingTop() + contentHeight / 2;

        double dx = x - centerX;
        double dy = y - centerY;
        float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        if (mode == 0) {
            if (controller.is24HourMode()) {
                // Only touches in the ring between 45% and 100% of the radius count; touches near
                // the centre or outside the disk change nothing.
                if (distance > radius * 0.45F && distance < radius) {
                    double radians = Math.atan2(centerY - y, dx);
                    // atan2 gives a counter-clockwise angle from three o'clock, with y flipped for
                    // screen space. 450 minus that angle gives a clockwise angle from twelve
                    // o'clock that is always positive, and +15 rounds to the nearest 30-degree
                    // hour. For example, a touch straight right gives 450 + 15 = 465, 465 / 30 =
                    // 15, and 15 % 12 = 3.
                    int angle = (int) (450 - (float) Math.toDegrees(radians) + 15);
                    int selection = (angle / 30) % 12;
                    // The outer ring, beyond 70% of the radius, gives 13 to 23 and keeps 0 for
                    // midnight. The inner ring gives 1 to 12, with 0 turned into 12. This matches
                    // where drawNumbers places the labels.
                    if (distance > radius * 0.7F) {
                        if (selection != 0) {
                            selection += 12;
                        }
                    } else {
                        if (selection == 0) {
                            selection = 12;
                        }
                    }
                    Calendar calendar = controller.getCalendar();
                    if (selection == calendar.get(Calendar.HOUR_OF_DAY)) {
                        return;
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, selection);
                } else {
                    return;
                }
            } else if (distance > radius * 0.45F && distance < radius) {
                double radians = Math.atan2(centerY - y, dx);
                int angle = (int) (450 - (float) Math.toDegrees(radians) + 15);
                int selection = (angle / 30) % 12;
                Calendar calendar = controller.getCalendar();
                if (selection == calendar.get(Calendar.HOUR)) {
                    return;
                }
                calendar.set(Calendar.HOUR, selection);
            } else {
                return;
            }
        } else if (mode == 1 && distance > radius * 0.45F && distance < radius) {
            double radians = Math.atan2(centerY - y, dx);
            // Minutes get no rounding offset, so a touch selects the last tick it has passed. For
            // example, straight right gives 450 / 6 = 75, and 75 % 60 = 15; just clockwise of
            // twelve gives about 360 / 6 = 60, which becomes 0.
            int angle = (int) (450 - (float) Math.toDegrees(radians));
            int selection = (angle / 6) % 60;

            Calendar calendar = controller.getCalendar();
            if (selection == calendar.get(Calendar.MINUTE)) {
                return;
            }
            calendar.set(Calendar.MINUTE, selection);
        } else {
            return;
        }

        // This is reached only after a calendar field was set; every unchanged or ignored touch
        // returned earlier.
        controller.onValueChanged();
    }

    /**
     * Returns the width of the text.
     */
    private float measureTextWidth(String text) {
        return paint.measureText(text);
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.invalidate();
    }

    protected void drawBackground(Canvas canvas, float x, float y, float radius) {
        paint.setColor(controller.getBackgroundColor());
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * Draws label about one number of an hour or minute.
     */
    protected void drawLabel(Canvas canvas, float center_x, float center_y,
                             String label, boolean isSelected) {
        paint.setColor(isSelected ? controller.getSelectedTextColor() : controller.getUnselectedTextColor());
        // x is shifted left by half the text width and the baseline moved down by half the text
        // height, so the label is centred on the given point.
        canvas.drawText(label, center_x - measureTextWidth(label) / 2.0F, center_y + measureTextHeight(label) / 2.0F, paint);
    }

    public void setController(TimePickerController controller) {
        this.controller = controller;
    }

    /**
     * Draws hour or minute labels
     */
    protected void drawNumbers(Canvas canvas, float centerX, float centerY, float radius) {
        paint.setTextSize(radius * 0.1F);

        if (mode == 1) {
            int selection = controller.getCalendar().get(Calendar.MINUTE);
            for (int i = 0; i < 60; i+=5) {
                // Only multiples of five get a label, six degrees per minute; for minutes that are
                // not multiples of five, no label is highlighted.
                double radians = Math.toRadians(90 - i * 6);
                float x = (float) (centerX + radius * 0.8F * Math.cos(radians));
                float y = (float) (centerY - radius * 0.8F * Math.sin(radians));
                String label = String.valueOf(i);
                if(i < 10) {
                    // Single digits are padded, so 0 and 5 show as "00" and "05".
                    label = "0" + label;
                }
                drawLabel(canvas, x, y, label, i == selection);
            }
        } else if(mode == 0) {
            Calendar calendar = controller.getCalendar();
            if (controller.is24HourMode()) {
                int selection = calendar.get(Calendar.HOUR_OF_DAY);
                for (int i = 0; i <= 23; i++) {
                    double radians = Math.toRadians(90 - i * 30);
                    // In 24-hour mode, 1 to 12 sit on the inner ring at 60% and 0 and 13 to 23 on
                    // the outer ring at 80%; i * 30 wraps past 360, so 13 lands at the same angle
                    // as 1.
                    float distance = radius * (i != 0 && i <= 12 ? 0.6F : 0.8F);
                    float x = (float) (centerX + distance * Math.cos(radians));
                    float y = (float) (centerY - distance * Math.sin(radians));
                    drawLabel(canvas, x, y, String.valueOf(i), i == selection);
                }
            } else {
                int selection = calendar.get(Calendar.HOUR);
                for (int i = 1; i <= 12; i++) {
                    double radians = Math.toRadians(90 - i * 30);
                    float x = (float) (centerX + radius * 0.8F * Math.cos(radians));
                    float y = (float) (centerY - radius * 0.8F * Math.sin(radians));
                    // i % 12 turns the label 12 into 0, which is the value Calendar.HOUR stores
                    // for twelve.
                    drawLabel(canvas, x, y, String.valueOf(i), (i % 12) == selection);
                }
            }
        }
    }

    /**
     * Draws the center dot, the selector circle and the line joining them
     */
    protected void drawHand(Canvas canvas, float cx, float cy, float radius) {
        //draw the circle and the rest of the selector
        paint.setColor(controller.getHandColor());
        canvas.drawCircle(cx, cy, radius / 40.0F, paint);

        float ratio = 0.8F;
        int selection = 0;

        if (mode == 1) {
            selection = controller.getCalendar().get(Calendar.MINUTE);
            // Each minute is six degrees of the face, so minute 15 gives 90 degrees.
            selection *= 6;
        } else if (mode == 0) {
            int hour = controller.getCalendar().get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY is used in both modes because 30-degree steps wrap: hour 15 gives 450
            // degrees, the same place as 3.
            selection = hour * 30;
            // The hand is shortened to the inner ring for 1 to 12 in 24-hour mode, matching the
            // label radius in drawNumbers.
            if (controller.is24HourMode() && hour > 0 && hour < 13) {
                ratio = 0.6F;
            }
        }

        // The clockwise-from-twelve angle becomes a standard angle; y is subtracted because screen
        // y grows downward.
        double unit_ang = Math.toRadians(90F - selection);
        float selector_x = (float) (cx + ratio * radius * Math.cos(unit_ang));
        float selector_y = (float) (cy - ratio * radius * Math.sin(unit_ang));
        // The selector disk sits exactly on the chosen label's position and is drawn before the
        // labels, so the label stays readable on it.
        canvas.drawCircle(selector_x, selector_y, 0.15F * radius, paint);

        //draw the indicator connecting the selector value to the center of the circle
        paint.setStrokeWidth(radius / 80.0F);
        canvas.drawLine(cx, cy, selector_x, selector_y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (Math.min(measuredWidth, measuredHeight) == 0) {
            return;
        }

        if (controller == null) {
            return;
        }

        // Mode -1 means neither hours nor minutes have been chosen, so nothing is drawn.
        if (mode == -1) {
            return;
        }

        float contentWidth = measuredWidth - (getPaddingRight() + getPaddingLeft());
        float contentHeight = measuredHeight - (getPaddingTop() + getPaddingBottom());

        float diameter = Math.min(contentWidth, contentHeight);
        float radius = diameter / 2;
        float cx = getPaddingLeft() + contentWidth / 2;
        float cy = getPaddingTop() + contentHeight / 2;
        drawBackground(canvas, cx, cy, radius);
        drawHand(canvas, cx, cy, radius);
        drawNumbers(canvas, cx, cy, radius);
    }

    /**
     * Tracks the touch state and updates the selection while the touch is down
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here: a down event falls through to the move case, so the
                // first touch point already selects a value.
                touchActive = true;
            case MotionEvent.ACTION_MOVE:
                // Move events that arrive without a down event first are ignored.
                if (!touchActive) {
                    break;
                }
                updateSelectionAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchActive = false;
                break;
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }
}
