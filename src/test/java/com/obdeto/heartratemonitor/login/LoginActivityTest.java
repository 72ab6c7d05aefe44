/*
 * Robolectric tests for the sign-in screen. signIn taps the Google button and answers the started
 * request with a success status and an account built from JSON. The account's tokenId carries the
 * given claims, and signIn then waits until the screen finishes and has started the splash screen.
 * The returning-user test first writes a database.json and photo files under a "cloud" folder in
 * the app's files directory, then checks that profiles, records, notes, tags and the selected
 * profile match them. Other tests cover a new account, skipping, back during sign-in and a
 * cancelled sign-in.
 */
package com.obdeto.heartratemonitor.login;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.data.TagRepository;
import data.DatabaseHelper;
import data.ProfileHelper;
import data.RecordRepository;
import model.UserProfile;
import preferences.PreferenceHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Creates missing parent directories first, so nested cloud paths can be written.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /** Taps sign in and answers the sign-in intent as Play services would, then lets the work finish. */
    private static LoginActivity signIn(String claims) throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.google_sign_in).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The token has three dot-separated parts; only the middle one holds the claims, encoded
        // as URL-safe Base64 without line breaks.
        String token = "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".s";
        // The status and account go under the "googleSignInStatus" and "googleSignInAccount"
        // extras.
        Intent data = new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount",
                GoogleSignInAccount.zaa("{\"tokenId\":\"" + token + "\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Polls at most 400 times with real 10 ms sleeps, about 4 s in all, so work outside the
        // main looper can finish; each idle delivers what it posted.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    @Test
    public void returningUserIsRestoredFromTheCloud() throws Exception {
        File cloud = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud");
        // Each photo file's contents are its profile's name, so the copied pictures can be checked
        // byte for byte.
        write(new File(cloud, "storage/photos/ann.jpeg"), "ann");
        write(new File(cloud, "storage/photos/bob.jpeg"), "bob");
        // The two photo URLs use different forms, one of them with an encoded slash, but both end
        // in photos/<name>.jpeg. The second profile is marked selected, and its two readings have
        // times 2 and 1.
        write(new File(cloud, "database.json"), "{\"app_data\":{\"users\":{\"u1\":{"
                + "\"PROFILE_DETAILS\":[{\"id\":4,\"name\":\"Ann\",\"photoUrl\":\"gs://b/photos/ann.jpeg\"},"
                + "{\"id\":7,\"name\":\"Bob\",\"selected\":true,\"photoUrl\":\"https://s/o/photos%2Fbob.jpeg?alt=media\"}],"
                + "\"HEART_RATE\":[{\"profileId\":7,\"heartRate\":72,\"time\":2},{\"profileId\":7,\"heartRate\":80,\"time\":1}],"
                + "\"NOTES\":[{\"notes\":\"rest\",\"time\":5}],"
                + "\"CUSTOM_TAGS\":[{\"id\":3,\"name\":\"Run\",\"iconName\":\"ic_tag\"}]}}}}");

        signIn("{\"sub\":\"u1\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}");

        List<UserProfile> profiles = ProfileHelper.getAllProfiles();
        assertEquals(2, profiles.size());
        assertArrayEquals("ann".getBytes(), Files.readAllBytes(new File(profiles.get(0).getProfilePicture()).toPath()));
        assertArrayEquals("bob".getBytes(), Files.readAllBytes(new File(profiles.get(1).getProfilePicture()).toPath()));
        // The profile marked selected, id 7, becomes the "selected_user_id" preference.
        assertEquals(7, PreferenceHelper.getInt("selected_user_id", -1));
        // Both readings are restored for profile 7, and the first one returned is the one with
        // time 1 (rate 80).
        assertEquals(80, RecordRepository.getRecords(7).get(0).getHeartRate());
        assertEquals(2, RecordRepository.getRecords(7).size());
        // One row is restored into the notes table, and one custom tag is restored by name.
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), "notes"));
        assertEquals("Run", TagRepository.getAll().get(0).getName());
        assertTrue(PreferenceHelper.getBoolean("log_in_visited", false));
    }

    @Test
    public void newUserGetsOneProfileFromTheAccount() throws Exception {
        // A local temporary file serves as the account picture; its file URI goes into the
        // "picture" claim.
        File photo = File.createTempFile("account", ".jpeg");
        Files.write(photo.toPath(), "face".getBytes());

        signIn("{\"sub\":\"u2\",\"name\":\"Cy\",\"email\":\"cy@example.com\",\"picture\":\"" + photo.toURI() + "\"}");

        List<UserProfile> profiles = ProfileHelper.getAllProfiles();
        assertEquals(1, profiles.size());
        assertEquals("cy@example.com", profiles.get(0).getEmail());
        assertEquals("Cy", profiles.get(0).getName());
        assertArrayEquals("face".getBytes(), Files.readAllBytes(new File(profiles.get(0).getProfilePicture()).toPath()));
        // The one profile made from the account becomes the selected profile.
        assertEquals(profiles.get(0).getId(), PreferenceHelper.getInt("selected_user_id", -1));
    }

    @Test
    public void skipOpensTheLauncher() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Skip starts the splash screen without signing in and still sets "log_in_visited".
        activity.findViewById(R.id.skip).performClick();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceHelper.getBoolean("log_in_visited", false));
    }

    @Test
    public void backIsBlockedWhileSigningInAndAFailedSignInShowsTheError() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.google_sign_in).performClick();
        // Back is ignored while the sign-in request is open, so the screen does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled status shows the authentication error in the dialog and enables the sign-in
        // button again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        assertEquals(activity.getString(R.string.error_authentication),
                ((TextView) activity.dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(activity.findViewById(R.id.google_sign_in).isEnabled());
    }
}
