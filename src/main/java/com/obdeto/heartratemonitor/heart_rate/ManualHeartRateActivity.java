/*
 * Lets the user enter one heart rate reading by hand and store it as a record. initViews binds the
 * widgets, initData fills the chip layout from selectedTags, and initListeners sends the save,
 * cancel and tag-area clicks to onClick. onClick checks the reading and the chosen time, builds a
 * HeartRateRecord from the widgets, stores it and closes with RESULT_OK, or closes with
 * RESULT_CANCELED on cancel. The chip layout holds the live tag state: the picker dialog rewrites
 * it, saving serialises it, and onSaveInstanceState copies it into selectedTags under
 * "ss.key.tags".
 */
package com.obdeto.heartratemonitor.heart_rate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.core.widget.NestedScrollView;

import app.BaseActivity;

import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.complex.DroidChipLayout;
import com.valrimex.library.widgets.complex.DroidDateTimeView;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.widgets.SmileyRatingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ads.AdsSetup;
import data.ProfileHelper;
import data.RecordRepository;
import app.tags.TagPicker;
import model.HeartRateRecord;
import model.UserProfile;
import records.RecordDeleter;
import app.tag.Tag;
import app.ui.util.StringUtils;
import util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so onClick branches on the view id. The screen sets a
 * result and finishes only on save or cancel.
 */
public class ManualHeartRateActivity extends BaseActivity implements View.OnClickListener {
    DroidEditText    heartRateInput;
    DroidSpinner     measuringTypeSpinner;
    DroidEditText    notesInput;
    DroidChipLayout  tagsChipLayout;
    SmileyRatingView smileyRatingView;
    DroidDateTimeView dateTimeView;
    DroidActionButton addRecordButton;

    /**
     * Tags recovered from saved state. This is null on a fresh start and is refreshed from the
     * chip layout only when state is saved.
     */
    ArrayList<Tag> selectedTags;

    @Override
    public void initData() {
        // Restored tags become chips, laid out once after the loop. Otherwise the chips stay
        // hidden and the placeholder shows. INVISIBLE, unlike GONE, keeps the chip area's space in
        // the layout.
        if (selectedTags != null && selectedTags.size() > 0) {
            for (Tag tag : selectedTags) {
                tagsChipLayout.addTag(tag);
            }

            tagsChipLayout.layoutTags();
            findViewById(R.id.placeholder_text).setVisibility(View.GONE);
            tagsChipLayout.setVisibility(View.VISIBLE);
        }
        else {
            tagsChipLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.placeholder_text).setVisibility(View.VISIBLE);
        }

