/*
 * Drives the main activity through its navigation drawer and screens with Robolectric, checking
 * which fragment is shown or which activity is started by each action. setUp seeds two user
 * profiles with heart rate records, selects the first through preferences, grants the camera and
 * runs async tasks inline. Helpers then simulate drawer taps, row taps, button clicks and preview
 * surface events, each followed by idling the main looper so posted work completes before
 * assertions. Tests cover drawer routing, history and profile switching across recreation, the
 * camera measurement flow, trends, users, notes, tags and the camera permission path.
 */
package com.obdeto.heartratemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.heartratemonitor.heart_rate.SaveHeartRateActivity;
import com.obdeto.heartratemonitor.heart_rate.UpdateHeartRateActivity;
import com.obdeto.heartratemonitor.purchases.PurchasesActivity;
import com.obdeto.heartratemonitor.settings.SettingsActivity;
import com.obdeto.heartratemonitor.splash.CameraPermissionActivity;
import com.obdeto.heartratemonitor.users.AddUpdateUserActivity;
import com.valrimex.library.permission.DroidPermissionActivity;
import com.valrimex.library.permission.DroidPermissionManager;
import com.valrimex.library.plugins.DroidFeedbackActivity;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidSpinner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import app.adapter.TimelineAdapter;
import app.history.HistoryFragment;
import app.history.TrendsFragment;
import app.users.UsersFragment;
import data.ProfileHelper;
import data.RecordRepository;
import heartrate.FingerFrames;
import measure.HeartRateMeasureFragment;
import model.HeartRateRecord;
import model.UserProfile;
import navigation.NavigationAdapter;
import notes.NotesFragment;
import preferences.PreferenceHelper;
import tags.TagsFragment;
import tutorial.TutorialFragment;

