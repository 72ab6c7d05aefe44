/*
 * Robolectric tests of the settings screen. Each spinner pick or switch change is applied at once
 * to shared static state: the date format, the app locale, and the HeartRateMonitor fields. Any
 * change sets result code 1 so the caller can tell that something changed, while merely showing
 * the stored values leaves RESULT_CANCELED. The Google Fit entry starts GoogleFitActivity.
 */
package com.obdeto.heartratemonitor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;

import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.google_fit.GoogleFitActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.BaseApplication;
import app.ui.util.DateFormatUtils;
import heartrate.HeartRateMonitor;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Opens the spinner's dropdown by clicking it, then taps the zero-based item in the newest
     * list popup the application has shown.
     */
    private static void pick(Activity activity, int spinnerId, int position) {
        activity.findViewById(spinnerId).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(position);
    }

    @Test
    public void dateFormatAndLanguageChangeTheShownDatesAndReturnOne() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5);
        // With the stored defaults, 5 March 2024 is formatted day first; after format item 1 is
        // picked, the same day becomes month first, "03-05-2024".
        assertEquals("05-03-2024", DateFormatUtils.formatDate(day));
        // Showing the stored values is no change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        pick(activity, R.id.date_format, 1);
        // Language item 2 is expected to switch the static locale to German "de". Item 0 goes back
        // to the system language, which is "en" in this environment.
        pick(activity, R.id.language, 2);

        assertEquals("03-05-2024", DateFormatUtils.formatDate(day));
        assertEquals("de", BaseApplication.getLocale().getLanguage());
        // Result code 1 is RESULT_FIRST_USER, the value the screen sets once any setting changes.
        assertEquals(1, shadowOf(activity).getResultCode());
        // Back to the system language (the locale is static, so this also keeps it from other tests).
        pick(activity, R.id.language, 0);
        assertEquals("en", BaseApplication.getLocale().getLanguage());
    }

    @Test
    public void measuringSettingsReachTheBeatDetector() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(0, shadowOf(activity).getResultCode()); // showing the stored values is no change
        // Sample size item 0 must map to 10 samples, as the assertion below checks.
        pick(activity, R.id.sample_size, 0);
        ((CompoundButton) activity.findViewById(R.id.beep_sound)).setChecked(false); // as a slide does

        // sampleSize and beepEnabled are static. They are checked after a monitor is built, so the
        // test sees the values a new monitor gets.
        new HeartRateMonitor();
        assertEquals(10, HeartRateMonitor.sampleSize);
        assertFalse(HeartRateMonitor.beepEnabled);
        assertEquals(1, shadowOf(activity).getResultCode());

        // getNextStartedActivity returns the intent that Robolectric recorded for this click.
        activity.findViewById(R.id.open_google_fit).performClick();
        assertEquals(GoogleFitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
