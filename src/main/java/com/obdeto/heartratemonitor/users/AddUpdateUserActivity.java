/*
 * An Android screen for creating or editing one user profile; the "droid_intent_type" extra picks
 * add mode (0 or absent) or update mode. The profile being edited comes from the intent or from
 * saved instance state, fills the form, and gets the form values back when saved through
 * ProfileHelper. Its picture is picked and cropped by an ImagePicker, which reports back through
 * onImageCropped, and the resulting file path is stored on the profile. In update mode with more
 * than one user, an options menu entry deletes the profile and its records and hands the primary
 * and selected roles to another user.
 */
package com.obdeto.heartratemonitor.users;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valrimex.library.widgets.advanced.DroidCollapsingToolbarLayout;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidCheckBox;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.pickers.image.CropImageView;
import com.valrimex.library.widgets.pickers.image.ImagePicker;
import com.obdeto.heartratemonitor.R;
import com.google.android.material.appbar.AppBarLayout;

import ads.AdsSetup;
import app.BaseActivity;
import app.dialog.DialogCallback;
import data.ProfileHelper;
import data.RecordRepository;
import dialogs.DialogUtils;
import model.UserProfile;
import preferences.PreferenceHelper;
import app.ui.util.BitmapUtils;
import app.ui.util.StringUtils;
import app.ui.util.ThemeColors;
import util.ViewUtils;
import app.ui.ValueValidator;

import java.io.File;

public class AddUpdateUserActivity extends BaseActivity implements View.OnClickListener, ImagePicker.Callback {

    Toolbar toolbar;

    DroidTextView toolbarTitle;

    View selectPictureView;

    ImageView profileImage;

    DroidCollapsingToolbarLayout collapsingToolbar;

    DroidEditText displayNameInput;

    DroidEditText weightInput;

    DroidEditText heightInput;

    DroidEditText ageInput;

    DroidSpinner weightUnitSpinner;

    DroidSpinner heightUnitSpinner;

    DroidSpinner activityLevelSpinner;

    DroidSpinner genderSpinner;

    DroidCheckBox primaryUserCheckBox;

    DroidActionButton submitButton;

    /**
     * The profile being added or edited, shared by every step of the screen. It stays null in add
     * mode until initData creates one, and it is written to the saved state under
     * profileDetailsKey.
     */
    UserProfile profile;

    /**
     * Built anew on each picture pick; onActivityResult forwards results to it only once it
     * exists.
     */
    ImagePicker imagePicker;

    private final String profileDetailsKey = "ss.key.profile_details";

    // True while the collapsing toolbar title is hidden
    boolean traveledToMaxOffset = false;

    /**
     * Saves the form to the store and closes the screen with RESULT_OK. If anything throws, the
     * error is logged and the screen stays open without a result.
     */
    private void saveUser() {
        try {
            // The name is required only when adding, because initData hides the name field in
            // update mode.
            if (getIntent().getIntExtra("droid_intent_type", 0) == 0 && StringUtils.isEmpty(displayNameInput)) {
                displayNameInput.setError(getString(R.string.error_enter_the_field));
                ViewUtils.scrollToView(findViewById(R.id.root_scroll_view), displayNameInput);
                return;
            }

            if (!validateInputs()) { return; }

            // Spinners are stored by selected position, so each value is an index into the array
            // resource its adapter was built from in initViews.
            profile.setPrimary(primaryUserCheckBox.isChecked());
            profile.setAge(StringUtils.getInt(ageInput));
            profile.setGender(genderSpinner.getSelectedItemPosition());
            profile.setWeight(StringUtils.getFloat(weightInput));
            profile.setWeightUnit(weightUnitSpinner.getSelectedItemPosition());
            profile.setHeight(StringUtils.getFloat(heightInput));
            profile.setHeightUnit(heightUnitSpinner.getSelectedItemPosition());
            profile.setActivityLevel(activityLevelSpinner.getSelectedItemPosition());

            String eventAction;
            if (getIntent().getIntExtra("droid_intent_type", 0) == 0) {
                profile.setName(StringUtils.getText(displayNameInput));
                // With two users already stored, the new profile gets sort order 3.
                int order = ProfileHelper.getUserCount() + 1;
                profile.setSortOrder(order);
                // The insert id is cast to int and set on the profile, so the selected-user
                // preference and setPrimaryUser below see the real id.
                int id = (int) ProfileHelper.insertUser(profile);
                profile.setId(id);
                // An order of 1 means no users existed before, so records already on the device
                // are moved to this user and it becomes the selected user.
                if (order == 1) {
                    RecordRepository.assignExistingRecords(id);
                    PreferenceHelper.putInt("selected_user_id", profile.getId());
                }
                eventAction = "Add_Item";
            } else {
                ProfileHelper.updateUser(profile);
                eventAction = "Update_Item";
            }

            logEvent(eventAction, "Profile", "");

            // This runs in both modes, so ticking the box while editing also makes that user
            // primary.
            if (profile.isPrimary()) {
                ProfileHelper.setPrimaryUser(profile);
                // The primary user's gender is kept in the preferences.
                PreferenceHelper.putString("common_value_3", profile.getGender() == 0 ? "M" : "F");
            }

            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            logException(e);
        }
    }

