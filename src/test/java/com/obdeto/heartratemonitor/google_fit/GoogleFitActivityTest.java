/*
 * Robolectric tests for the Google Fit link screen's connect button. Without a shadow, a click
 * ends with the Play services update message, and no activity is started. The PlayServicesPresent
 * shadow makes the availability check succeed, which lets the flow reach the Pro check, the
 * permission screen and the Fit request sent for a result. connect completes the permission step
 * when one starts and returns the request that follows. The link state is read back from the
 * "google_fit_connected" preference and the button texts.
 */
package com.obdeto.heartratemonitor.google_fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obdeto.heartratemonitor.R;
import com.valrimex.library.permission.DroidPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import preferences.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitActivityTest {

    /** A device with Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Reads a TextView's text as a String so it can be compared with string resources.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void linkWithoutPlayServicesShowsTheError() {
        // This test has no shadow, so the real availability check runs.
        GoogleFitActivity activity = Robolectric.setupActivity(GoogleFitActivity.class);
        activity.findViewById(R.id.connect).performClick();

        assertEquals(activity.getString(R.string.common_google_play_services_wear_update_text),
                ((TextView) activity.dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Two dialogs appear during this test, and the click starts no activity.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Clicks connect with BODY_SENSORS granted; returns the Fit permission request, if any. */
    private static ShadowActivity.IntentForResult connect(GoogleFitActivity activity) {
        activity.findViewById(R.id.connect).performClick();
        // With BODY_SENSORS already granted, the permission activity is built from the intent it
        // was started with, and the main looper is idled so its outcome reaches the Fit screen
        // before the next read.
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        if (permissions != null) {
            assertEquals(DroidPermissionActivity.class.getName(), permissions.getComponent().getClassName());
            Robolectric.buildActivity(DroidPermissionActivity.class, permissions).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null when the click started nothing for a result, as when the user is not Pro.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void linkNeedsProAndAnOkResultAndUnlinkClearsIt() {
        // The permission is granted before the screen opens, so the permission step only confirms
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        GoogleFitActivity activity = Robolectric.setupActivity(GoogleFitActivity.class);
        // Not Pro: only the upgrade offer.
        assertNull(connect(activity));
        assertEquals(activity.getString(R.string.title_purchases), 
                ((TextView) activity.dialog.findViewById(R.id.dialog_title)).getText().toString());
        activity.dialog.dismiss();

        // With "app_value_1" set, the next connect goes past the upgrade offer to a Fit request.
        PreferenceHelper.putBoolean("app_value_1", true);
        // Nobody signed in: the request goes out without an account.
        ShadowActivity.IntentForResult request = connect(activity);
        // The Fit request uses request code 33001; a cancelled answer leaves the link flag false.
        assertEquals(33001, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(PreferenceHelper.getBoolean("google_fit_connected", false));

        request = connect(activity);
        // Only a RESULT_OK answer sets "google_fit_connected" and turns the button into
        // disconnect.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.getBoolean("google_fit_connected", false));
        assertEquals(activity.getString(R.string.label_disconnect), text(activity, R.id.connect));

        // A click while linked unlinks at once: the flag goes back to false and both texts return
        // to the connect wording.
        activity.findViewById(R.id.connect).performClick();
        assertFalse(PreferenceHelper.getBoolean("google_fit_connected", false));
        assertEquals(activity.getString(R.string.label_connect), text(activity, R.id.connect));
        assertEquals(activity.getString(R.string.label_connect_to_fit), text(activity, R.id.connect_text));
    }
}
