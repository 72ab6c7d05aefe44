/*
 * Feeds NV21 preview frames to HeartRateMonitor through Robolectric's camera shadow, with the
 * monitor as the preview callback. It records the state the monitor reports through BeatCallback.
 * A pulsing red finger frame gives state 1. A grey frame 33 ms later gives state 0, both in the
 * callback and in the monitor's static state field.
 */
package heartrate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import callback.BeatCallback;

/** The monitor's clock is Robolectric's: its package is instrumented. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "heartrate")
public class HeartRateMonitorTest {
    /**
     * This is -1 until the first onStateChanged, so an assertion fails if no state is reported.
     */
    private int lastState = -1;

    private Camera startPreview() {
        HeartRateMonitor monitor = new HeartRateMonitor();
        monitor.setListener(new BeatCallback() {
            @Override public void onSignal(float derivative) { }
            @Override public void onStateChanged(int state, float beatCount) { lastState = state; }
            @Override public void onBpmUpdated(float beatCount, float bpm) { }
            @Override public void onResult(float bpm) { }
            @Override public void onBeat(float beatCount, float bpm) { }
        });
        Camera camera = Camera.open(0);
        // Parameters from configureCamera are applied before the callback and preview start, and
        // the test reads the preview size back from them.
        camera.setParameters(HeartRateMonitor.configureCamera(camera.getParameters(), monitor));
        camera.setPreviewCallback(monitor);
        camera.startPreview();
        return camera;
    }

    @Test
    public void greyFrameReportsNoFinger() {
        Camera camera = startPreview();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first frame is at time 0 with a 72 bpm pulse.
        shadowOf(camera).invokePreviewCallback(FingerFrames.finger(size.width, size.height, 72, 0));
        assertEquals(1, lastState);

        // Every Y, U and V byte is 128, unlike the finger frame's V 200 and U 100.
        byte[] grey = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(grey, (byte) 128);
        // 33 ms is about one frame at 30 frames a second. The instrumented package lets the
        // monitor's clock calls see the advance.
        ShadowSystemClock.advanceBy(Duration.ofMillis(33));
        shadowOf(camera).invokePreviewCallback(grey);
        assertEquals(0, lastState);
        assertEquals(0, HeartRateMonitor.state);
    }
}
