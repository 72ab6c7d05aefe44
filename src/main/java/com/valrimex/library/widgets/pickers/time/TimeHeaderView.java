/*
 * Shows the selected hour, minute and AM/PM above the selector and lets taps switch between
 * editing hours and minutes, or between AM and PM. The child views come from a layout inflated in
 * initViews. updateTime reads every label from the controller's calendar, so it needs a controller
 * first. Mode 0 highlights the hour and mode 1 the minute, and updateMode passes the mode on to
 * the controller. The value -1 means no mode yet, so setController then takes the controller's
 * initial mode.
 */
package com.valrimex.library.widgets.pickers.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrimex.library.widgets.basic.DroidTextView;

import app.ui.util.ThemeColors;

import java.text.DecimalFormat;
import java.util.Calendar;

import ids.DroidLayouts;
import ids.ResourceIds;

/**
 * View to show the current selected time and mode above the selector
 *
 */

class TimeHeaderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Color of whichever label is not active. The active label uses opaque white.
     */
    private static final int unselectedColor = ThemeColors.makeTranslucent(Color.WHITE);

    private TimePickerController controller;

    /**
     * This stays -1 until setController or setCurrentMode gives it a value.
     */
    private int currentMode;
    private DecimalFormat twoDigitFormat;

    private LinearLayout modeLayout;
    private DroidTextView hourView;
    private DroidTextView minuteView;
    private DroidTextView amView;
    private DroidTextView pmView;

    /**
     * Default constructor
     */
    public TimeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Updates current mode and re-loads the colors and hour/minute mode
     */
    private void updateMode(int newMode, boolean updateViews) {
        // A repeated mode is skipped unless updateViews forces the colours to be applied again.
        if (currentMode == newMode && !updateViews) return;
        currentMode = newMode;
        // Without a controller only the field changes; colours are applied later, when
        // setController calls this with updateViews true.
        if (controller != null) {
            controller.setCurrentMode(newMode);
            if (newMode == 0) {
                hourView.setTextColor(Color.WHITE);
                minuteView.setTextColor(unselectedColor);
            } else if (newMode == 1) {
                hourView.setTextColor(unselectedColor);
                minuteView.setTextColor(Color.WHITE);
            }
        }
    }

    private void initViews() {
        currentMode = -1;
        controller = null;

        // Minutes are always shown with two digits; for example, 5 becomes "05".
        twoDigitFormat = new DecimalFormat("00");

        View.inflate(getContext(), DroidLayouts.header_time_picker_dialog, this);

        modeLayout = findViewById(ResourceIds.time_mode_layout);

        hourView = findViewById(ResourceIds.header_hour);
        minuteView = findViewById(ResourceIds.header_minute);
        amView = findViewById(ResourceIds.time_mode_am);
        pmView = findViewById(ResourceIds.time_mode_pm);

        hourView.setOnClickListener(this);
        minuteView.setOnClickListener(this);
        amView.setOnClickListener(this);
        pmView.setOnClickListener(this);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int mode) {
        // This only stores the value; it neither recolours the labels nor tells the controller.
        currentMode = mode;
    }

    public void setController(TimePickerController controller) {
        this.controller = controller;
        if (controller != null) {
            // The first controller supplies the starting mode. Otherwise the existing mode is
            // applied again with forced recolouring, so the labels match the new controller.
            if (currentMode == -1) {
                updateMode(controller.getInitialMode(), false);
            } else {
                updateMode(currentMode, true);
            }

            updateTime();
        }
    }

    /**
     * Redraws the hour, minute and AM/PM labels from the controller's calendar
     */
    @SuppressLint("SwitchIntDef")
    public void updateTime() {
        boolean is24HourMode = controller.is24HourMode();
        // The AM/PM row is shown only in 12-hour mode.
        modeLayout.setVisibility(is24HourMode ? View.GONE : View.VISIBLE);

        Calendar calendar = controller.getCalendar();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (!is24HourMode) {
            int am_pm = calendar.get(Calendar.AM_PM);
            switch (am_pm) {
                case Calendar.AM:
                    amView.setTextColor(Color.WHITE);
                    pmView.setTextColor(unselectedColor);
                    break;
                case Calendar.PM:
                    amView.setTextColor(unselectedColor);
                    pmView.setTextColor(Color.WHITE);
                    break;
            }
            // In 12-hour mode HOUR_OF_DAY 13..23 shows as 1..11, 12 stays 12 and 0 shows as 12.
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }

        // The hour is not padded, unlike the minute, so 9 shows as "9".
        hourView.setText(String.valueOf(hour));
        minuteView.setText(twoDigitFormat.format(minute));
    }

    /**
     * Mode selection from touch
     */
    @Override
    public void onClick(View view) {
        if (view == hourView) {
            updateMode(0, false);
        } else if (view == minuteView) {
            updateMode(1, false);
        } else if (view == amView) {
            Calendar calendar = controller.getCalendar();
            int mode = calendar.get(Calendar.AM_PM);
            // Setting AM_PM on a Calendar moves the time by twelve hours and keeps the 12-hour
            // value; for example, 15:30 becomes 3:30.
            if (mode != Calendar.AM) {
                calendar.set(Calendar.AM_PM, Calendar.AM);
            }
        } else if (view == pmView) {
            Calendar calendar = controller.getCalendar();
            int mode = calendar.get(Calendar.AM_PM);
            if (mode != Calendar.PM) {
                calendar.set(Calendar.AM_PM, Calendar.PM);
            }
        } else {
            // Taps on any other view return without refreshing the labels.
            return;
        }

        // Mode changes also go through here, so the text is refreshed after every handled tap.
        updateTime();
    }
}
