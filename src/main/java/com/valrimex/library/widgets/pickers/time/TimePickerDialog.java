/*
 * Shows a time picker built from a header view and a radial dial that share one Calendar through
 * this fragment, which acts as their controller. The builder reads the device's 12 or 24-hour
 * setting and sets the calendar's hour and minute before the dialog is shown. onValueChanged
 * refreshes the header text and redraws the dial after the calendar changes. Pressing OK hands the
 * calendar's hour of day and minute to the listener, and Cancel just closes.
 */
package com.valrimex.library.widgets.pickers.time;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.util.ThemeColors;

import ids.DroidLayouts;
import ids.ResourceIds;

import java.util.Calendar;

/**
 * Dialog with a time header and a clock dial; OK reports the picked time to the
 * OnTimeSetListener.
 */
public class TimePickerDialog extends DialogFragment implements TimePickerController {
    /**
     * The single time value both views work on; the builder sets its hour and minute, and the OK
     * button reads them back.
     */
    private final Calendar calendar = Calendar.getInstance();
    private boolean is24HourMode;
    private OnTimeSetListener onTimeSetListener;
    private TimeHeaderView headerView;
    private RadialSelectorView selectorView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(DroidLayouts.dialog_time_picker, null);
        selectorView = view.findViewById(ResourceIds.time_selector_view);
        headerView = view.findViewById(ResourceIds.time_header_view);
        // Both views get this dialog as their controller, which gives them the shared calendar,
        // the mode, the 24-hour flag and the theme colours.
        selectorView.setController(this);
        headerView.setController(this);

        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onTimeSetListener != null) {
                            // HOUR_OF_DAY is reported as 0 to 23 even in 12-hour mode, so 2:30 PM
                            // arrives as 14 and 30. Without a listener, OK simply closes the
                            // dialog.
                            onTimeSetListener.onTimeSet(TimePickerDialog.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    @Override
    public void setCurrentMode(int mode) {
        selectorView.setMode(mode);
    }

    @Override
    public int getInitialMode() {
        return 0;
    }

    @Override
    public boolean is24HourMode() {
        return is24HourMode;
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void onValueChanged() {
        // Keeps the header text and the dial in step with the calendar after a change.
        headerView.updateTime();
        selectorView.invalidate();
    }

    @Override
    public int getBackgroundColor() {
        // The colours are read from the current theme on each call, and requireContext throws when
        // the fragment is not attached, so they can only be asked for while it is.
        return ThemeColors.getBackgroundSecondaryColor(requireContext());
    }

    @Override
    public int getSelectedTextColor() {
        return ThemeColors.getPrimaryTextInverseColor(requireContext());
    }

    @Override
    public int getUnselectedTextColor() {
        return ThemeColors.getPrimaryTextColor(requireContext());
    }

    @Override
    public int getHandColor() {
        return ThemeColors.getAccentColor(requireContext());
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute);
    }

    /**
     * The dialog follows the device's 12 or 24-hour setting.
     */
    public static class TimePickerDialogBuilder {
        private final boolean is24HourMode;
        private int hour;
        private int minute;

        public TimePickerDialogBuilder(Context context) {
            // Read once here, so a change to the device setting after the builder is made does not
            // reach the dialog.
            is24HourMode = DateFormat.is24HourFormat(context);
        }

        public TimePickerDialogBuilder setTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.is24HourMode = is24HourMode;
            // Calendar is lenient by default, so out-of-range values roll over: setTime(9, 75)
            // gives 10:15. Without setTime both fields are 0, giving 00:00, and the date and
            // seconds stay those of the moment the dialog was created.
            dialog.calendar.set(Calendar.HOUR_OF_DAY, hour);
            dialog.calendar.set(Calendar.MINUTE, minute);
            return dialog;
        }
    }
}
