/*
 * Robolectric test of DroidDateTimeView inside a minimal BaseActivity host. Clicking the date or
 * time view shows a picker dialog fragment tagged "DATE_TIME_PICKER", and its OK button writes the
 * choice back into the view. getSelectedDateWithTime then combines the picked date with the picked
 * time.
 */
package com.valrimex.library.widgets.complex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.BaseActivity;
import ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class DroidDateTimeViewTest {

    /**
     * The host has to be a public static class so that Robolectric can instantiate it. Its three
     * init hooks are left empty because the view is created directly in onCreate.
     */
    public static class Host extends BaseActivity {
        DroidDateTimeView view;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            initWithTheme(savedInstanceState, this, false);
            view = new DroidDateTimeView(this, null);
            setContentView(view);
        }

        @Override
        public void initViews() {
        }

        @Override
        public void initListeners() {
        }

        @Override
        public void initData() {
        }
    }

    /**
     * Idling after the click lets the fragment transaction commit and the dialog appear. The
     * fragment is then found by its tag and its dialog returned.
     */
    private static AlertDialog openPicker(Host host, int viewId) {
        host.view.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER")).getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensItsPickersAndReturnsThePickedDateAndTime() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The system clock is set to the 12-hour format before any picker opens, so the time
        // dialog offers AM and PM choices.
        Settings.System.putString(host.getContentResolver(), Settings.System.TIME_12_24, "12");
        Calendar start = Calendar.getInstance();
        start.set(2020, Calendar.MAY, 3, 9, 30);
        // The view starts at 09:30 on 3 May 2020.
        host.view.setDateWithTime(start.getTimeInMillis());

        AlertDialog dateDialog = openPicker(host, ResourceIds.date_view);
        // The DatePicker is the first child of the alert dialog's custom panel. Its year of 2020
        // shows that the dialog opened on the view's current date.
        DatePicker picker = (DatePicker) ((ViewGroup) dateDialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(2020, picker.getYear());
        picker.updateDate(2021, Calendar.FEBRUARY, 14);
        ok(dateDialog);

        AlertDialog timeDialog = openPicker(host, ResourceIds.time_view);
        // Choosing PM turns the starting 9:30 into 21:30, that is 9 + 12 = 21 hours, while the
        // minutes stay at 30.
        timeDialog.findViewById(ResourceIds.time_mode_pm).performClick();
        ok(timeDialog);

        // The result joins the date from the date dialog (14 February 2021) with the time from the
        // time dialog (21:30).
        Calendar picked = host.view.getSelectedDateWithTime();
        assertEquals(2021, picked.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, picked.get(Calendar.MONTH));
        assertEquals(14, picked.get(Calendar.DAY_OF_MONTH));
        assertEquals(21, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, picked.get(Calendar.MINUTE));
    }
}
