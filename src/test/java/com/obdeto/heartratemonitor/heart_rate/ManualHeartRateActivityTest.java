package com.obdeto.heartratemonitor.heart_rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obdeto.heartratemonitor.R;
import com.valrimex.library.widgets.complex.DroidChipLayout;
import com.valrimex.library.widgets.complex.DroidDateTimeView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.tag.Tag;
import app.tags.TagPicker;
import data.RecordRepository;
import model.HeartRateRecord;

@RunWith(RobolectricTestRunner.class)
public class ManualHeartRateActivityTest {

    private static <T extends Activity> T open(Class<T> type, HeartRateRecord record) {
        Intent intent = new Intent().putExtra("droid_intent_item", record);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualRejectsEmptyOutOfRangeAndFutureValuesAndStores72() {
        ManualHeartRateActivity activity = open(ManualHeartRateActivity.class, null);
        EditText input = activity.findViewById(R.id.heart_rate);
        DroidDateTimeView dateTime = activity.findViewById(R.id.date_time);

        click(activity, R.id.add_record);
        assertNotNull(input.getError());
        input.setText("30");
        input.setError(null);
        click(activity, R.id.add_record);
        assertNotNull(input.getError());

        input.setText("72");
        dateTime.setDateWithTime(System.currentTimeMillis() + 86400000L);
        click(activity, R.id.add_record);
        assertFalse(activity.isFinishing());
        assertTrue(RecordRepository.getRecords(0).isEmpty());

        dateTime.setDateWithTime(System.currentTimeMillis() - 3600000L);
        click(activity, R.id.add_record);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HeartRateRecord stored = RecordRepository.getRecords(0).get(0);
        assertEquals(72, stored.getHeartRate());
        assertEquals(2, stored.getSource());
    }

    @Test
    public void tagPickerKeepsABuiltInTagAndAddsATappedOne() {
        ManualHeartRateActivity activity = open(ManualHeartRateActivity.class, null);
        DroidChipLayout chips = activity.findViewById(R.id.chip_view);
        ArrayList<Tag> defaults = TagPicker.getDefaultTags(activity);
        chips.addTag(defaults.get(defaults.size() - 1));
        click(activity, R.id.tags_container);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RecyclerView) picker.findViewById(R.id.list_view)).getChildAt(0).performClick();
        picker.findViewById(R.id.button_accept).performClick();

        assertEquals(2, chips.getTags().size());
        assertEquals(-2, chips.getTags().get(0).getId());
        assertEquals(-11, chips.getTags().get(1).getId());
    }
}
