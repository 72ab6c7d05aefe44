/*
 * Shows the user's saved heart rate records as a timeline that lets a record be opened for
 * editing. initViews prepares the list and empty state, and initData loads records in the
 * background. The result either fills a new TimelineAdapter or, when there are no records, shows
 * the empty state. Tapping a row opens the edit screen. The add button opens the camera measure
 * screen or manual entry. Either screen's RESULT_OK reloads the list through refresh.
 */
package app.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrimex.library.misc.layout_manager.DroidStickyHeaderLayoutManager;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.complex.DroidEmptyStateLayout;
import com.obdeto.heartratemonitor.HeartRateMonitorActivity;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.heart_rate.ManualHeartRateActivity;
import com.obdeto.heartratemonitor.heart_rate.UpdateHeartRateActivity;

import app.adapter.TimelineAdapter;
import ads.AdsSetup;
import app.BaseFragment;
import decoration.ItemSpacingDecoration;
import loader.RecordLoader;
import model.HeartRateRecord;
import preferences.PreferenceHelper;
import tasks.AsyncTask2;
import listeners.RecyclerItemClickListener;
import app.ui.util.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryFragment extends BaseFragment {

    RecyclerView recyclerView;
    DroidEmptyStateLayout emptyState;
    DroidActionButton addButton;

    /**
     * Loaded records in the reverse of the loader's order; the same list is cleared and refilled
     * on each non-empty load and handed to each new adapter.
     */
    ArrayList<HeartRateRecord> records;
    TimelineAdapter adapter;
    /**
     * True from the moment an edit screen is launched until onActivityResult runs; while true, row
     * taps are ignored so a second edit screen cannot be stacked.
     */
    boolean editing = false;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_heart_rate_history;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        getHostActivity().setToolbarTitleRes(R.string.title_history);
        trackScreen("History");
        AdsSetup.refreshAds(getHostActivity(), true);
    }

    @Override
    public void initViews() {
        addButton = findViewCasted(R.id.add_record);
        recyclerView = findViewCasted(R.id.list_view);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DimenUtils.getDimenPixelSize(R.dimen.utils_layout_recycler_view_margin, getHostActivity()), DimenUtils.dpToPx(-2f, getResources())));
        recyclerView.setHasFixedSize(true);
        emptyState = findViewCasted(R.id.empty_state);
        // Starts hidden; only the load result decides whether the empty state or the list is
        // shown.
        emptyState.hide();

        DroidStickyHeaderLayoutManager layoutManager = new DroidStickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        records = new ArrayList<>();
    }

    @Override
    public void initData() {
        // Records load asynchronously, so everything that depends on the data happens inside
        // onResult rather than after execute.
        RecordLoader recordLoader = new RecordLoader(getContext());
        recordLoader.setCallback(new AsyncTask2.TaskCallback<ArrayList<HeartRateRecord>>() {
            // A failed load leaves the current views as they were.
            @Override
            public void onError(int errorId) {

            }

            @Override
            public void onResult(ArrayList<HeartRateRecord> result) {
                // The result can arrive after the host activity is gone; returning here keeps the
                // views from being touched then.
                if (isActivityUnavailable()) {
                    return;
                }

                if (result != null && result.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyState.hide();
                    // Reverses the loader's list in place before copying it, so the timeline shows
                    // records in the opposite order to the loader's.
                    Collections.reverse(result);
                    records.clear();
                    records.addAll(result);
                    // A fresh adapter is built on every non-empty load, so a refresh replaces the
                    // shown month groups instead of updating the previous adapter.
                    adapter = new TimelineAdapter(getHostActivity(), records);
                    recyclerView.setAdapter(adapter);
                    recyclerView.addOnItemTouchListener(
                            new RecyclerItemClickListener(recyclerView,
                                    new RecyclerItemClickListener.OnSectionItemClickListener() {
                                        @Override
                                        public boolean onItemClick(View view, int sectionIndex, int rowIndex) {
                                            // Ignore taps while an edit screen is open
                                            if (editing) return false;
                                            try {
                                                // Taps arrive as section/row pairs: the section
                                                // picks a month group from the adapter currently
                                                // attached, and the row picks the record inside that
                                                // group.
                                                TimelineAdapter timelineAdapter = (TimelineAdapter) recyclerView.getAdapter();
                                                TimelineAdapter.MonthGroup group = timelineAdapter.getGroups().get(sectionIndex);
                                                HeartRateRecord item = group.entries.get(rowIndex);
                                                Intent intent = new Intent(getHostActivity(), UpdateHeartRateActivity.class);
                                                intent.putExtra("droid_intent_item", item);
                                                // The record goes to the edit screen under the
                                                // droid_intent_item extra; its result returns
                                                // through onActivityResult.
                                                startActivityForResult(intent, 6942);
                                                // Set only after the launch; if the lookup or launch
                                                // throws, the catch drops the tap and editing stays
                                                // false, so later taps still respond.
                                                editing = true;
                                            } catch (Exception exception) {
                                            }
                                            return false;
                                        }
                                    }
                            )
                    );

                } else {
                    // With no records the list is made invisible rather than removed, and the
                    // empty state takes its place.
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyState.show();
                }
            }
        }).execute();
    }

    @Override
    public void initListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enable_camera_pulse preference defaults to true; when on, the host switches
                // to its measure destination instead of opening manual entry for result 6941.
                if (PreferenceHelper.getBoolean("enable_camera_pulse", true)) {
                    ((HeartRateMonitorActivity) getHostActivity()).navigateTo(R.id.navigation_measure);
                } else {
                    Intent ratePulseIntent = new Intent(getHostActivity(), ManualHeartRateActivity.class);
                    startActivityForResult(ratePulseIntent, 6941);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including cancellations, so row taps work again however the
        // edit or entry screen was closed.
        editing = false;
        // The request code is not checked: RESULT_OK from either the edit screen or manual entry
        // triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
        AdsSetup.refreshAds(getHostActivity(), true);
    }

    @Override
    public void refresh() {
        // Refreshing is a full reload through initData, rebuilding the adapter.
        initData();
    }
}
