/*
 * Shows a freshly measured heart-rate record so the user can set its measuring type, tags, smiley
 * rating and notes, view or share its graph, and then save or discard it. The record comes from
 * the launching intent, or from saved state after recreation; initViews binds the widgets,
 * initData fills them from the record, and initListeners wires the clicks. Selecting a measuring
 * type redraws the colored zone bar from createSegmentRanges. Saving copies the widget values back
 * into the record, runs RecordDeleter and then RecordRepository.insert, and finishes with
 * RESULT_OK. Leaving by back or cancel asks for confirmation first.
 */
package com.obdeto.heartratemonitor.heart_rate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import ads.AdsSetup;
import app.BaseActivity;
import app.BaseApplication;
import app.dialog.DialogCallback;
import chart.GraphPoint;
import chart.HeartRateZone;
import data.ProfileHelper;
import data.RecordRepository;
import dialogs.DialogUtils;
import graph.GraphRenderer;
import app.tag.Tag;
import app.ui.NavigationMenu;
import app.tags.TagPicker;
import model.HeartRateRecord;
import model.UserProfile;
import share.ShareTask;
import records.RecordDeleter;
import tasks.AsyncTask2;
import app.ui.util.BitmapUtils;
import app.ui.util.DateFormatUtils;
import app.ui.util.IntentUtils;
import app.ui.util.ShareUtils;
import app.ui.util.StringUtils;
import app.ui.util.ThemeColors;
import app.ui.util.ViewAnimations;

