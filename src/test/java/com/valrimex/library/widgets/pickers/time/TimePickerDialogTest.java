/*
 * Drives TimePickerDialog in a real activity. The system 12/24 hour setting is written first, then
 * the dialog is built, shown as a fragment and the main looper idled. Taps are sent to the dial at
 * computed angles and radii, and the header text and the time passed to the listener are checked.
 * One test covers a 12 hour clock with midnight and the PM switch. The other covers the 24 hour
 * dial's two hour rings and the minute dial.
 */
package com.valrimex.library.widgets.pickers.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {
    /**
     * The listener fills this. It stays {-1, -1} if no time is reported, so the final assertions
     * fail.
     */
    private final int[] result = {-1, -1};

    private AlertDialog open(String clock, int hour, int minute) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The value sets the clock mode the tests see: the AM/PM layout is visible with "12" and
        // gone with "24".
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, clock);
        TimePickerDialog picker = new TimePickerDialog.TimePickerDialogBuilder(activity).setTime(hour, minute).build();
        picker.setOnTimeSetListener((dialog, hourOfDay, minuteOfHour) -> {
            result[0] = hourOfDay;
            result[1] = minuteOfHour;
        });
        picker.show(activity.getSupportFragmentManager(), "time");
        // Idling runs the pending fragment transaction, so getDialog returns a dialog whose views
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) picker.getDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Touches the dial at a clock angle (0 = 12 o'clock) and a share of its radius. */
    private static void touch(View dial, double degrees, double share) {
        // The dial is measured and laid out at 432 px square on each touch, so the centre is
        // always (216, 216) whatever size the dialog gave it.
        dial.measure(View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 432, 432);
        // Share 0.9 lands near the rim and 0.55 nearer the centre.
        float radius = (432 - dial.getPaddingLeft() - dial.getPaddingRight()) / 2f;
        // Screen y grows downward, hence x uses sine and y subtracts cosine. With no padding, 90
        // degrees at share 0.9 gives x 410.4 and y 216, the 3 o'clock spot.
        float x = (float) (216 + share * radius * Math.sin(Math.toRadians(degrees)));
        float y = (float) (216 - share * radius * Math.cos(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // The down and up come at one point and one time, so the dial sees a tap with no drag.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void twelveHourClockShowsMidnightAsTwelveAndSwitchesToPm() {
        // Midnight and five minutes.
        AlertDialog dialog = open("12", 0, 5);
        assertEquals("12", text(dialog, ResourceIds.header_hour));
        assertEquals("05", text(dialog, ResourceIds.header_minute));
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.time_mode_layout).getVisibility());

        // PM is chosen before the hour, so the 3 o'clock tap below is reported as 15.
        dialog.findViewById(ResourceIds.time_mode_pm).performClick();
        touch(dialog.findViewById(ResourceIds.time_selector_view), 90, 0.9);
        assertEquals("3", text(dialog, ResourceIds.header_hour));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The header shows 3, but the listener gets the 24 hour value.
        assertEquals(15, result[0]);
        assertEquals(5, result[1]);
    }

    @Test
    public void twentyFourHourDialPicksRingsAndMinutes() {
        AlertDialog dialog = open("24", 9, 0);
        View dial = dialog.findViewById(ResourceIds.time_selector_view);
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.time_mode_layout).getVisibility());

        // At share 0.9 the 3 o'clock spot reads 15 and 12 o'clock reads 0. At share 0.55 the same
        // 3 o'clock angle reads 3 from the inner ring.
        touch(dial, 90, 0.9);
        assertEquals("15", text(dialog, ResourceIds.header_hour));
        touch(dial, 0, 0.9);
        assertEquals("0", text(dialog, ResourceIds.header_hour));
        touch(dial, 90, 0.55);
        assertEquals("3", text(dialog, ResourceIds.header_hour));

        // Clicking the minute header turns the dial to minutes.
        dialog.findViewById(ResourceIds.header_minute).performClick();
        // 182 degrees is 30.3 minutes at 6 degrees a minute, and the header shows 30.
        touch(dial, 182, 0.9);
        assertEquals("30", text(dialog, ResourceIds.header_minute));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The last hour tap, the inner-ring 3, is the one reported.
        assertEquals(3, result[0]);
        assertEquals(30, result[1]);
    }
}
