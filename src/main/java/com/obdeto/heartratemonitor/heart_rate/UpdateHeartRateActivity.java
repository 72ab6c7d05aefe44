/*
 * Shows a stored heart-rate record for editing and writes the edits back. The record comes from
 * saved state or the intent extra, and initData fills the BPM text, date, measuring-type spinner,
 * zone bar, notes, smiley rating, tag chips (parsed from JSON) and an optional graph (parsed from
 * JSON points). The spinner position picks the zone bounds through buildZones, and the bar is
 * rebuilt on each spinner click. onClick cancels, deletes after confirmation, opens the tag
 * picker, or copies the edits into the record and saves it through RecordRepository.
 * onSaveInstanceState copies unsaved edits into record and tags so that a recreated screen shows
 * them.
 */
package com.obdeto.heartratemonitor.heart_rate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import app.BaseActivity;
import app.BaseApplication;
import app.ui.NavigationMenu;
import app.ui.util.DateFormatUtils;
import app.ui.util.IntentUtils;
import app.ui.util.ShareUtils;
import app.ui.util.StringUtils;
import app.ui.util.BitmapUtils;
import app.ui.util.ThemeColors;
import app.ui.util.ViewAnimations;

import graph.GraphRenderer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import share.ShareTask;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.complex.DroidChipLayout;
import com.valrimex.library.widgets.complex.DroidDateTimeView;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.widgets.SegmentedProgressBarView;
import com.obdeto.heartratemonitor.widgets.SmileyRatingView;