import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.complex.DroidChipLayout;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.widgets.SegmentedProgressBarView;
import com.obdeto.heartratemonitor.widgets.SmileyRatingView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public
class SaveHeartRateActivity
        extends BaseActivity
        implements View.OnClickListener, DroidSpinner.OnItemClickedListener {

    /**
     * Static, so it is shared by every instance; onPostCreate reads it and clears it, so each time
     * it is set to true it causes one ads refresh with false.
     */
    public static boolean pendingRatingPrompt = false;
    /**
     * The record being edited, restored from saved state in onCreate or read from the intent in
     * initData; every later step reads and writes this same object.
     */
    HeartRateRecord contentItem;
    DroidTextView heartRateText;
    DroidSpinner measuringTypeSpinner;
    DroidEditText notesEditText;
    SegmentedProgressBarView segmentedResultView;
    DroidChipLayout tagsLayout;
    View expandCollapseView;
    View shareGraphView;
    View homeWorkoutsView;
    /**
     * Only filled from saved state or in onSaveInstanceState, so on a fresh launch it stays null
     * and initData shows the placeholder instead of chips.
     */
    ArrayList<Tag> tags;
    /**
     * True only when initViews made the cross-promotion view visible; it picks which of the two
     * external packages the click handler opens.
     */
    boolean homeWorkoutsShown = false;
    /**
     * Tracks whether the graph container is expanded; initViews resets it to false along with
     * hiding the container, so the two always start in step.
     */
    boolean graphExpanded = false;
    SmileyRatingView smileyRatingView;
    DroidActionButton addRecordButton;

    /**
     * Builds three adjacent zones, [0,min), [min,max) and [max,upper), from the spinner's current
     * position. Position 3 gives 80/120/150, position 1 gives 50/95/130, and any other position
     * keeps 60/100/150; for example position 1 yields the labels "< 50", "50 - 95" and "95 >".
     */
    private List<HeartRateZone> createSegmentRanges() {
        int min = 60, max = 100, upper = 150;
        if (measuringTypeSpinner.getSelectedItemPosition() == 3) {
            min = 80;
            max = 120;
            upper = 150;
        } else if (measuringTypeSpinner.getSelectedItemPosition() == 1) {
            min = 50;
            max = 95;
            upper = 130;
        }

        List<HeartRateZone> data = new ArrayList<>();
        // Lowest zone always starts at 0, so it covers every rate below min.
        data.add(
                new HeartRateZone(
                        0,
                        min,
                        "< " + min,
                        ThemeColors.resolveColorResource(this, R.color.color_less)
                )
        );

        data.add(
                new HeartRateZone(
                        min,
                        max,
                        min + " - " + max,
                        ThemeColors.resolveColorResource(this, R.color.color_ideal)
                )
        );

        // Top zone ends at upper, which is 150 for positions 3 and default but 130 for position 1.
        data.add(
                new HeartRateZone(
                        max,
                        upper,
                        max + " >",
                        ThemeColors.resolveColorResource(this, R.color.color_very_high)
                )
        );
        return data;
    }

    @Override
    public
    void onItemClicked(View view, int position) {
        // Only the measuring-type spinner reports here; the zone bar is rebuilt so its ranges
        // match the newly selected type.
        if (view.getId() == R.id.measuring_type) {
            segmentedResultView.setSegmentItems(createSegmentRanges());
        }
    }

    @Override
    public
    void initData() {
        // A record restored in onCreate wins over the intent extra, so edits made before a
        // configuration change are kept.
        if (contentItem == null) {
            contentItem = getIntent().getParcelableExtra("droid_intent_item");
        }

        // Zero-pads to three digits, e.g. 72 becomes "072", formatted with the device locale.
        heartRateText.setText(String.format(
                Locale.getDefault(),
                "%03d",
                contentItem.getHeartRate()
        ));

        // Must come before createSegmentRanges below, which reads the spinner position to choose
        // the zone limits.
        measuringTypeSpinner.setSelectedItemPosition(contentItem.getMeasuringType());

        segmentedResultView.setSegmentItems(createSegmentRanges());

        View shownView = null;
        // Restored tags are re-added as chips and laid out; with null or empty tags the chip
        // layout stays invisible and the placeholder text is shown.
        if (tags != null && tags.size() > 0) {
            for (Tag tag : tags) {
                tagsLayout.addTag(tag);
            }
            tagsLayout.layoutTags();
            findViewById(R.id.placeholder_text).setVisibility(View.GONE);
            shownView = tagsLayout;
        } else {
            tagsLayout.setVisibility(View.INVISIBLE);
            shownView = findViewById(R.id.placeholder_text);
        }
        shownView.setVisibility(View.VISIBLE);

        // Posted to the view's message queue so the selection is applied after the rating view is
        // laid out; any exception is swallowed and the view keeps its own default.
        smileyRatingView.post(new Runnable() {
            public
            void run() {
                try {
                    // A stored rating of 0 means none was picked; fall back to the default smiley
                    if (contentItem.getSmiley() == 0) {
                        smileyRatingView.setSelectedSmile(3);
                    } else {
                        // Stored ratings are one-based while the view's index is zero-based, e.g.
                        // a stored 2 selects index 1.
                        smileyRatingView.setSelectedSmile(contentItem.getSmiley() - 1);
                    }
                } catch (Exception e) {
                    //Ignore this exception.
                }
            }
        });

        updateGraph();
    }

    /**
     * Hides the whole graph card when the record has no points. When
     * BaseApplication.shouldShowAds() returns true it hides the pro overlay, shows the expand
     * toggle and renders the record's own points; otherwise it shows the overlay, hides the toggle
     * and renders a sample graph. Any exception also hides the card and is logged.
     */
    public
    void updateGraph() {
        try {
            if (contentItem.getGraphPoints() == null || contentItem.getGraphPoints().size() == 0) {
                findViewById(R.id.graph_card).setVisibility(View.GONE);
                return;
            }

            if (BaseApplication.shouldShowAds()) {
                findViewById(R.id.pro_graph).setVisibility(View.GONE);
                expandCollapseView.setVisibility(View.VISIBLE);
                GraphRenderer.render(this, contentItem);
            } else {
                findViewById(R.id.pro_graph).setVisibility(View.VISIBLE);
                expandCollapseView.setVisibility(View.GONE);
                GraphRenderer.renderSample(this);
            }
        } catch (Exception e) {
            findViewById(R.id.graph_card).setVisibility(View.GONE);
            e.printStackTrace();
            logException(e);
        }
    }

    @Override
    public
    void initListeners() {
        measuringTypeSpinner.setOnItemClickedListener(this);
        addRecordButton.setOnClickListener(this);
        findViewById(R.id.cancel_action).setOnClickListener(this);
        findViewById(R.id.tags_container).setOnClickListener(this);

        // Toggles the graph between expanded and collapsed, rotating the arrow 180 degrees and
        // animating the container over 500 ms; the share button is visible only while expanded.
        expandCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View view) {
                try {
                    if (graphExpanded) {
                        ViewCompat.animate(expandCollapseView).rotation(0).start();
                        ViewAnimations.collapse(findViewById(R.id.graph_container), 500);
                        shareGraphView.setVisibility(View.GONE);
                    } else {
                        ViewCompat.animate(expandCollapseView).rotation(180).start();
                        ViewAnimations.expand(findViewById(R.id.graph_container), 500);
                        shareGraphView.setVisibility(View.VISIBLE);
                    }
                    // Flipped only after both animations started, so a thrown exception leaves the
                    // flag matching the unchanged views.
                    graphExpanded = !graphExpanded;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.go_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                // Returns early when shouldShowAds() is true; only otherwise is the upgrade dialog
                // shown.
                if (BaseApplication.shouldShowAds()) {
                    return;
                }

                DialogUtils.showUpgradeDialog(getHost());
            }
        });

        shareGraphView.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View view) {
                // Captures the share container into a uniquely named JPEG on a background task,
                // then shares it with a text caption on success or shows a general error message
                // on failure.
                new ShareTask(
                        getHost(),
                        findViewById(R.id.share_container),
                        BitmapUtils.createUniqueFileName(getString(R.string.app_name),
                                "jpeg")
                ).setCallback(new AsyncTask2.TaskCallback<Uri>() {
                    public
                    void onError(int errorId) {
                        DialogUtils.showMessage(getHost(), getString(R.string.error_general));
                    }

                    public
                    void onResult(Uri uri) {

                        // Caption is "<bpm> <bpm label> - <formatted date>", a blank line, then
                        // the app URL string.
                        String share_text = contentItem.getHeartRate() + " " + getString(R.string.label_bpm) + " - " +
                                DateFormatUtils.formatDateTime(
                                        contentItem.getTimestamp()) +
                                " \n\n" + getString(R.string.app_url);

                        // For any non-English device language, e.g. "de", the text "&hl=de" is
                        // appended right after the URL.
                        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                            share_text += "&hl=" + Locale.getDefault().getLanguage();
                        }

                        // Turns the task's file path into a content URI under the configured
                        // FileProvider authority so the receiving app can read the image.
                        Uri fileUri = FileProvider.getUriForFile(
                                getHost(),
                                getString(R.string.file_authority),
                                new File(uri.getPath()));
                        ShareUtils.shareImage(getHost(), fileUri, share_text);

                        logEvent("HR Graph", "Share", "Save");
                    }
                }).execute();
            }
        });

        // The listener is attached only if the view is visible at this point, which depends on the
        // visibility set in initViews.
        if (homeWorkoutsView != null && homeWorkoutsView.getVisibility() == View.VISIBLE) {
            homeWorkoutsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public
                void onClick(View view) {
                    // Each branch opens its fixed package directly if installed and returns;
                    // otherwise it asks for confirmation, and a positive answer makes the same
                    // openApp call while a negative one only logs the cancellation.
                    if (homeWorkoutsShown) {
                        if (IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts")) {
                            IntentUtils.openApp(
                                    getHost(),
                                    "com.pixelbytes.homeworkouts",
                                    "HeartRateMonitor"
                            );

                            logEvent("Link_Clicked", "Application", "HomeWorkouts");
                            return;
                        }
                        DialogUtils.showConfirmDialog(getHost(), getString(R.string.label_home_workouts),
                                getString(R.string.info_install_external_app),
                                new DialogCallback() {
                                    @Override
                                    public
                                    boolean onPositiveClick(Dialog dialog, View view) {
                                        IntentUtils.openApp(getHost(), "com.pixelbytes.homeworkouts",
                                                "HeartRateMonitor");

                                        logEvent("Link_Clicked", "Application", "HomeWorkouts");
                                        return false;
                                    }

                                    @Override
                                    public
                                    boolean onNegativeClick(Dialog dialog, View view) {
                                        logEvent("Install_Cancelled", "Application", "HomeWorkouts");
                                        return false;
                                    }
                                });
                    } else {
                        if (IntentUtils.isPackageInstalled("com.obdeto.sevenminuteworkouts")) {
                            IntentUtils.openApp(
                                    getHost(),
                                    "com.obdeto.sevenminuteworkouts",
                                    "HeartRateMonitor"
                            );

                            logEvent("Link_Clicked", "Application", "7 Minute Workouts");
                            return;
                        }
                        DialogUtils.showConfirmDialog(getHost(),
                                getString(R.string.label_seven_minute_workouts),
                                getString(R.string.info_install_external_app),
                                new DialogCallback() {
                                    @Override
                                    public
                                    boolean onPositiveClick(Dialog dialog, View view) {
                                        IntentUtils.openApp(getHost(), "com.obdeto.sevenminuteworkouts",
                                                "HeartRateMonitor");

                                        logEvent("Link_Clicked", "Application", "7 Minute Workouts");
                                        return false;
                                    }

                                    @Override
                                    public
                                    boolean onNegativeClick(Dialog dialog, View view) {
                                        logEvent("Install_Cancelled", "Application", "7 Minute Workouts");
                                        return false;
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public
    void onBackPressed() {
        // Back always goes through this cancelable confirmation; only the positive button leaves
        // the screen, and the negative button just returns false without finishing.
        DialogUtils.Builder builder = new DialogUtils.Builder(this);
        builder.setMessage(getString(R.string.info_are_you_sure));
        builder.setTitle(getString(R.string.error_discard_session));
        builder.setCancelable(true);
        final DialogUtils dialog = builder.build();
        dialog.setListener(new DialogCallback() {
            @Override
            public
            boolean onPositiveClick(Dialog dialog, View view) {
                // Dismisses the dialog and refreshes ads with true before the default back
                // handling finishes the activity without setting a result.
                dialog.dismiss();
                AdsSetup.refreshAds(getHost(), true);
                SaveHeartRateActivity.super.onBackPressed();
                return false;
            }

            @Override
            public
            boolean onNegativeClick(Dialog dialog, View view) {
                return false;
            }
        });

        dialog.show();
    }

    @Override
    public
    void onClick(View view) {
        switch (view.getId()) {
            // Cancel routes through onBackPressed, so it shows the same discard confirmation.
            case R.id.cancel_action: {
                onBackPressed();
            }
            break;

            case R.id.add_record: {
                try {
                    // Tags stay null when no chips are selected; otherwise they are stored as a
                    // JSON list, with the TypeToken giving Gson the element type.
                    String tags = null;
                    if (tagsLayout.getTags().size() > 0) {
                        Type itemsType = new TypeToken<List<Tag>>() {
                        }.getType();
                        tags = new Gson().toJson(tagsLayout.getTags(), itemsType);
                    }

                    String graphJson = null;
                    // Points are serialized only when present; a missing or empty list leaves
                    // graphJson null, so a record with no samples stores no graph.
                    if (contentItem.getGraphPoints() != null && contentItem.getGraphPoints().size() > 0) {
                        Type listType = new TypeToken<List<GraphPoint>>() {
                        }.getType();
                        graphJson = new Gson().toJson(contentItem.getGraphPoints(), listType);
                    }

                    // The profile id is set only when a current profile exists; with none, the
                    // record keeps whatever profile id it already had.
                    UserProfile currentProfile = ProfileHelper.getCurrentProfile();
                    if (currentProfile != null) {
                        contentItem.setProfileId(currentProfile.getId());
                    }

                    contentItem.setGraphJson(graphJson);
                    // Values are read from the widgets now, so changes made on this screen
                    // override what came with the intent.
                    contentItem.setMeasuringType(measuringTypeSpinner.getSelectedItemPosition());
                    contentItem.setTagsJson(tags);
                    contentItem.setSmiley(smileyRatingView.getRating());
                    contentItem.setNotes(StringUtils.getText(notesEditText));
                    // Source is fixed at 1 for records saved from this screen.
                    contentItem.setSource(1);
                    // RecordDeleter.delete runs before RecordRepository.insert, and both must
                    // succeed before the result is set; any exception here leaves the activity
                    // open with an error message.
                    RecordDeleter.delete(this, contentItem);

                    RecordRepository.insert(contentItem);

                    // Both analytics events fire only after the insert returned without throwing;
                    // any exception jumps to the catch and skips them.
                    logEvent("Add_Item", "Heart_Rate", "Camera");

                    Bundle params = new Bundle();
                    params.putLong(FirebaseAnalytics.Param.SCORE, 1);
                    FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.POST_SCORE, params);

                    // RESULT_OK is set only on this path, so the caller can tell a saved record
                    // from a discarded one.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(this, getString(R.string.error_general));
                }
            }
            break;

            case R.id.tags_container: {
                // Opens the picker preselected with the current chips; the callback rebuilds the
                // chip layout from scratch, clearing before adding so no chip appears twice.
                TagPicker.showSelectTagDialog(getHost(), tagsLayout.getTags(), new TagPicker.TagSelectCallback() {

                    @Override
                    public
                    void onTagsSelected(ArrayList<Tag> selectedTags) {
                        // An empty selection hides the chips (invisible, keeping their space) and
                        // shows the placeholder again.
                        if (selectedTags.size() > 0) {
                            tagsLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.placeholder_text).setVisibility(View.GONE);
                        } else {
                            tagsLayout.setVisibility(View.INVISIBLE);
                            findViewById(R.id.placeholder_text).setVisibility(View.VISIBLE);
                        }

                        tagsLayout.clearTags();
                        for (Tag tag : selectedTags) {
                            tagsLayout.addTag(tag);
                        }
                        tagsLayout.layoutTags();
                    }
                });
            }
            break;
        }
    }

    @Override
    protected
    void onCreate(Bundle bundle) {
        // Calls the base activity's initBase with the saved bundle rather than the framework
        // onCreate directly.
        super.initBase(bundle, this);
        setContentView(R.layout.layout_save_heart_rate);
        trackScreen("Save Heart Rate");
        // Restores state written by onSaveInstanceState; a missing key leaves the field null, so
        // initData reads the intent instead.
        if (bundle != null && bundle.containsKey("ss.key.content_item")) {
            contentItem = bundle.getParcelable("ss.key.content_item");
        }

        // Restored tags are kept in the field and turned into chips later by initData.
        if (bundle != null && bundle.containsKey("ss.key.tags")) {
            tags = bundle.getParcelableArrayList("ss.key.tags");
        }
    }

    @Override
    protected
    void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Consumes the static flag so the refresh with false happens once for each time the flag
        // was set.
        if (pendingRatingPrompt) {
            AdsSetup.refreshAds(getHost(), false);
            pendingRatingPrompt = false;
        }
    }

    @Override
    protected
    void onSaveInstanceState(Bundle outState) {
        // The current smiley, measuring type and chip tags are copied into fields before saving,
        // so onCreate can restore them after a configuration change instead of rereading the
        // intent extra.
        contentItem.setSmiley(smileyRatingView.getRating());
        contentItem.setMeasuringType(measuringTypeSpinner.getSelectedItemPosition());
        // Keeping this list in the field also means a later initData in the same instance re-adds
        // these chips.
        tags = tagsLayout.getTags();
        outState.putParcelable("ss.key.content_item", contentItem);
        outState.putParcelableArrayList("ss.key.tags", tags);
        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public
    void initViews() {
        // Binds every widget field that initData and initListeners use, so it must run before
        // them.
        heartRateText = findViewById(R.id.heart_rate);
        measuringTypeSpinner = findViewById(R.id.measuring_type);
        notesEditText = findViewById(R.id.notes);
        homeWorkoutsView = findViewById(R.id.home_workouts);

        expandCollapseView = findViewById(R.id.expand_collapse);
        shareGraphView = findViewById(R.id.share_graph);

        segmentedResultView = findViewById(R.id.segmented_result_view);
        tagsLayout = findViewById(R.id.chip_view);
        smileyRatingView = findViewById(R.id.smiley_rating);
        addRecordButton = findViewById(R.id.add_record);

        // Spinner items come from a string-array resource; their positions are what
        // createSegmentRanges compares against and what is stored as the measuring type.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.pulse_measuring_type, R.layout.row_simple_spinner_item);

        measuringTypeSpinner.setAdapter(adapter);

        // Chips start invisible; initData or the tag picker shows them only when there are tags.
        tagsLayout.setVisibility(View.INVISIBLE);

        // Touches handled by the rating view are not passed on to the scroll view
        ((NestedScrollView) findViewById(R.id.root_scroll_view))
                .setOnTouchListener(new View.OnTouchListener() {
                    public
                    boolean onTouch(View v, MotionEvent event) {
                        // The rating view's return value decides whether the scroll view treats
                        // the touch as consumed.
                        return smileyRatingView.onTouchEvent(event);
                    }
                });

        // Graph starts collapsed with its share button hidden, matching the expand toggle's
        // unrotated state.
        graphExpanded = false;
        findViewById(R.id.graph_container).setVisibility(View.GONE);
        shareGraphView.setVisibility(View.GONE);

        // Any exception is ignored, leaving the promotion view with the visibility it already had
        // and homeWorkoutsShown unchanged.
        try {
            if (homeWorkoutsView != null) {
                // Promotion is hidden when shouldShowAds() is true, the device language is not
                // supported by the navigation menu, or the target package is already installed.
                if (BaseApplication.shouldShowAds() ||
                        !NavigationMenu.isSupportedLanguage(Locale.getDefault().getLanguage()) ||
                        IntentUtils.isPackageInstalled("com.pixelbytes.homeworkouts")) {
                    homeWorkoutsView.setVisibility(View.GONE);
                } else {
                    DroidTextView title = homeWorkoutsView.findViewById(R.id.title);
                    DroidTextView description = homeWorkoutsView.findViewById(R.id.description1);

                    title.setText(R.string.label_home_workouts);
                    description.setText(R.string.info_home_workouts);

                    homeWorkoutsView.setVisibility(View.VISIBLE);
                    // Set only here, so the click handler targets this package only when this
                    // branch ran.
                    homeWorkoutsShown = true;
                }
            }
        } catch (Exception e) {

        }
    }
}
