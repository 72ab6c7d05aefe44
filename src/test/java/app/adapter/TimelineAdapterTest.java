/*
 * Builds five March records from two years and shows them through TimelineAdapter in a laid-out
 * RecyclerView. It checks that each year becomes a section with a header giving the month title
 * and the minimum, maximum and average bpm. It also checks that a row shows at most four tag icons
 * and that clicking a header collapses its section.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.tag.Tag;
import app.ui.util.DateFormatUtils;
import model.HeartRateRecord;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TimelineAdapterTest {

    /**
     * A record at 10:00 on the given March day in the default time zone, with only timestamp and
     * bpm set.
     */
    private static HeartRateRecord record(int year, int day, int bpm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.MARCH, day, 10, 0);
        HeartRateRecord record = new HeartRateRecord();
        record.setTimestamp(calendar.getTimeInMillis());
        record.setHeartRate(bpm);
        return record;
    }

    /**
     * Reads the value text of the DroidValueUnitView with the given id inside a header.
     */
    private static String value(View header, int id) {
        return ((DroidValueUnitView) header.findViewById(id)).getValue();
    }

    @Test
    public void monthsOfTwoYearsFormTwoSectionsWithTheirStatsAndOneCollapses() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        // Newest first, as the history screen passes them: March 2024, then March 2023
        List<HeartRateRecord> records = Arrays.asList(record(2024, 20, 90), record(2024, 2, 61),
                record(2023, 28, 70), record(2023, 3, 71), record(2023, 1, 72));
        // Five copies of one tag, stored as JSON on the newest record so the icon limit can be
        // tested.
        List<Tag> tags = new ArrayList<>(Collections.nCopies(5, new Tag(-1, "ic_tag", "Stress", 0)));
        records.get(0).setTagsJson(new Gson().toJson(tags));
        TimelineAdapter adapter = new TimelineAdapter(activity, records);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Set as content, measured and laid out so the RecyclerView creates its child rows and
        // they can be read by index.
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Two headers and five records: header 2024, two rows, header 2023, three rows.
        assertEquals(7, adapter.getItemCount());
        View march2024 = list.getChildAt(0);
        // Index 3 is the second header, after header 2024 at 0 and its rows at 1 and 2.
        View march2023 = list.getChildAt(3);
        assertEquals(DateFormatUtils.formatMonthYear(records.get(0).getTimestamp()), ((TextView) march2024.findViewById(R.id.timeline_title)).getText().toString());
        // For 2024 the readings are 90 and 61: minimum 61, maximum 90, and the mean of 75.5 is
        // shown as 75.
        assertEquals(Arrays.asList("61", "90", "75"), Arrays.asList(value(march2024, R.id.minimum), value(march2024, R.id.maximum), value(march2024, R.id.average)));
        // For 2023 the readings are 70, 71 and 72: minimum 70, maximum 72 and average 71.
        assertEquals(Arrays.asList("70", "72", "71"), Arrays.asList(value(march2023, R.id.minimum), value(march2023, R.id.maximum), value(march2023, R.id.average)));
        // The row shows at most four tag icons
        assertEquals(4, ((ViewGroup) list.getChildAt(1).findViewById(R.id.container1)).getChildCount());

        // A click on the first header's collapsing container leaves section 0 reported as not
        // expanded.
        march2024.findViewById(R.id.collapsing_container).performClick();
        assertFalse(adapter.isSectionExpanded(0));
    }
}
