/*
 * Robolectric tests of the add and edit user form against the ProfileHelper, RecordRepository and
 * PreferenceHelper stores. The helpers open the form (empty, or editing a profile passed in the
 * intent), fill fields, and submit. Submitting idles the main looper so the queued save, finish
 * and scroll work runs before the checks. The tests cover the first user becoming primary and
 * selected and taking ownerless readings, range checks that scroll to the refused field, editing
 * that keeps the id, back confirmation, deletion handing primary and selection on, and choosing a
 * profile picture.
 */
package com.obdeto.heartratemonitor.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obdeto.heartratemonitor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import com.valrimex.library.widgets.basic.DroidSpinner;

import data.ProfileHelper;
import data.RecordRepository;
import model.HeartRateRecord;
import model.UserProfile;
import preferences.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class AddUpdateUserActivityTest {

    /**
     * A null profile gives an intent with no extras, which opens an empty add form. Otherwise type
     * 1 plus the profile as "droid_intent_item" opens the form in edit mode; setup() runs the
     * lifecycle up to resumed.
     */
    private static AddUpdateUserActivity open(UserProfile edited) {
        Intent intent = new Intent();
        if (edited != null) {
            intent.putExtra("droid_intent_type", 1).putExtra("droid_intent_item", edited);
        }
        return Robolectric.buildActivity(AddUpdateUserActivity.class, intent).setup().get();
    }

    /**
     * Passing null text only looks up the field, so the same helper both fills a field and reads
     * its error or contents.
     */
    private static EditText field(AddUpdateUserActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        if (text != null) field.setText(text);
        return field;
    }

    /**
     * Idling after the click lets posted work, such as saving, finishing or scrolling to a refused
     * field, finish before the test inspects the result.
     */
    private static void submit(AddUpdateUserActivity activity) {
        activity.findViewById(R.id.submit_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts a profile straight into storage, bypassing the form, and then one reading linked to
     * the new id. The long id from insertUser is narrowed to int, the type used for profile ids in
     * records and preferences.
     */
    private static int addUser(String name, boolean primary, int bpm) {
        UserProfile profile = new UserProfile();
        profile.setName(name);
        profile.setPrimary(primary);
        int id = (int) ProfileHelper.insertUser(profile);
        HeartRateRecord record = new HeartRateRecord();
        record.setProfileId(id);
        record.setHeartRate(bpm);
        RecordRepository.insert(record);
        return id;
    }

    @Test
    public void firstUserIsSelectedAndPrimaryAndTakesTheReadingsAndLaterOnesChangeNeither() {
        // This reading has no profile id set and is stored before any user exists; the first user
        // created through the form is expected to take it over.
        HeartRateRecord earlier = new HeartRateRecord();
        earlier.setHeartRate(64);
        RecordRepository.insert(earlier);

        AddUpdateUserActivity activity = open(null);
        // With no users yet, the primary switch is hidden because the first user becomes primary
        // anyway.
        assertEquals(View.GONE, activity.findViewById(R.id.primary_user).getVisibility());
        field(activity, R.id.display_name, "Anna");
        submit(activity);

        assertTrue(activity.isFinishing());
        UserProfile anna = ProfileHelper.getAllProfiles().get(0);
        assertEquals("Anna", anna.getName());
        assertTrue(anna.isPrimary());
        // Saving the first user also makes it the selected user; -1 would mean no selection was
        // stored.
        assertEquals(anna.getId(), PreferenceHelper.getInt("selected_user_id", -1));
        assertEquals(1, RecordRepository.getRecords(anna.getId()).size());
        // After the first user is saved, "common_value_3" holds "M". It stays "M" below even
        // though Beth picks gender item 1, so only the first user sets it.
        assertEquals("M", PreferenceHelper.getString("common_value_3", null));

        activity = open(null);
        // Once a user exists, the primary switch is shown so that later users can claim the role.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primary_user).getVisibility());
        field(activity, R.id.display_name, "Beth");
        ((DroidSpinner) activity.findViewById(R.id.gender)).setSelectedItemPosition(1);
        submit(activity);

        List<UserProfile> users = ProfileHelper.getAllProfiles();
        assertEquals("Beth", users.get(1).getName());
        assertFalse(users.get(1).isPrimary());
        // Beth's sort order is 2, following Anna. The second user is neither primary nor selected.
        assertEquals(2, users.get(1).getSortOrder());
        assertEquals(anna.getId(), PreferenceHelper.getInt("selected_user_id", -1));
        assertEquals("M", PreferenceHelper.getString("common_value_3", null));
    }

    /** A short screen, so that the form scrolls to the refused field. */
    @Test
    @Config(qualifiers = "w360dp-h160dp")
    public void outOfRangeValuesAreRefusedOnTheirOwnFieldAndTheLimitsPass() {
        // Each pass opens a fresh form with a name and a single out-of-range value (age 10, weight
        // 20 or height 300), leaving the other two fields empty.
        int[] ids = {R.id.age, R.id.weight, R.id.height};
        String[] wrong = {"10", "20", "300"};
        for (int i = 0; i < ids.length; i++) {
            AddUpdateUserActivity activity = open(null);
            field(activity, R.id.display_name, "Anna");
            field(activity, ids[i], wrong[i]);
            submit(activity);
            for (int id : ids) {
                // Only the field holding the wrong value may carry an error, so empty fields are
                // not refused. wrong[i] labels the failing pass in the assertion message.
                assertEquals(wrong[i], id == ids[i], field(activity, id, null).getError() != null);
            }
            View scroll = activity.findViewById(R.id.root_scroll_view);
            // Adding getTop from the field up through each parent, stopping before the scroll
            // view, gives the field's offset inside the scroll content. The form must scroll by
            // exactly that amount, putting the refused field at the top of the short screen.
            int top = 0;
            for (View view = activity.findViewById(ids[i]); view != scroll; view = (View) view.getParent()) {
                top += view.getTop();
            }
            assertEquals(wrong[i], top, scroll.getScrollY());
            assertFalse(activity.isFinishing());
        }
        // None of the refused submits stored a user.
        assertEquals(0, ProfileHelper.getUserCount());

        AddUpdateUserActivity activity = open(null);
        field(activity, R.id.display_name, "Anna");
        // Age 12, weight 30 and height 250 are accepted, unlike 10, 20 and 300 above, and the
        // height is stored unchanged as 250f.
        field(activity, R.id.age, "12");
        field(activity, R.id.weight, "30");
        field(activity, R.id.height, "250");
        submit(activity);
        assertEquals(250f, ProfileHelper.getAllProfiles().get(0).getHeight(), 0f);
    }

    @Test
    public void editingKeepsTheIdAndBackAsksBeforeDiscarding() {
        // addUser sets no weight, so the stored profile is updated to 60 before the form opens.
        int id = addUser("Anna", true, 70);
        UserProfile anna = ProfileHelper.getAllProfiles().get(0);
        anna.setWeight(60f);
        ProfileHelper.updateUser(anna);

        AddUpdateUserActivity activity = open(ProfileHelper.getAllProfiles().get(0));
        // The name field is hidden in edit mode, so the name stays "Anna" through the update.
        assertEquals(View.GONE, activity.findViewById(R.id.display_name).getVisibility());
        EditText weight = field(activity, R.id.weight, null);
        // The stored float 60f is shown as "60.0".
        assertEquals("60.0", weight.getText().toString());
        weight.setText("65");
        submit(activity);

        List<UserProfile> users = ProfileHelper.getAllProfiles();
        assertEquals(1, users.size());
        // The same id and a single profile show that the edit updated the row instead of inserting
        // a new one.
        assertEquals(id, users.get(0).getId());
        assertEquals("Anna", users.get(0).getName());
        assertEquals(65f, users.get(0).getWeight(), 0f);

        activity = open(users.get(0));
        // Back on the edit form asks for confirmation even with no changes made. The negative
        // button keeps the form open, and the positive button finishes it.
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingAUserDeletesTheirReadingsAndPassesPrimaryAndSelectionOn() {
        int anna = addUser("Anna", true, 60);
        int beth = addUser("Beth", false, 90);
        // Anna is both primary and selected, so deleting her must hand both roles on.
        PreferenceHelper.putInt("selected_user_id", anna);

        AddUpdateUserActivity activity = open(ProfileHelper.getCurrentProfile());
        // Idling lets the toolbar menu be built before the delete item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem delete = activity.toolbar.getMenu().findItem(R.id.action_delete);
        activity.onOptionsItemSelected(delete);
        activity.dialog.findViewById(R.id.dialog_positive).performClick();

        assertTrue(activity.isFinishing());
        // Anna's readings are removed along with her profile.
        assertEquals(0, RecordRepository.getRecords(anna).size());
        UserProfile current = ProfileHelper.getCurrentProfile();
        assertEquals(beth, current.getId());
        assertTrue(current.isPrimary());
        assertEquals(1, ProfileHelper.getUserCount());
        // With one user left, the edit form offers no delete item, so the last user can't be
        // removed.
        assertNull(open(current).toolbar.getMenu().findItem(R.id.action_delete));
    }

    /** The picker's crop (ImagePicker) reports through onImageCropped. */
    @Test
    public void aCancelledPickKeepsThePlaceholderAndACroppedPictureIsSavedWithTheProfile() throws Exception {
        // Clicking the placeholder hides it while the chooser is open. A cancelled result shows it
        // again.
        AddUpdateUserActivity activity = open(null);
        View placeholder = activity.findViewById(R.id.select_profile_picture);
        placeholder.performClick();
        assertEquals(View.GONE, placeholder.getVisibility());
        // receiveResult delivers a result to the activity as if it came back from the chooser it
        // started.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // A real 20x20 JPEG is written to the cache so that the picked file Uri points to a
        // readable image.
        File picture = new File(activity.getCacheDir(), "crop.jpeg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        placeholder.performClick(); // a picked image whose crop is cancelled
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An OK result carrying the file Uri leads to a dialog. Its negative button cancels the
        // crop, and the placeholder returns after idling.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // The crop result is delivered directly. The placeholder hides and the picture view
        // appears, and after submit the profile stores the file's path.
        activity.onImageCropped(Uri.fromFile(picture));
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_picture).getVisibility());
        field(activity, R.id.display_name, "Anna");
        submit(activity);
        assertEquals(picture.getPath(), ProfileHelper.getAllProfiles().get(0).getProfilePicture());
    }
}