import tasks.AsyncTask2;
import model.HeartRateRecord;
import chart.GraphPoint;
import chart.HeartRateZone;
import ads.AdsSetup;
import app.dialog.DialogCallback;
import app.tags.TagPicker;
import data.RecordRepository;
import dialogs.DialogUtils;
import app.tag.Tag;
import records.RecordDeleter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateHeartRateActivity extends BaseActivity implements
        View.OnClickListener,
        DroidSpinner.OnItemClickedListener {

    DroidTextView heartRateText;
    SegmentedProgressBarView segmentedBar;
    DroidSpinner measuringType;
    DroidEditText notesInput;
    DroidDateTimeView dateTimeView;
    DroidActionButton addButton;
    DroidChipLayout chipLayout;
    SmileyRatingView smileyRating;

    View expandToggle;
    View shareGraph;
    View homeWorkouts;

    /**
     * Tracks whether the graph container is expanded. The expand toggle flips it only after both
     * animations have started, and initViews resets it to false while hiding the container and the
     * share button.
     */
    boolean graphExpanded = false;
    /**
     * Set to true only in the branch of initViews that shows the promo card. Its click listener
     * reads it to choose which store entry to open.
     */
    boolean showHomeWorkouts;

    /**
     * The record being edited. onCreate fills it from saved state, and initData fills it from the
     * intent extra if it is still null. Edits are written into it before saving and before state
     * is saved.
     */
    HeartRateRecord record;
    /**
     * Tags restored from saved state. When this is null, initData parses the record's tags JSON
     * instead, so restored chips take priority over the stored ones.
     */
    ArrayList<Tag> tags;

    /**
     * Builds three colored zones for the segmented bar, whose bounds depend only on the spinner
     * position. Each zone gets a lower and upper bound, a label and a theme-resolved color, in
     * order from low to high.
     */
    private List<HeartRateZone> buildZones() {
        List<HeartRateZone> points = new ArrayList<>();

        // Position 3 splits at 80 and 120 with a top of 150. Position 1 gives 0–50, 50–95 and
        // 95–130, labelled "< 50", "50 - 95" and "95 >".
        if (measuringType.getSelectedItemPosition() == 3) {
            points.add(new HeartRateZone(0.0F, 80.0F, "< 80", ThemeColors.resolveColorResource(this, R.color.color_less)));
            points.add(new HeartRateZone(80.0F, 120.0F, "80 - 120", ThemeColors.resolveColorResource(this, R.color.color_ideal)));
            points.add(new HeartRateZone(120.0F, 150.0F, "120 >", ThemeColors.resolveColorResource(this, R.color.color_very_high)));
        } else if (measuringType.getSelectedItemPosition() == 1) {
            points.add(new HeartRateZone(0.0F, 50.0F, "< 50", ThemeColors.resolveColorResource(this, R.color.color_less)));
            points.add(new HeartRateZone(50.0F, 95.0F, "50 - 95", ThemeColors.resolveColorResource(this, R.color.color_ideal)));
            points.add(new HeartRateZone(95.0F, 130.0F, "95 >", ThemeColors.resolveColorResource(this, R.color.color_very_high)));
        } else {
            // Every position other than 1 and 3, including 0 and 2, uses the 60 and 100 splits
            // with a top of 150.
            points.add(new HeartRateZone(0.0F, 60.0F, "< 60", ThemeColors.resolveColorResource(this, R.color.color_less)));
            points.add(new HeartRateZone(60.0F, 100.0F, "60 - 100", ThemeColors.resolveColorResource(this, R.color.color_ideal)));
            points.add(new HeartRateZone(100.0F, 150.0F, "100 >", ThemeColors.resolveColorResource(this, R.color.color_very_high)));
        }
        return points;
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Only the measuring-type spinner is handled here. Rebuilding the zones makes the bar
        // follow the new selection at once, before anything is saved.
        switch (view.getId()) {
            case R.id.measuring_type:
                segmentedBar.setSegmentItems(buildZones());
                break;
        }

    }

    @Override
    public void initData() {
        // The intent extra is read only when onCreate did not restore a record, so a rotated
        // screen keeps its unsaved edits.
        if (record == null) record = getIntent().getParcelableExtra("droid_intent_item");

        // The BPM is zero-padded to at least three digits, for example 72 shows as "072" and 120
        // as "120". A larger value is printed in full.
        heartRateText.setText(String.format(Locale.getDefault(), "%03d", record.getBpm()));
        dateTimeView.setDateWithTime(record.getTimestamp());
        measuringType.setSelectedItemPosition(record.getMeasuringType());

        segmentedBar.setSegmentItems(buildZones());
        notesInput.setText(record.getNotes());

        // This is posted so that it runs after the rating view is attached. Any exception from it
        // is swallowed. A stored 0 selects index 3, and any other value v selects index v - 1, so
        // a stored 2 selects index 1.
        smileyRating.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (record.getSmiley() == 0)
                        smileyRating.setSelectedSmile(3);
                    else
                        smileyRating.setSelectedSmile(record.getSmiley() - 1);
                } catch (Exception ignored) {
                }
            }
        });
        // The JSON is parsed only when no tags were restored. A null or malformed-free empty list
        // leads to the placeholder branch below.
        if (tags == null) {
            Gson parser = new Gson();
            Type type = new TypeToken<List<Tag>>() {
            }.getType();
            tags = parser.fromJson(record.getTagsJson(), type);
        }
        View shownView;
        // With a non-empty list, each tag becomes a chip and the placeholder is hidden. Otherwise,
        // including when parsing yielded null, the chips stay invisible and the placeholder is
        // shown.
        if (tags != null && tags.size() > 0) {
            for (Tag tag : tags) {
                chipLayout.addTag(tag);
            }
            chipLayout.layoutTags();
            findViewById(R.id.placeholder_text).setVisibility(View.GONE);
            shownView = chipLayout;
        } else {
            chipLayout.setVisibility(View.INVISIBLE);
            shownView = findViewById(R.id.placeholder_text);
        }
        shownView.setVisibility(View.VISIBLE);

        // The graph points are stored in the record only as JSON. A null or empty string hides the
        // whole graph card. Otherwise the parsed points are set on the record before setupGraph
        // reads them from there.
        if (record.getGraphJson() == null || StringUtils.isEmpty(record.getGraphJson())) {
            findViewById(R.id.graph_card).setVisibility(View.GONE);
        } else {
            Gson parser = new Gson();
            Type type = new TypeToken<List<GraphPoint>>() {
            }.getType();
            ArrayList<GraphPoint> points = parser.fromJson(record.getGraphJson(), type);
            record.setGraphPoints(points);
            setupGraph();

        }

    }


    /**
     * Hides the graph card when the record has no points. Otherwise BaseApplication.shouldShowAds
     * decides between rendering this record's points with the expand toggle shown, or rendering a
     * sample with the pro_graph view shown and the toggle hidden. Any exception hides the card and
     * is logged instead of ending the screen.
     */
    public void setupGraph() {
        try {
            if (record.getGraphPoints() == null || record.getGraphPoints().size() == 0) {
                findViewById(R.id.graph_card).setVisibility(View.GONE);
                return;
            }
            if (BaseApplication.shouldShowAds()) {
                findViewById(R.id.pro_graph).setVisibility(View.GONE);
                expandToggle.setVisibility(View.VISIBLE);
                GraphRenderer.render(this, record);
            } else {
                findViewById(R.id.pro_graph).setVisibility(View.VISIBLE);
                expandToggle.setVisibility(View.GONE);
                GraphRenderer.renderSample(this);
            }
        } catch (Exception e) {
            findViewById(R.id.graph_card).setVisibility(View.GONE);
            e.printStackTrace();
            logException(e);
        }
    }


    @Override
    public void initListeners() {
        measuringType.setOnItemClickedListener(this);
        addButton.setOnClickListener(this);

        findViewById(R.id.cancel_action).setOnClickListener(this);
        findViewById(R.id.delete_action).setOnClickListener(this);
        findViewById(R.id.tags_container).setOnClickListener(this);

        // The arrow rotates to 180 degrees on expand and back to 0 on collapse. The expand
        // animation runs for 150 and the collapse for 500. The share button is visible only while
        // the graph is expanded.
        expandToggle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (graphExpanded) {
                                ViewCompat.animate(expandToggle).rotation(0.0F).start();
                                ViewAnimations.collapse(findViewById(R.id.graph_container), 500);
                                shareGraph.setVisibility(View.GONE);
                            } else {
                                ViewCompat.animate(expandToggle).rotation(180.0F).start();
                                ViewAnimations.expand(findViewById(R.id.graph_container), 150);
                                shareGraph.setVisibility(View.VISIBLE);
                            }
                            // The flag flips only when no exception was thrown above, so a failed
                            // animation leaves the state as it was.
                            graphExpanded = !graphExpanded;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The upgrade dialog opens only when shouldShowAds returns false. Otherwise the click does
        // nothing.
        findViewById(R.id.go_pro)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseApplication.shouldShowAds())
                            return;
                        DialogUtils.showUpgradeDialog(getHost());

                    }
                });

        shareGraph.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task captures the share_container view into a file with a unique
                        // name built from the given prefix and the jpeg extension. It reports the
                        // file's Uri through the callback, or reports an error id, which shows a
                        // general error message.
                        ShareTask task = new ShareTask(
                                getHost(),
                                findViewById(R.id.share_container),
                                BitmapUtils.createUniqueFileName("HeartRateMonitor", "jpeg")
                        );
                        task.setCallback(new AsyncTask2.TaskCallback<Uri>() {
                            @Override
                            public void onError(int errorId) {
                                DialogUtils.showMessage(getHost(), getString(R.string.error_general));
                            }

                            @Override
                            public void onResult(Uri result) {

                                // For example, 72 BPM gives "72 " plus the bpm label, " - ", the
                                // formatted date and time, a blank line, and the app URL string.
                                String link = record.getBpm() + " "
                                        + getString(R.string.label_bpm)
                                        + " - "
                                        + DateFormatUtils.formatDateTime(record.getTimestamp())
                                        + " \n\n"
                                        + getString(R.string.app_url);

                                // For a device language other than English, an hl parameter with
                                // that language code is appended to the end of the URL, for
                                // example "&hl=de".
                                if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                                    link += "&hl=" + Locale.getDefault().getLanguage();
                                }
                                // The file path is wrapped in a content Uri under the app's file
                                // authority, so the receiving app can read the image through the
                                // FileProvider rather than through a raw file path.
                                Uri shareUri = FileProvider.getUriForFile(
                                        getHost(),
                                        getString(R.string.file_authority),
                                        new File(result.getPath())
                                );
                                ShareUtils.shareImage(getHost(), shareUri, link);
                                logEvent("HR Graph", "Share", "Update");
                            }
                        });
                        task.execute();
                    }
                }
        );
        // The listener is attached only if initViews left the view visible. This means
        // initListeners must run after initViews.
        if (homeWorkouts != null && homeWorkouts.getVisibility() == View.VISIBLE) {
            homeWorkouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogCallback callback;
                    String title;
                    String description;
                    // showHomeWorkouts is set only in initViews. Every other visible state falls
                    // through to the second app.
                    if (showHomeWorkouts) {
                        // If that package is already installed, its store page opens directly and
                        // no dialog appears. Otherwise a confirm dialog offers to open the store
                        // and logs either choice.
                        if (IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts")) {
                            IntentUtils.openInStore(getHost(), "com.pixelbytes.homeworkouts", "HeartRateMonitor");
                            logEvent("Link_Clicked", "Application", "HomeWorkouts");
                            return;
                        }
                        title = getString(R.string.label_home_workouts);
                        description = getString(R.string.info_install_external_app);
                        callback = new DialogCallback() {
                            @Override
                            public boolean onPositiveClick(Dialog dialog, View view) {
                                IntentUtils.openInStore(getHost(), "com.pixelbytes.homeworkouts", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "HomeWorkouts");
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(Dialog dialog, View view) {
                                logEvent("Install_Cancelled", "Application", "HomeWorkouts");
                                return false;
                            }
                        };
                    } else {
                        if (IntentUtils.isPackageInstalled("com.obdeto.sevenminuteworkouts")) {
                            IntentUtils.openInStore(getHost(), "com.obdeto.sevenminuteworkouts", "HeartRateMonitor");
                            logEvent("Link_Clicked", "Application", "7 Minute Workouts");
                            return;
                        }
                        title = getString(R.string.label_seven_minute_workouts);
                        description = getString(R.string.info_install_external_app);
                        callback = new DialogCallback() {
                            @Override
                            public boolean onPositiveClick(Dialog dialog, View view) {
                                IntentUtils.openInStore(getHost(), "com.obdeto.sevenminuteworkouts", "HeartRateMonitor");
                                logEvent("Link_Clicked", "Application", "7 Minute Workouts");
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(Dialog dialog, View view) {
                                logEvent("Install_Cancelled", "Application", "7 Minute Workouts");
                                return false;
                            }
                        };
                    }
                    // Reached only when the package was not installed. Both branches have set the
                    // title, description and callback by this point.
                    DialogUtils.showConfirmDialog(getHost(), title, description,
                            callback);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_action:
                // RESULT_CANCELED tells the caller that nothing changed.
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.delete_action:
                // On confirmation, the record is removed by id from RecordRepository and then
                // passed to RecordDeleter. RESULT_OK then signals the caller to refresh.
                // Cancelling the dialog changes nothing.
                dialog = DialogUtils.showDeleteDialog(this,
                        new DialogCallback() {
                            @Override
                            public boolean onPositiveClick(Dialog dialog, View view) {
                                RecordRepository.deleteRecord(record.getId());
                                RecordDeleter.delete(getHost(), record);
                                setResult(RESULT_OK);
                                finish();
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(Dialog dialog, View view) {
                                return false;
                            }
                        });
                break;
            case R.id.add_record:
                String tagsStr = null;
                // With no chips, null is stored rather than an empty JSON array. initData treats
                // both the same way.
                if (chipLayout.getTags().size() > 0) {
                    Type type = new TypeToken<List<Tag>>() {
                    }.getType();
                    tagsStr = new Gson().toJson(chipLayout.getTags(), type);
                }
                // The spinner position is stored as the zone. initData restores it from
                // getMeasuringType, so the order of the spinner entries must stay stable.
                record.setMeasuringType(measuringType.getSelectedItemPosition());
                // Only the measuring type, tags, smiley and notes are written here. The BPM and
                // timestamp keep their loaded values, which matches the disabled date view.
                record.setTagsJson(tagsStr);
                record.setSmiley(smileyRating.getRating());
                record.setNotes(StringUtils.getText(notesInput));
                RecordRepository.saveRecord(record);
                logEvent("Update_Item", "Heart_Rate", "Camera");
                this.setResult(RESULT_OK);
                finish();
                break;
            case R.id.tags_container:
                // The current chips are passed in as the starting selection. The callback receives
                // the full list the user ended with.
                TagPicker.showSelectTagDialog(getHost(), chipLayout.getTags(), new TagPicker.TagSelectCallback() {
                    @Override
                    public void onTagsSelected(ArrayList<Tag> pickedTags) {
                        View placeholderView;
                        // The placeholder and the chips swap visibility so that exactly one of
                        // them is visible, the same rule initData applies when loading.
                        if (pickedTags.size() > 0) {
                            chipLayout.setVisibility(View.VISIBLE);
                            placeholderView = findViewById(R.id.placeholder_text);
                            placeholderView.setVisibility(View.GONE);
                        } else {
                            chipLayout.setVisibility(View.INVISIBLE);
                            placeholderView = findViewById(R.id.placeholder_text);
                            placeholderView.setVisibility(View.VISIBLE);
                        }
                        // Clearing first makes the picked list replace the earlier selection
                        // instead of adding to it.
                        chipLayout.clearTags();
                        for (Tag tag : pickedTags) {
                            chipLayout.addTag(tag);
                        }
                        chipLayout.layoutTags();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saveState) {
        super.initBase(saveState, this);
        // The content view is set after initBase and before any findViewById calls below.
        setContentView(R.layout.layout_save_heart_rate);

        trackScreen("Update Heart Rate");
        // Saved state is read here so that initData reuses it instead of the intent extra and the
        // tags JSON.
        if (saveState != null && saveState.containsKey("ss.key.content_item"))
            record = saveState.getParcelable("ss.key.content_item");

        if (saveState != null && saveState.containsKey("ss.key.tags")) {
            tags = saveState.getParcelableArrayList("ss.key.tags");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Ads are refreshed only after creation has finished, with true passed to
        // AdsSetup.refreshAds.
        AdsSetup.refreshAds(getHost(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current rating, chips, notes and measuring type are copied in before saving. On
        // restore, initData then shows what the user had chosen instead of the stored values.
        record.setSmiley(smileyRating.getRating());
        record.setNotes(StringUtils.getText(notesInput));
        record.setMeasuringType(measuringType.getSelectedItemPosition());
        tags = chipLayout.getTags();

        // Both keys match the ones onCreate reads. The tags are saved separately because the live
        // chips are not yet serialized into the record's JSON.
        outState.putParcelable("ss.key.content_item", record);
        outState.putParcelableArrayList("ss.key.tags", tags);

        super.onSaveInstanceState(outState);
    }

    /*  Load all the widget references    */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        // Every lookup below assumes layout_save_heart_rate has been set, which onCreate does
        // before anything else.
        heartRateText = findViewById(R.id.heart_rate);
        measuringType = findViewById(R.id.measuring_type);
        notesInput = findViewById(R.id.notes);
        homeWorkouts = findViewById(R.id.home_workouts);

        expandToggle = findViewById(R.id.expand_collapse);
        shareGraph = findViewById(R.id.share_graph);

        segmentedBar = findViewById(R.id.segmented_result_view);

        chipLayout = findViewById(R.id.chip_view);
        smileyRating = findViewById(R.id.smiley_rating);

        dateTimeView = findViewById(R.id.date_time);
        // The date is shown but disabled, so the timestamp cannot be changed on this screen. The
        // delete action is made visible here.
        dateTimeView.setVisibility(View.VISIBLE);
        dateTimeView.setEnabled(false);

        findViewById(R.id.delete_action).setVisibility(View.VISIBLE);

        addButton = findViewById(R.id.add_record);

        // The spinner entries come from R.array.pulse_measuring_type. Their positions are what
        // buildZones and the saved measuring type depend on.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.pulse_measuring_type,
                R.layout.row_simple_spinner_item);

        measuringType.setAdapter(adapter);

        // Hidden until initData adds tags, which avoids showing an empty chip area.
        chipLayout.setVisibility(View.INVISIBLE);

        NestedScrollView scrollView = findViewById(R.id.root_scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true when the rating view consumed the touch skips the scroll view's
                // own handling of that event. Returning false when it did not lets the scroll view
                // scroll normally.
                return smileyRating.onTouchEvent(event);
            }
        });

        graphExpanded = false;
        // The graph always starts collapsed, which agrees with graphExpanded being false and the
        // share button being hidden.
        findViewById(R.id.graph_container).setVisibility(View.GONE);
        shareGraph.setVisibility(View.GONE);

        // The promo card is hidden when shouldShowAds returns true, when the device language is
        // not supported by NavigationMenu, or when the workouts package is already installed. Only
        // the remaining case fills its text and shows it. An exception leaves the card's
        // visibility as it was and leaves showHomeWorkouts false.
        try {
            if (homeWorkouts != null) {
                if (BaseApplication.shouldShowAds())
                    homeWorkouts.setVisibility(View.GONE);
                else if (!NavigationMenu.isSupportedLanguage(Locale.getDefault().getLanguage()) || IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts")) {
                    homeWorkouts.setVisibility(View.GONE);
                } else {
                    TextView title = homeWorkouts.findViewById(R.id.title);
                    TextView description = homeWorkouts.findViewById(R.id.description1);
                    title.setText(R.string.label_home_workouts);
                    description.setText(R.string.info_home_workouts);
                    homeWorkouts.setVisibility(View.VISIBLE);
                    showHomeWorkouts = true;
                }
            }
        } catch (Exception ignored) {

        }
    }

}