/** Anna (selected, 30, readings in two months) and Ben (one reading); the main screen on measure. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"heartrate", "measure"})
public class HeartRateMonitorActivityTest {
    // Kept so the rotation test can recreate the activity; activity is reassigned whenever a new
    // instance is built.
    private ActivityController<HeartRateMonitorActivity> controller;
    private HeartRateMonitorActivity activity;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline, so loads finish during the calling step instead of on a
        // background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted up front because without it the activity finishes and starts the permission
        // screen, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The first user gets two records and the second user one; the trailing values are heart
        // rate and timestamp pairs.
        int anna = addUser("Anna", 1, 70, 1767312000000L, 80, 1770000000000L);
        addUser("Ben", 2, 95, 1767312000000L);
        // Selecting the first user makes it the profile shown in the drawer header and in History.
        PreferenceHelper.putInt("selected_user_id", anna);
        // setup carries the activity through create, start, resume and visible, so the measure
        // screen is already attached.
        controller = Robolectric.buildActivity(HeartRateMonitorActivity.class).setup();
        activity = controller.get();
        idle();
    }

    // bpmAndTimes must have even length: each even index is a heart rate and the following odd
    // index its timestamp.
    private static int addUser(String name, int order, long... bpmAndTimes) {
        UserProfile user = new UserProfile();
        user.setName(name);
        user.setAge(30);
        user.setSortOrder(order);
        // The inserted row id is narrowed to int, the type the records and preferences use.
        int id = (int) ProfileHelper.insertUser(user);
        for (int i = 0; i < bpmAndTimes.length; i += 2) {
            HeartRateRecord record = new HeartRateRecord();
            record.setProfileId(id);
            record.setHeartRate((int) bpmAndTimes[i]);
            record.setTimestamp(bpmAndTimes[i + 1]);
            RecordRepository.insert(record);
        }
        return id;
    }

    private static void idle() {
        // Advances the paused main looper by one second, running posted and delayed work that
        // falls within it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the drawer entry with this id, as a user does with the drawer open. */
    private void tap(int id) {
        // Opened without animation so the drawer list is laid out and clickable at once.
        activity.drawerLayout.openDrawer(Gravity.START, false);
        ExpandableListView list = activity.findViewById(R.id.navigation_view);
        NavigationAdapter adapter = (NavigationAdapter) list.getExpandableListAdapter();
        // Walks the flat visible positions, unpacks each into group and child, and clicks the row
        // whose entry id matches; the child index is negative for group rows.
        for (int i = 0; i < list.getCount(); i++) {
            long p = list.getExpandableListPosition(i);
            int g = ExpandableListView.getPackedPositionGroup(p), c = ExpandableListView.getPackedPositionChild(p);
            if ((c < 0 ? adapter.getGroup(g) : adapter.getChild(g, c)).getId() == id) {
                list.performItemClick(null, i, 0);
            }
        }
        activity.drawerLayout.closeDrawer(Gravity.START, false); // the close animation ends
        idle();
    }

    private static void tapRow(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        // Touching two pixels inside the row's top-left corner keeps the tap within that row.
        float x = view.getX() + 2, y = view.getY() + 2;
        long now = SystemClock.uptimeMillis();
        // A down then an up at the same point, 10 ms apart, is delivered as a tap rather than a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Fragment shown() {
        // The fragment currently in the content container, which drawer entries replace.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private Intent next() {
        // Pops the next started intent, so each one is read only once; null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void click(int id) {
        // Looks the view up inside the shown fragment, so ids shared by several screens resolve to
        // the current one.
        shown().getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void drawerEntriesShowTheirScreens() {
        assertTrue(shown() instanceof HeartRateMeasureFragment);
        // Each drawer id is paired by index with the fragment class it must show, so the two
        // arrays must stay aligned.
        int[] ids = {R.id.navigation_history, R.id.navigation_trends, R.id.navigation_users,
                R.id.navigation_tutorial, R.id.navigation_notes, R.id.navigation_tags};
        Class<?>[] screens = {HistoryFragment.class, TrendsFragment.class, UsersFragment.class,
                TutorialFragment.class, NotesFragment.class, TagsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i]);
            assertEquals(screens[i], shown().getClass());
        }
    }

    @Test
    public void otherDrawerEntriesStartTheirIntents() {
        tap(R.id.navigation_settings);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.navigation_purchase);
        assertEquals(PurchasesActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.navigation_feedback);
        assertEquals(DroidFeedbackActivity.class.getName(), next().getComponent().getClassName());
        Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
        // Registered so the store view intent for this app resolves in the package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        tap(R.id.navigation_rate_app);
        assertEquals(market, next().getData());
        tap(R.id.navigation_share);
        // Share starts a chooser whose wrapped target intent carries the share text.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_app_content), share.getStringExtra(Intent.EXTRA_TEXT));
        // a companion app that is missing is offered for install first; an installed one opens directly
        tap(R.id.navigation_compare_me);
        // Confirming the dialog's positive button opens the store page of the missing app.
        activity.dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(next().getDataString().startsWith("market://details?id=com.obdeto.compareapp"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.obdeto.healthcalculator";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // Cleared so the next assertion can show that this entry opens no dialog.
        activity.dialog = null;
        tap(R.id.navigation_health_calculator);
        assertEquals(null, activity.dialog);
        // With the package installed, the entry still leads to a store page here, and no dialog is
        // shown.
        assertTrue(next().getDataString().startsWith("market://details?id=com.obdeto.healthcalculator"));
        tap(R.id.navigation_exit);
        // Exit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyShowsTheUsersMonthsAndFollowsTheSelectedProfile() {
        TextView header = activity.findViewById(R.id.user_name);
        // The drawer header shows the selected user.
        assertEquals("Anna", header.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.go_pro_footer).getVisibility());
        tap(R.id.navigation_history);
        RecyclerView list = shown().getView().findViewById(R.id.list_view);
        // The selected user's two records fall into two month groups.
        assertEquals(2, ((TimelineAdapter) list.getAdapter()).getGroups().size());
        // Tapping row 1 opens the update screen for the record with heart rate 80.
        tapRow(list, 1);
        Intent update = next();
        assertEquals(UpdateHeartRateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(80, ((HeartRateRecord) update.getParcelableExtra("droid_intent_item")).getHeartRate());
        tap(R.id.navigation_share); // only starts the share sheet: History stays on screen
        next();
        // After the share intent, the selected user name view is still visible, so History stayed
        // on screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_user_name).getVisibility());

        // After a rotation the restored History still follows the profile switch.
        activity = controller.recreate().get();
        idle();
        // Views are looked up again because the old ones belong to the destroyed activity.
        header = activity.findViewById(R.id.user_name);
        list = shown().getView().findViewById(R.id.list_view);
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.findViewById(R.id.switch_profile).performClick();
        idle();
        tapRow((RecyclerView) activity.findViewById(R.id.profile_list), 0); // newest profile first: Ben
        assertEquals("Ben", header.getText().toString());
        // The restored list's first group now holds the second user's only reading, 95.
        TimelineAdapter.MonthGroup month = (TimelineAdapter.MonthGroup) ((TimelineAdapter) list.getAdapter()).getGroups().get(0);
        assertEquals(95, month.entries.get(0).getHeartRate());
        // The drawer stays open after the profile switch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_view).getVisibility());

        activity.drawerLayout.closeDrawer(Gravity.START, false);
        // Back from History returns to the measure screen.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof HeartRateMeasureFragment);
    }

    /** Creates or destroys the measure screen's preview surface, as the window does. */
    private static void surface(HeartRateMeasureFragment measure, boolean created) {
        // Notifies every callback registered on the shadow's fake holder, since no real surface is
        // ever created.
        SurfaceView preview = measure.getView().findViewById(R.id.preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void measureGoesFromTapToTheSaveScreenWithTheSamples() throws Exception {
        HeartRateMeasureFragment measure = (HeartRateMeasureFragment) shown();
        surface(measure, true);
        // With the surface created, tapping the root view starts a measurement.
        click(R.id.root_view);
        // The camera field is private, so reflection reads it in order to feed preview frames.
        Field field = HeartRateMeasureFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(measure);
        Camera.Size size = camera.getParameters().getPreviewSize();
        long start = SystemClock.uptimeMillis();
        // Loops until the static measuring flag clears or 40 seconds of simulated time pass, each
        // time idling 33 ms and then delivering a synthetic finger frame for a 72 beats per minute
        // signal, timed from the start.
        while (HeartRateMeasureFragment.measuring && SystemClock.uptimeMillis() - start < 40000) {
            ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
            shadowOf(camera).invokePreviewCallback(FingerFrames.finger(size.width, size.height, 72, SystemClock.uptimeMillis() - start));
        }
        // The extra three seconds let any delayed navigation to the save screen run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent save = next();
        assertEquals(SaveHeartRateActivity.class.getName(), save.getComponent().getClassName());
        HeartRateRecord record = save.getParcelableExtra("droid_intent_item");
        // The measured rate may differ from the synthetic 72 by up to 4.
        assertEquals(72, record.getHeartRate(), 4);
        assertTrue(record.getGraphPoints().size() > 0);
    }

    @Test
    public void aMeasurementCutOffByLeavingStartsOverOnAFreshScreen() {
        HeartRateMeasureFragment measure = (HeartRateMeasureFragment) shown();
        surface(measure, true);
        click(R.id.root_view);
        // Destroying and recreating the surface cuts off the running measurement before the second
        // tap.
        surface(measure, false);
        surface(measure, true);
        click(R.id.root_view);
        // The tap after the cut-off must show a new measure fragment instance, not the old one.
        assertNotSame(measure, shown());
        assertTrue(shown() instanceof HeartRateMeasureFragment);
    }

    @Test
    public void trendsShowTheIdealRangeAndSwitchCharts() {
        tap(R.id.navigation_trends);
        TrendsFragment trends = (TrendsFragment) shown();
        View root = trends.getView();
        // age 30, gender 0: maximum 187, ideal 40-55 % of it
        assertEquals("75 - 103", ((DroidValueUnitView) root.findViewById(R.id.ideal_heart_rate_range)).getValue());
        assertEquals(View.VISIBLE, root.findViewById(R.id.day_chart).getVisibility());
        DroidSpinner type = root.findViewById(R.id.chart_type);
        // After selecting position 1, the second chart type, the click callback is invoked
        // directly.
        type.setSelectedItemPosition(1);
        trends.onItemClicked(type, 1);
        // The month chart replaces the day chart.
        assertEquals(View.GONE, root.findViewById(R.id.day_chart).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.month_chart).getVisibility());
    }

    @Test
    public void usersOpenAddAndEditAndAskToUpgradeForAnotherUser() {
        tap(R.id.navigation_users);
        // Without the app_value_1 flag, adding another user shows a dialog and starts no activity.
        click(R.id.add_record);
        assertTrue(activity.dialog.isShowing());
        assertEquals(null, next());
        // With app_value_1 set, the same button opens the add screen.
        PreferenceHelper.putBoolean("app_value_1", true);
        click(R.id.add_record);
        Intent add = next();
        assertEquals(AddUpdateUserActivity.class.getName(), add.getComponent().getClassName());
        // Intent type 0 marks adding and 1 marks editing.
        assertEquals(0, add.getIntExtra("droid_intent_type", -1));
        // Row 1 holds the second user.
        tapRow((RecyclerView) shown().getView().findViewById(R.id.list_view), 1);
        Intent edit = next();
        assertEquals(1, edit.getIntExtra("droid_intent_type", -1));
        assertEquals("Ben", ((UserProfile) edit.getParcelableExtra("droid_intent_item")).getName());
        activity.findViewById(R.id.add_user).performClick(); // the drawer's add user
        idle();
        assertEquals(0, next().getIntExtra("droid_intent_type", -1));
    }

    @Test
    public void notesAreAddedEditedAndDeleted() {
        tap(R.id.navigation_notes);
        RecyclerView list = shown().getView().findViewById(R.id.list_view);
        click(R.id.add_record);
        // The note text keeps its line break through save and display.
        writeNoteAndPress("Slept\nbadly", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Slept\nbadly", noteText(list));
        // Tapping the note reopens the dialog for editing.
        tapRow(list, 0);
        writeNoteAndPress("Slept well", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Slept well", noteText(list));
        tapRow(list, 0);
        // The negative button of the edit dialog deletes the note, leaving the list empty.
        writeNoteAndPress(null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static void writeNoteAndPress(String text, int button) {
        // Takes the most recently shown dialog, the one the preceding click or tap opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            ((TextView) dialog.findViewById(R.id.note_text)).setText(text);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    private static String noteText(RecyclerView list) {
        // Also asserts that the list holds exactly one note before reading row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) list.getChildAt(0).findViewById(R.id.notes)).getText().toString();
    }

    @Test
    public void tagsListBuiltInTagsAndAddOne() {
        PreferenceHelper.putBoolean("app_value_1", true);
        tap(R.id.navigation_tags);
        RecyclerView list = shown().getView().findViewById(R.id.list_view);
        // Number of built-in tags before any are added.
        int builtIn = list.getAdapter().getItemCount();
        click(R.id.add_record);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.tag_name);
        name.setText(activity.getString(R.string.label_stress)); // a built-in name is refused
        dialog.findViewById(R.id.add_record).performClick();
        // The refusal sets the exists error on the field and adds nothing.
        assertEquals(activity.getString(R.string.error_tag_exists), String.valueOf(name.getError()));
        assertEquals(builtIn, list.getAdapter().getItemCount());
        name.setText("Coffee");
        dialog.findViewById(R.id.add_record).performClick();
        idle();
        assertEquals(builtIn + 1, list.getAdapter().getItemCount());
        // The new tag appears in the first row.
        assertEquals("Coffee", ((TextView) list.getChildAt(0).findViewById(R.id.chip_text)).getText().toString());
    }

    @Test
    public void withoutTheCameraThePermissionScreenAsksAndReturns() {
        // Denied before a fresh activity is built, overriding the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(HeartRateMonitorActivity.class).setup().get();
        // Without the permission the activity finishes at once and starts the permission screen.
        assertTrue(activity.isFinishing());
        Intent ask = next();
        assertEquals(CameraPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission screen is built with the intent the main activity sent.
        Activity screen = Robolectric.buildActivity(CameraPermissionActivity.class, ask).setup().get();
        screen.findViewById(R.id.grant_permission).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(DroidPermissionActivity.class.getName(), request.getComponent().getClassName());
        // Delivers a result with the camera granted, as the permission library's receiver would
        // receive it.
        new DroidPermissionManager.Receiver().onReceive(screen, new Intent()
                .putExtra("__permissions__", new String[]{Manifest.permission.CAMERA})
                .putExtra("__grant_results__", new int[]{PackageManager.PERMISSION_GRANTED}));
        // On grant the permission screen finishes and starts the main activity again.
        assertTrue(screen.isFinishing());
        assertEquals(HeartRateMonitorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