    /**
     * Hides the placeholder before picking; onActivityResult shows it again if the pick is
     * cancelled while the profile still has no picture.
     */
    private void pickProfilePicture() {
        selectPictureView.setVisibility(View.GONE);
        File file;
        // An existing picture path is reused, so the crop overwrites the same file; otherwise a
        // new uniquely named JPEG in the cache dir is the target.
        if (profile.getProfilePicture() != null && profile.getProfilePicture().length() > 0) {
            file = new File(profile.getProfilePicture());
        } else {
            file = new File(getCacheDir(), BitmapUtils.createUniqueFileName("ProfilePic.jpeg", "jpeg"));
        }
        Uri uri = Uri.fromFile(file);
        // Square, oval-shaped crop written to the profile picture file
        imagePicker = new ImagePicker.Builder()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setOutputUri(uri)
                .build(this);
        imagePicker.start(this);
    }

    /**
     * Checks age, then weight, then height, and flags only the first field that fails before
     * scrolling to it. A field at zero or below skips its check. For example, age 10 fails, while
     * ages 0 and 12 pass.
     */
    private boolean validateInputs() {
        View view = null;
        EditText editText = null;
        boolean valid = true;
        if (StringUtils.getInt(ageInput) > 0 && StringUtils.getInt(ageInput) < 12) {
            valid = false;
            ageInput.setError(getString(R.string.error_minimum_age_must_be_12));
            view = findViewById(R.id.root_scroll_view);
            editText = ageInput;
        } else if (StringUtils.getFloat(weightInput) > 0 && !ValueValidator.isWithinExtendedLimits(weightInput, weightUnitSpinner)) {
            valid = false;
            weightInput.setError(getString(R.string.error_enter_valid_value));
            view = findViewById(R.id.root_scroll_view);
            editText = weightInput;
        } else if (StringUtils.getFloat(heightInput) > 0 && !ValueValidator.isWithinLimits(heightInput, heightUnitSpinner)) {
            valid = false;
            heightInput.setError(getString(R.string.error_enter_valid_value));
            view = findViewById(R.id.root_scroll_view);
            editText = heightInput;
        }

        if (!valid) {
            ViewUtils.scrollToView(view, editText);
            return false;
        }
        return true;
    }