        // The default smiley is set from a runnable posted to the view's queue, so it runs after
        // the current setup work. Any exception it throws is dropped, and the rating keeps its
        // earlier value.
        smileyRatingView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    smileyRatingView.setSelectedSmile(3);
                }
                catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void initListeners() {
        addRecordButton.setOnClickListener(this);
        findViewById(R.id.cancel_action).setOnClickListener(this);
        findViewById(R.id.tags_container).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Starts as cancelled, and only the save path raises it to RESULT_OK. Branches that return
        // skip setResult and finish, so the screen stays open.
        int resultCode = RESULT_CANCELED;
        switch (view.getId()) {
            case R.id.cancel_action:
                resultCode = RESULT_CANCELED;
                break;
            case R.id.add_record:
                // An empty reading stops the save, puts an error on the field and scrolls the
                // field into view.
                if (StringUtils.isEmpty(heartRateInput)) {
                    heartRateInput.setError(getString(R.string.error_enter_the_field));
                    ViewUtils.scrollToView(findViewById(R.id.root_scroll_view), heartRateInput);
                    return;
                }
                else if (StringUtils.getInt(heartRateInput) < 35 || StringUtils.getInt(heartRateInput) > 225) {
                    heartRateInput.setError(getString(R.string.error_enter_valid_value));
                    ViewUtils.scrollToView(findViewById(R.id.root_scroll_view), heartRateInput);
                    return;
                }
                else if (System.currentTimeMillis() < dateTimeView.getSelectedDateWithTime().getTimeInMillis()) {
                    logRootEvent(getString(R.string.error_future_date_selected));
                    return;
                }

                HeartRateRecord record = new HeartRateRecord();
                record.setHeartRate(StringUtils.getInt(heartRateInput));
                // Stays null when there are no chips, so a record without tags stores no JSON.
                String          tagsString = null;
                if (tagsChipLayout.getTags().size() > 0) {
                    // The TypeToken keeps the generic List<Tag> type, so Gson serialises each
                    // element as a Tag.
                    Type listType = new TypeToken<List<Tag>>() {
                    }.getType();
                    tagsString = new Gson().toJson(tagsChipLayout.getTags(), listType);
                }

                // Without a current profile, no profile id is set on the record.
                UserProfile profile = ProfileHelper.getCurrentProfile();
                if (profile != null) {
                    record.setProfileId(profile.getId());
                }
                record.setTimestamp(dateTimeView.getSelectedDateWithTime().getTimeInMillis());
                record.setLocation(null);
                // The measuring type is stored as the spinner's position in the
                // pulse_measuring_type array. Reordering that array would change what saved values
                // mean.
                record.setMeasuringType(measuringTypeSpinner.getSelectedItemPosition());
                record.setTagsJson(tagsString);
                record.setSmiley(smileyRatingView.getRating());
                record.setNotes(StringUtils.getText(notesInput));
                record.setSource(2);
                RecordDeleter.delete(this, record);
                RecordRepository.insert(record);

                logEvent("Add_Item", "Heart_Rate", "Manual");

                resultCode = RESULT_OK;
                break;
            case R.id.tags_container:
                // The picker opens with the current chips. Its callback clears every chip and adds
                // back the returned list, so removals made in the dialog take effect. The chip
                // layout and the placeholder swap visibility to match the new count. The screen
                // stays open afterwards.
                TagPicker.showSelectTagDialog(getHost(), tagsChipLayout.getTags(), new TagPicker.TagSelectCallback() {
                    @Override
                    public void onTagsSelected(ArrayList<Tag> tags) {
                        if (tags.size() > 0) {
                            tagsChipLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.placeholder_text).setVisibility(View.GONE);
                        }
                        else {
                            tagsChipLayout.setVisibility(View.INVISIBLE);
                            findViewById(R.id.placeholder_text).setVisibility(View.VISIBLE);
                        }
                        tagsChipLayout.clearTags();
                        for (Tag tag : tags) {
                            tagsChipLayout.addTag(tag);
                        }
                        tagsChipLayout.layoutTags();
                    }
                });
                return;
            default:
                return;
        }
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initBase(savedInstanceState, this);
        setContentView(R.layout.layout_add_heart_rate);
        setupToolbarWithBack(R.id.app_toolbar, R.string.title_add_heart_rate, true);
        trackScreen("Manual Heart Rate");
        // On a restore, the saved tags are read here and shown later as chips by initData.
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.tags")) {
            selectedTags = savedInstanceState.getParcelableArrayList("ss.key.tags");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdsSetup.refreshAds(getHost(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The live chips are copied into selectedTags first, so the saved list includes picker
        // changes made after creation.
        selectedTags = tagsChipLayout.getTags();
        outState.putParcelableArrayList("ss.key.tags", selectedTags);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        heartRateInput = findViewById(R.id.heart_rate);
        measuringTypeSpinner = findViewById(R.id.measuring_type);
        notesInput = findViewById(R.id.notes);
        tagsChipLayout = findViewById(R.id.chip_view);
        smileyRatingView = findViewById(R.id.smiley_rating);
        dateTimeView = findViewById(R.id.date_time);
        addRecordButton = findViewById(R.id.add_record);

        // The spinner entries come from pulse_measuring_type, and the position of the selected
        // entry is what onClick saves.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.pulse_measuring_type, R.layout.row_simple_spinner_item);
        measuringTypeSpinner.setAdapter(adapter);

        tagsChipLayout.setVisibility(View.INVISIBLE);
        // The scroll view only handles touches that the smiley rating does not consume
        ((NestedScrollView) findViewById(R.id.root_scroll_view)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return smileyRatingView.onTouchEvent(event);
            }
        });
    }
}
