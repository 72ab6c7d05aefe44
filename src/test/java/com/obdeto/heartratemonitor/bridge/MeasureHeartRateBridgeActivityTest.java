/*
 * Robolectric tests that drive the heart-rate bridge screen from camera frames to its result.
 * tapToStart builds the activity, runs each surfaceCreated callback registered on the preview's
 * fake holder so the screen can open its camera, and then taps the root view. measure pushes
 * generated finger frames through the camera's preview callback and moves the main looper's clock
 * between them. Each test then reads shared static state (the screen's measuring flag and
 * HeartRateMonitor.state), the activity's result or dialog, and RecordRepository.
 */
package com.obdeto.heartratemonitor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.obdeto.heartratemonitor.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import data.RecordRepository;
import heartrate.FingerFrames;
import heartrate.HeartRateMonitor;
import model.HeartRateRecord;

/** The monitor and the screen read Robolectric's clock: their packages are instrumented. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"heartrate", "com.obdeto.heartratemonitor.bridge"})
public class MeasureHeartRateBridgeActivityTest {

    /** Opens the screen, lets its surface open the camera and taps to start. */
    private MeasureHeartRateBridgeActivity tapToStart() {
        MeasureHeartRateBridgeActivity activity = Robolectric.buildActivity(MeasureHeartRateBridgeActivity.class).setup().get();
        // The fake holder keeps the callbacks the screen registered, so calling them here is how
        // the screen's surface lifecycle runs in the test.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) activity.findViewById(R.id.preview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The tap on the root view starts the measurement; the caller then feeds frames.
        activity.findViewById(R.id.root_view).performClick();
        return activity;
    }

    /**
     * Feeds a finger pulsing at 72 bpm, a frame every 33 ms or more (Robolectric's clock also
     * moves as the screen sets its texts), with one pause of gapMs at 8 s.
     */
    private void measure(MeasureHeartRateBridgeActivity activity, long gapMs) {
        // Frames are built at the camera's preview size so the preview callback receives frames of
        // the size it expects.
        Camera camera = activity.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        long start = SystemClock.uptimeMillis();
        boolean paused = false;
        // The loop stops as soon as the screen clears its static measuring flag, or after 40 s of
        // clock time, so a screen that never stops cannot hang the test.
        while (MeasureHeartRateBridgeActivity.measuring && SystemClock.uptimeMillis() - start < 40000) {
            long t = SystemClock.uptimeMillis() - start;
            // The first time the elapsed time passes 8000 ms, the clock moves by gapMs instead of
            // 33 ms, and paused is then set so this happens only once. With gapMs = 9000, the next
            // frame is timed about 17 s after start, so no frames arrive for 9 s.
            ShadowLooper.idleMainLooper(t > 8000 && !paused ? gapMs : 33, TimeUnit.MILLISECONDS);
            paused |= t > 8000;
            // Elapsed time is read again after idling because setting texts also moves the clock,
            // and the frame must match the time the monitor sees.
            t = SystemClock.uptimeMillis() - start;
            shadowOf(camera).invokePreviewCallback(FingerFrames.finger(size.width, size.height, 72, t));
        }
        // A final 2 s of idling runs the work the screen posted when it stopped, such as finishing
        // or showing its dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void measurementReturnsTheRateAndStoresIt() {
        MeasureHeartRateBridgeActivity activity = tapToStart();
        measure(activity, 33);

        // A completed measurement finishes the screen with RESULT_OK and puts the rate in the
        // "heart_rate" extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int bpm = shadowOf(activity).getResultIntent().getIntExtra("heart_rate", 0);
        // Beats are timed in whole frames: one frame of about 50 ms on an 833 ms beat is 4 bpm.
        assertEquals(72, bpm, 4);
        // The same rate is stored for profile 0 with source 1, and the stored graph JSON has
        // "time" keys.
        ArrayList<HeartRateRecord> stored = RecordRepository.getRecords(0);
        assertEquals(1, stored.size());
        assertEquals(bpm, stored.get(0).getHeartRate());
        assertEquals(1, stored.get(0).getSource());
        assertTrue(stored.get(0).getGraphJson().contains("\"time\""));
    }

    @Test
    public void gapOverEightSecondsShowsTheRetryDialog() {
        MeasureHeartRateBridgeActivity activity = tapToStart();
        measure(activity, 9000);

        // After the 9 s pause the monitor's state is 3, the screen stays open with the no-pulse
        // message in its dialog, and nothing is stored.
        assertEquals(3, HeartRateMonitor.state);
        assertFalse(activity.isFinishing());
        assertTrue(activity.dialog.isShowing());
        assertEquals(activity.getString(R.string.error_no_pulse_measured),
                ((TextView) activity.dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(0, RecordRepository.getRecords(0).size());
    }

    @Test
    public void aMeasurementCutOffByLeavingStartsOverOnAFreshScreen() {
        MeasureHeartRateBridgeActivity activity = tapToStart();
        // Destroying and re-creating the surface while the measurement runs interrupts it before
        // the next tap.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) activity.findViewById(R.id.preview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        activity.findViewById(R.id.root_view).performClick();
        // After the tap and 1 s of idling, measuring is false and this activity instance is
        // destroyed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(MeasureHeartRateBridgeActivity.measuring);
        assertTrue(activity.isDestroyed());
    }
}