    /**
     * Fills the form from profile, or creates an empty profile in add mode so the form keeps its
     * layout defaults.
     */
    @Override
    public void initData() {
        if (getIntent().getIntExtra("droid_intent_type", 0) == 0) {
            displayNameInput.setVisibility(View.VISIBLE);
        }

        if (profile == null) {
            profile = new UserProfile();
        } else {
            if (getIntent().getIntExtra("droid_intent_type", 0) == 0) {
                displayNameInput.setVisibility(View.VISIBLE);
            } else {
                // In update mode the name can't be changed, so it is shown as the collapsing
                // toolbar title instead.
                collapsingToolbar.setTitle(profile.getName());
                displayNameInput.setVisibility(View.GONE);
            }

            // A stored picture path is decoded and shown; without one the placeholder is shown so
            // the user can pick an image.
            if (profile.getProfilePicture() != null && profile.getProfilePicture().length() > 0) {
                profileImage.setImageBitmap(BitmapUtils.decodeBitmap(profile.getProfilePicture()));
                profileImage.setVisibility(View.VISIBLE);
                selectPictureView.setVisibility(View.GONE);
            } else {
                profileImage.setVisibility(View.GONE);
                selectPictureView.setVisibility(View.VISIBLE);
            }

            // Weight, height and age are written only when positive, so a stored 0 leaves the
            // field blank.
            if (profile.getWeight() > 0) { StringUtils.setFloat(weightInput, profile.getWeight()); }
            if (profile.getHeight() > 0) { StringUtils.setFloat(heightInput, profile.getHeight()); }

            genderSpinner.setSelectedItemPosition(profile.getGender());
            primaryUserCheckBox.setChecked(profile.isPrimary());
            if (profile.getAge() > 0) { StringUtils.setInt(ageInput, profile.getAge()); }
            weightUnitSpinner.setSelectedItemPosition(profile.getWeightUnit());
            heightUnitSpinner.setSelectedItemPosition(profile.getHeightUnit());
            activityLevelSpinner.setSelectedItemPosition(profile.getActivityLevel());
        }
    }

