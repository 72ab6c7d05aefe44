/*
 * Robolectric tests of the feedback screen. Empty text shows an error on the field and starts
 * nothing. Otherwise each send starts an intent that carries an ACTION_SENDTO mail intent in
 * EXTRA_INTENT, and the mail body always ends with the user's text. Device information and the
 * last stored stack trace are added only while the share box is ticked.
 */
package com.valrimex.library.plugins;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obdeto.heartratemonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preferences.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DroidFeedbackActivityTest {

    @Test
    public void emptyTextShowsFieldErrorAndSendsNothing() {
        DroidFeedbackActivity activity = Robolectric.setupActivity(DroidFeedbackActivity.class);
        activity.findViewById(R.id.sendEmail).performClick();
        assertEquals(activity.getString(R.string.error_enter_the_field), ((EditText) activity.findViewById(R.id.feedbackText)).getError().toString());
        // No intent was started, so nothing is sent while the field is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textIsMailedWithDeviceInfoOnlyWhenTicked() {
        // The screen reads the last stack trace from the "stack_trace" preference, but includes it
        // only together with the device information.
        PreferenceHelper.putString("stack_trace", "java.lang.IllegalStateException: boom");
        DroidFeedbackActivity activity = Robolectric.setupActivity(DroidFeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.feedbackText)).setText("Pulse reads low");

        activity.findViewById(R.id.sendEmail).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, the way a chooser does, so the
        // mail is read from that extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Heart Rate Monitor", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // With the box unticked, the body ends with a blank line followed by the text and contains
        // no device block.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nPulse reads low"));
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android Version"));

        ((CompoundButton) activity.findViewById(R.id.shareDeviceInfo)).setChecked(true);
        // getNextStartedActivity returns recorded intents in order, so this reads the second send.
        activity.findViewById(R.id.sendEmail).performClick();
        String body = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The device block holds labelled lines such as "Android Version : " and the stored trace
        // below "Last Stack Trace : ", while the user's text stays last.
        assertTrue(body.contains("Android Version : ") && body.contains("Last Stack Trace : \njava.lang.IllegalStateException: boom"));
        assertTrue(body.endsWith("Pulse reads low"));
    }
}
