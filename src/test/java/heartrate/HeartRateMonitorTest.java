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
    private float result = -1;
    private int lastState = -1;

    private Camera startPreview() {
        HeartRateMonitor monitor = new HeartRateMonitor();
        monitor.setListener(new BeatCallback() {
            @Override public void onSignal(float derivative) { }
            @Override public void onStateChanged(int state, float beatCount) { lastState = state; }
            @Override public void onBpmUpdated(float beatCount, float bpm) { }
            @Override public void onResult(float bpm) { result = bpm; }
            @Override public void onBeat(float beatCount, float bpm) { }
        });
        Camera camera = Camera.open(0);
        camera.setParameters(HeartRateMonitor.configureCamera(camera.getParameters(), monitor));
        camera.setPreviewCallback(monitor);
        camera.startPreview();
        return camera;
    }

    @Test
    public void redFingerPulsingAt72GivesThatRate() {
        Camera camera = startPreview();
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (long t = 0; t < 30000 && result < 0; t += 33) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            shadowOf(camera).invokePreviewCallback(FingerFrames.finger(size.width, size.height, 72, t));
        }
        assertEquals(3, HeartRateMonitor.state);
        // Beats are timed in whole frames: one 33 ms frame on an 833 ms beat is about 3 bpm.
        assertEquals(72f, result, 3f);
    }

    @Test
    public void greyFrameReportsNoFinger() {
        Camera camera = startPreview();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(FingerFrames.finger(size.width, size.height, 72, 0));
        assertEquals(1, lastState);

        byte[] grey = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(grey, (byte) 128);
        ShadowSystemClock.advanceBy(Duration.ofMillis(33));
        shadowOf(camera).invokePreviewCallback(grey);
        assertEquals(0, lastState);
        assertEquals(0, HeartRateMonitor.state);
    }
}
