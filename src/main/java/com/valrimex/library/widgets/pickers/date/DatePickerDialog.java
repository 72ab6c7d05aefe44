/*
 * Shows a DatePicker in an AlertDialog, starting at the date the builder was given or at the
 * builder's creation time, and on OK passes the picked year, month and day to the listener; Cancel
 * only closes the dialog. The builder hands its calendar straight to a new fragment, and the
 * listener is set on the fragment afterwards.
 */
package com.valrimex.library.widgets.pickers.date;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Dialog to pick a day; OK reports it to the OnDateSetListener.
 */
public class DatePickerDialog extends DialogFragment {
    private Calendar date = Calendar.getInstance();
    private OnDateSetListener onDateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(requireContext());
        // No change listener is passed, because the picker's values are read only when OK is
        // pressed.
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, OK just closes the dialog.
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    public interface OnDateSetListener {
        /**
         * monthOfYear runs from 0, as in Calendar.
         */
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public static class DatePickerDialogBuilder {
        private Calendar date = Calendar.getInstance();

        public DatePickerDialogBuilder(Context context) {
        }

        public DatePickerDialogBuilder setDate(Calendar date) {
            // A null date keeps the builder's current calendar, which by default holds the time
            // the builder was created.
            if (date != null) {
                // Cloned, so later changes to the caller's Calendar don't move the dialog's
                // starting date.
                this.date = (Calendar) date.clone();
            }
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog();
            dialog.date = date;
            return dialog;
        }
    }
}