    @Override
    public void initListeners() {
        selectPictureView.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Shows the toolbar title on a solid primary background only when the app bar is fully
        // collapsed, and hides it on a transparent one otherwise. Flipping the flag makes each
        // change run once per transition and not on every scroll event.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // With a range of 300, an offset of -300 gives 1 (collapsed) and -150 gives 0.5. A
                // range of 0 gives NaN or infinity, so neither branch runs.
                float verticalScrollPercentage = (float) Math.abs(offset) / scrollRange;
                // Show the toolbar title only when fully collapsed
                if (verticalScrollPercentage == 1 && traveledToMaxOffset) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                    traveledToMaxOffset = !traveledToMaxOffset;
                    toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(getHost()));
                } else if (verticalScrollPercentage < 1 && !traveledToMaxOffset) {
                    toolbarTitle.setVisibility(View.GONE);
                    traveledToMaxOffset = !traveledToMaxOffset;
                    toolbar.setBackgroundColor(ThemeColors.resolveColorResource(getHost(), R.color.transparent));
                }
            }
        });
    }

    @Override
    public void onImageCropped(Uri uri) {
        // A null uri means the crop produced nothing, so the placeholder comes back and the
        // profile keeps its old path.
        if (uri != null) {
            selectPictureView.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);

            // The time-based signature stops Glide from serving a cached image, since a re-crop
            // may write to the same file path.
            RequestOptions requestOptions = new RequestOptions()
                    .signature(new ObjectKey(System.currentTimeMillis()));

            Glide.with(this).load(uri).apply(requestOptions).into(profileImage);

            // Only the path is kept here; it reaches the database when saveUser runs.
            profile.setProfilePicture(uri.getPath());
        } else {
            logRootEvent(getString(R.string.error_profile_picture));
            selectPictureView.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no picture exists yet and the pick was cancelled or returned no data, this restores
        // the placeholder that pickProfilePicture hid.
        if (StringUtils.isEmpty(profile.getProfilePicture())) {
            if (resultCode != RESULT_OK || data == null) {
                selectPictureView.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.GONE);
            }
        }
        if (imagePicker != null) { imagePicker.onActivityResult(requestCode, resultCode, data); }
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation first; only the positive button runs the default back
        // action, and the negative one keeps the screen open.
        DialogUtils.showDiscardChangesDialog(this, new DialogCallback() {
            @Override
            public boolean onPositiveClick(Dialog dialog, View view) {
                AddUpdateUserActivity.super.onBackPressed();
                return false;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the placeholder and the shown picture open the picker, so an existing picture can
        // be replaced.
        switch (view.getId()) {
            case R.id.submit_record:
                saveUser();
                break;
            case R.id.select_profile_picture:
            case R.id.profile_picture:
                pickProfilePicture();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initBase(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_user);
        toolbar = setupToolbarWithBack(R.id.app_toolbar, -1, true);

        // In update mode the profile to edit comes from the intent; in add mode it stays null for
        // initData to create.
        if (getIntent().getIntExtra("droid_intent_type", 0) == 0) {
            trackScreen("Add User");
        } else {
            trackScreen("Update User");
            profile = getIntent().getParcelableExtra("droid_intent_item");
        }

        // A profile saved before recreation replaces the intent one in either mode, so a cropped
        // picture path chosen before a rotation is not lost.
        if (savedInstanceState != null && savedInstanceState.containsKey(profileDetailsKey)) {
            profile = savedInstanceState.getParcelable(profileDetailsKey);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete appears only when editing and more than one user exists, so the last remaining
        // user can't be removed here.
        if (ProfileHelper.getUserCount() > 1 && getIntent().getIntExtra("droid_intent_type", 0) == 1) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            DialogUtils.showDeleteDialog(this, new DialogCallback() {
                @Override
                public boolean onPositiveClick(Dialog dialog, View view) {
                    try {
                        // Records are removed before the user. The first remaining profile then
                        // takes over the primary role and the selected-user preference if the
                        // deleted profile held them.
                        RecordRepository.deleteRecords(profile);
                        ProfileHelper.deleteUser(profile.getId());
                        UserProfile newProfile = ProfileHelper.getAllProfiles().get(0);
                        if (profile.isPrimary()) {
                            ProfileHelper.setPrimaryUser(newProfile);
                        }
                        if (profile.getId() == PreferenceHelper.getInt("selected_user_id", -1)) {
                            PreferenceHelper.putInt("selected_user_id", newProfile.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddUpdateUserActivity.this.logEvent("Delete_Item", "Profile", "");
                    AddUpdateUserActivity.this.setResult(RESULT_OK);
                    AddUpdateUserActivity.this.finish();
                    return false;
                }

                @Override
                public boolean onNegativeClick(Dialog dialog, View view) {
                    return false;
                }
            });
        }
        // Other items, such as the toolbar back arrow, go to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdsSetup.refreshAds(getHost(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the whole profile object, including a picture path chosen but not yet saved.
        outState.putParcelable(profileDetailsKey, profile);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityError(Intent resultIntent, Exception error) {
        if (error != null) { logException(error); }
    }

    @Override
    public void initViews() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        selectPictureView = findViewById(R.id.select_profile_picture);
        profileImage = findViewById(R.id.profile_picture);
        displayNameInput = findViewById(R.id.display_name);
        primaryUserCheckBox = findViewById(R.id.primary_user);
        genderSpinner = findViewById(R.id.gender);
        ageInput = findViewById(R.id.age);
        weightInput = findViewById(R.id.weight);
        heightInput = findViewById(R.id.height);
        weightUnitSpinner = findViewById(R.id.weight_unit);
        heightUnitSpinner = findViewById(R.id.height_unit);
        activityLevelSpinner = findViewById(R.id.activity_level);
        submitButton = findViewById(R.id.submit_record);

        // The order of items in these arrays decides the stored index for each spinner value.
        ArrayAdapter<CharSequence> weightUnitAdapter = ArrayAdapter.createFromResource(this,
                R.array.weight_unit, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> heightUnitAdapter = ArrayAdapter.createFromResource(this,
                R.array.height_unit, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> activityLevelAdapter = ArrayAdapter.createFromResource(this,
                R.array.activity_level, R.layout.row_simple_spinner_item);
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this,
                R.array.gender, R.layout.row_simple_spinner_item);

        genderSpinner.setAdapter(genderAdapter);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        activityLevelSpinner.setAdapter(activityLevelAdapter);

        // The checkbox is forced on and hidden when adding the first user (count 0) or editing
        // while only one user exists; otherwise the method returns and leaves it visible.
        if (getIntent().getIntExtra("droid_intent_type", 0) == 0) {
            toolbarTitle.setText(getString(R.string.title_create_user));
            if (ProfileHelper.getUserCount() != 0) {
                return;
            }
        } else if (ProfileHelper.getUserCount() != 1) {
            return;
        }

        // The only user is always the primary one
        primaryUserCheckBox.setChecked(true);
        primaryUserCheckBox.setVisibility(View.GONE);
    }
}
