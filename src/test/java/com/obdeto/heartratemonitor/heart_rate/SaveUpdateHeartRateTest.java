/*
 * Robolectric tests for the measured-save, update and manual-entry heart-rate screens. A record
 * reaches each screen through the "droid_intent_item" extra and is read back through
 * RecordRepository for profile 0. measured builds a 72 bpm reading at timestamp 1000 with the
 * graph points (0,0), (1,10) and (2,20). The touch helpers send a whole gesture to the decor view
 * and then idle the main looper, so work posted by the screen runs before the assertions.
 * scrollFromTheNotes checks that a drag which starts on the notes field still scrolls the root
 * scroll view.
 */
package com.obdeto.heartratemonitor.heart_rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obdeto.heartratemonitor.R;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.complex.DroidChipLayout;
import com.valrimex.library.widgets.complex.DroidDateTimeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.tag.Tag;
import app.tags.TagPicker;
import chart.GraphPoint;
import data.RecordRepository;
import model.HeartRateRecord;

@RunWith(RobolectricTestRunner.class)
public class SaveUpdateHeartRateTest {

    /**
     * Returns a new instance on each call, so a test can change the timestamp or points of one
     * copy without affecting another.
     */
    private static HeartRateRecord measured() {
        HeartRateRecord record = new HeartRateRecord();
        record.setHeartRate(72);
        record.setTimestamp(1000L);
        List<GraphPoint> points = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GraphPoint point = new GraphPoint();
            point.setX(i);
            point.setY(i * 10);
            points.add(point);
        }
        record.setGraphPoints(points);
        return record;
    }

    /**
     * The record may be null, as for manual entry. Idling after setup runs anything the screen
     * posted while it opened, before the test touches its views.
     */
    private static <T extends Activity> T open(Class<T> type, HeartRateRecord record) {
        Intent intent = new Intent().putExtra("droid_intent_item", record);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger put down on the screen at x, y, moved by dy and lifted. */
    private static void drag(Activity activity, float x, float y, float dy) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags up from the notes field and returns how far the screen scrolled. */
    private static int scrollFromTheNotes(Activity activity) {
        View notes = activity.findViewById(R.id.notes);
        int[] at = new int[2];
        notes.getLocationOnScreen(at);
        // The start point is 10 px inside the field's left edge, at its vertical middle. Moving
        // the finger 200 px up makes the content scroll, so getScrollY becomes positive.
        drag(activity, at[0] + 10, at[1] + notes.getHeight() / 2f, -200);
        return activity.findViewById(R.id.root_scroll_view).getScrollY();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveStoresTheMeasuredReadingWithItsDetails() {
        // Two readings, at timestamps 1000 and 2000, are stored before the screen opens with
        // another reading at 1000.
        RecordRepository.insert(measured());
        HeartRateRecord other = measured();
        other.setTimestamp(2000L);
        RecordRepository.insert(other);
        SaveHeartRateActivity activity = open(SaveHeartRateActivity.class, measured());
        ((DroidChipLayout) activity.findViewById(R.id.chip_view)).addTag(new Tag(-7, "ic_stress", "Stress", 1));
        // A tap on the second face rates; a drag from the notes then scrolls the screen and keeps the
        // rating.
        View smiley = activity.findViewById(R.id.smiley_rating);
        int[] at = new int[2];
        smiley.getLocationOnScreen(at);
        // With dy = 0 this is a tap at 30% of the rating view's width, which the later assertion
        // expects to be stored as smiley 2.
        drag(activity, at[0] + smiley.getWidth() * 3 / 10f, at[1] + smiley.getHeight() / 2f, 0);
        assertTrue(scrollFromTheNotes(activity) > 0);
        ((EditText) activity.findViewById(R.id.notes)).setText("after coffee");
        click(activity, R.id.add_record);

        // The saved record keeps the tag, the smiley, the notes and source 1. Its graph JSON holds
        // "y":20.0 from the third point.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The earlier copy taken at the same time is replaced; the other reading stays.
        assertEquals(2, RecordRepository.getRecords(0).size());
        HeartRateRecord stored = RecordRepository.getRecords(0).get(0);
        assertEquals(-7, stored.getTags().get(0).getId());
        assertEquals(2, stored.getSmiley());
        assertEquals("after coffee", stored.getNotes());
        assertEquals(1, stored.getSource());
        assertTrue(stored.getGraphJson().contains("\"y\":20.0"));

        // A reading handed on without graph points is stored with no graph.
        HeartRateRecord bare = measured();
        bare.setTimestamp(3000L);
        bare.setGraphPoints(null);
        // This reading has timestamp 3000 and null graph points, so it is added as a third record
        // rather than replacing one.
        click(open(SaveHeartRateActivity.class, bare), R.id.add_record);
        assertEquals(3, RecordRepository.getRecords(0).size());
    }

    @Test
    public void shareWritesTheGraphImageAndSendsIt() throws Exception {
        SaveHeartRateActivity activity = open(SaveHeartRateActivity.class, measured());
        // The graph is expanded first, and one second of clock time lets the work that expanding
        // posts run before sharing.
        click(activity, R.id.expand_collapse);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(activity, R.id.share_graph);
        Intent chooser = null;
        // Polls at most 100 times with real 20 ms sleeps, about 2 s in all; the sleep gives work
        // off the main looper time to finish, and each idle delivers what it posted.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        // The chooser wraps the ACTION_SEND intent. Its stream is a content URI whose last path
        // segment names a file in the cache directory, and that file must not be empty.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        File image = new File(activity.getCacheDir(), uri.getLastPathSegment());
        assertTrue(image.length() > 0);
    }

    @Test
    public void updateChangesTheNotesAndDeletesTheRecord() {
        HeartRateRecord record = measured();
        // insert returns the row id as a long; setting it on the record lets the update screen
        // change that same row.
        record.setId((int) RecordRepository.insert(record));
        ActivityController<UpdateHeartRateActivity> controller = Robolectric.buildActivity(UpdateHeartRateActivity.class,
                new Intent().putExtra("droid_intent_item", record)).setup();
        ((EditText) controller.get().findViewById(R.id.notes)).setText("rested");
        ((DroidSpinner) controller.get().findViewById(R.id.measuring_type)).setSelectedItemPosition(1);
        // What was typed and picked survives a rotation.
        UpdateHeartRateActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scrollFromTheNotes(activity) > 0);
        click(activity, R.id.add_record);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("rested", RecordRepository.getRecords(0).get(0).getNotes());
        // Spinner position 1 is stored as measuring type 1.
        assertEquals(1, RecordRepository.getRecords(0).get(0).getMeasuringType());

        activity = open(UpdateHeartRateActivity.class, RecordRepository.getRecords(0).get(0));
        // Delete asks for confirmation; only the dialog's positive button removes the record and
        // finishes the screen.
        click(activity, R.id.delete_action);
        activity.dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(RecordRepository.getRecords(0).isEmpty());
    }

    @Test
    public void manualRejectsEmptyOutOfRangeAndFutureValuesAndStores72() {
        // A null record opens the screen for a new manual entry.
        ManualHeartRateActivity activity = open(ManualHeartRateActivity.class, null);
        EditText input = activity.findViewById(R.id.heart_rate);
        DroidDateTimeView dateTime = activity.findViewById(R.id.date_time);
        assertTrue(scrollFromTheNotes(activity) > 0);

        // Saving with an empty field sets an error on it. The error is cleared before 30 is tried,
        // so the second assertion sees a new error for that out-of-range value.
        click(activity, R.id.add_record);
        assertNotNull(input.getError());
        input.setText("30");
        input.setError(null);
        click(activity, R.id.add_record);
        assertNotNull(input.getError());

        input.setText("72");
        // A time one day ahead is refused: the screen stays open and nothing is stored.
        dateTime.setDateWithTime(System.currentTimeMillis() + 86400000L);
        click(activity, R.id.add_record);
        assertFalse(activity.isFinishing());
        assertTrue(RecordRepository.getRecords(0).isEmpty());

        // The same value with a time one hour back is saved with source 2.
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
        // The last default tag is added before the picker opens. The first row is then tapped and
        // the choice accepted, which leaves two chips, with ids -2 and -11 in that order.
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
