/*
 * Turns camera preview frames into a heart rate by tracking how the average red level of each
 * frame rises and falls. configureCamera picks a small preview size and a frame rate, records the
 * frame size and raises the minimum sampling gap. onPreviewFrame then checks with YuvAnalyzer that
 * red dominates the frame, averages the red channel and hands that value to detectBeat. detectBeat
 * filters the signal, finds beats from sign changes in its derivative and reports progress through
 * the BeatCallback. The static state tracks the measurement: 0 when red does not dominate, 1 while
 * the first beats are gathered, 2 while the rate is refined, 3 with a result and 4 when the final
 * rate falls outside 35 to 160.
 */
package heartrate;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import app.BaseApplication;
import preferences.PreferenceHelper;
import com.obdeto.heartratemonitor.R;
import callback.BeatCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartRateMonitor implements Camera.PreviewCallback {
    /**
     * Static, so it is shared by every instance; the constructor resets it to 0.
     */
    public static int state = 0;
    public static boolean beepEnabled;
    /**
     * Number of accepted beats after which the final result is reported; the constructor sets it
     * to 10, 15 or 20 from the stored preference and leaves it unchanged for any other stored
     * value.
     */
    public static int sampleSize = 15;
    private SoundPool soundPool;
    private int beepSoundId;
    private int frameWidth;
    private int frameHeight;
    /**
     * Upper bound in ms on the gap between two accepted peaks; 1500 ms is 40 beats per minute.
     */
    private final long MAX_INTERVAL = 1500L;
    /**
     * Starts at -1 so the first accepted peak brings it to 0; until then the filtered waveform is
     * not passed to onSignal.
     */
    private int beatCount = -1;
    private int previousSign;
    /**
     * The dip before a peak must lie between -noiseThreshold and -peakThreshold for the peak to
     * count.
     */
    private float peakThreshold = 0.1F;
    /**
     * Also caps the derivative magnitude passed to onSignal.
     */
    private float noiseThreshold = 20.0F;
    private long lastPeakTime;
    /**
     * Minimum gap in ms between processed samples; adjustMinInterval only ever raises it from this
     * start value.
     */
    private int minInterval = 10;
    /**
     * Lower bound in ms on the gap between accepted peaks, about 230 beats per minute.
     */
    private final long MIN_INTERVAL = 260L;
    private long lastBeatTime;
    private int signState;
    private float maxPeak;
    private float minPeak;
    private long lastSampleTime;
    private long currentTime;
    /**
     * Set while a frame is processed, so frames arriving in the meantime are dropped rather than
     * queued.
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);
    private float bpm = 0.0F;
    private float instantBpm = 0.0F;
    private BeatCallback listener;
    /**
     * Recent filtered samples for the derivative in detectBeat, newest at index 1 after each
     * shift.
     */
    private float[] signalHistory = new float[5];
    /**
     * Last five rate estimates for medianFilter, oldest first; starts as zeros.
     */
    private float[] bpmHistory = new float[5];
    /**
     * Scratch copy that is sorted, so bpmHistory keeps its arrival order.
     */
    private float[] sortedHistory = new float[5];
    private float beatAlpha;
    private float filtered = 0.0F;
    private float derivative;
    private float beatAlphaSlow;
    private float baseline = 0.0F;
    private long lastInterval = 0L;

    /**
     * Loads the beep sound and reads the beep and sample-size preferences; because state and
     * sampleSize are static, creating a monitor resets them for every other instance too.
     */
    public HeartRateMonitor() {
        this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        this.beepSoundId = this.soundPool.load(BaseApplication.getInstance(), R.raw.heart_beat, 1);
        state = 0;
        beepEnabled = PreferenceHelper.getBoolean("enable_beep_sound", true);
        int preference = PreferenceHelper.getInt("sample_size", 1);
        switch (preference) {
            case 0:
                sampleSize = 10;
                break;
            case 1:
                sampleSize = 15;
                break;
            case 2:
                sampleSize = 20;
                break;
        }
    }

    /**
     * Returns the supported size with the smallest area that fits within maxWidth by maxHeight, or
     * the first supported size when none fits; with 1280x720, 640x480 and 320x240 offered and a
     * 1000x1000 bound it picks 320x240.
     */
    public static Camera.Size chooseOptimalPreviewSize(int maxWidth, int maxHeight, Camera.Parameters parameters) {
        Camera.Size bestSize = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= maxWidth && size.height <= maxHeight &&
                (bestSize == null || size.width * size.height < bestSize.width * bestSize.height)) {
                bestSize = size;
            }
        }

        if (bestSize == null) {
            bestSize = parameters.getSupportedPreviewSizes().get(0);
        }

        return bestSize;
    }

    /**
     * Applies preview size and frame rate to params and tells the monitor the matching frame size
     * and sampling gap, so it must run before frames reach onPreviewFrame. Rates are in the Camera
     * API's units of frames per second times 1000.
     */
    public static Camera.Parameters configureCamera(Camera.Parameters params, HeartRateMonitor monitor) {
        Camera.Size previewSize = chooseOptimalPreviewSize(1000, 1000, params);

        if (previewSize == null) {
            return params;
        }

        params.setPreviewSize(previewSize.width, previewSize.height);
        // Stores height as width and width as height; onPreviewFrame swaps them back, so
        // YuvAnalyzer gets the real preview width as its row length, and the two calls must change
        // together.
        monitor.setFrameSize(previewSize.height, previewSize.width);

        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        List<Integer> fixedFps = new ArrayList<>();
        List<Integer> maxFps = new ArrayList<>();
        List<Integer> minFps = new ArrayList<>();

        // Fixed ranges, where minimum equals maximum, are kept apart from variable ones, whose
        // bounds stay paired by index in minFps and maxFps.
        for (int i = 0; i < fpsRanges.size(); i++) {
            if (fpsRanges.get(i)[0] == fpsRanges.get(i)[1]) {
                fixedFps.add(fpsRanges.get(i)[0]);
            } else {
                maxFps.add(fpsRanges.get(i)[1]);
                minFps.add(fpsRanges.get(i)[0]);
            }
        }

        int targetFpsRange = 15000;
        // A fixed rate is preferred: 15 fps if offered, else the first fixed rate listed. Variable
        // ranges are used only when no fixed rate exists, and with neither the rate is left
        // unchanged.
        if (fixedFps.size() > 0) {
            boolean has15Fps = false;
            for (int fps : fixedFps) {
                if (fps == targetFpsRange) {
                    has15Fps = true;
                    break;
                }
            }
            if (has15Fps) {
                params.setPreviewFpsRange(targetFpsRange, targetFpsRange);
                monitor.adjustMinInterval(targetFpsRange, targetFpsRange);
            } else {
                int defaultFps = fixedFps.get(0);
                params.setPreviewFpsRange(defaultFps, defaultFps);
                monitor.adjustMinInterval(defaultFps, defaultFps);
            }
        } else if (minFps.size() > 0) {
            // Pick the variable range with the narrowest spread
            int minDiff = 100000000;
            int bestIndex = 0;
            // For example, 15000-30000 and 7000-30000 have spreads of 15000 and 23000, so the
            // first wins; ties keep the earlier range.
            for (int j = 0; j < minFps.size(); j++) {
                int diff = maxFps.get(j) - minFps.get(j);
                if (diff < minDiff) {
                    bestIndex = j;
                    minDiff = diff;
                }
            }
            params.setPreviewFpsRange(minFps.get(bestIndex), maxFps.get(bestIndex));
            monitor.adjustMinInterval(minFps.get(bestIndex), maxFps.get(bestIndex));
        }

        return params;
    }

    // Median of the last five values
    private float medianFilter(float measurement) {
        // Shifts the window so index 4 holds the newest value. Because the window starts as zeros,
        // the median is 0 after one or two inputs, the smallest real value after three and the
        // second smallest after four.
        bpmHistory[0] = bpmHistory[1];
        bpmHistory[1] = bpmHistory[2];
        bpmHistory[2] = bpmHistory[3];
        bpmHistory[3] = bpmHistory[4];
        bpmHistory[4] = measurement;
        System.arraycopy(bpmHistory, 0, sortedHistory, 0, bpmHistory.length);
        Arrays.sort(sortedHistory);
        return sortedHistory[2];
    }

    /**
     * Processes one brightness sample timed by currentTime, which the caller sets first. It
     * returns 1 when the sample comes too soon or lies outside 30 to 254, else 0. The filters
     * still advance for out-of-range samples, but peak tracking and state updates run only for
     * in-range ones.
     */
    private int detectBeat(float value) {
        // Samples closer than minInterval ms to the last one are ignored entirely, leaving filters
        // and timing untouched.
        if (this.currentTime - this.lastSampleTime < (long) this.minInterval) {
            Log.e("Heart Rate", "Returning 1");
            return 1;
        }

        // Low-pass baseline, band-passed signal, then a five-point derivative
        this.beatAlpha = 1.0F - (float) Math.exp(-3.141592653589793 / (1000.0F / (float) (this.currentTime - this.lastSampleTime)));
        this.baseline = this.beatAlpha * value + (1.0F - this.beatAlpha) * this.baseline;
        this.beatAlphaSlow = 1.0F - (float) Math.exp(-25.132741228718345 / (1000.0F / (float) (this.currentTime - this.lastSampleTime)));
        this.filtered = this.beatAlphaSlow * (value - this.baseline) + (1.0F - this.beatAlphaSlow) * this.filtered;
        this.signalHistory[0] = this.filtered;
        // Computes twice the newest value plus the one before, minus the value three back and
        // twice the value four back, so a rising signal gives a positive result.
        this.derivative = this.signalHistory[1] + this.filtered * 2.0F - this.signalHistory[3] - this.signalHistory[4] * 2.0F;
        // The shift runs after the derivative so that the derivative used the previous samples.
        this.signalHistory[4] = this.signalHistory[3];
        this.signalHistory[3] = this.signalHistory[2];
        this.signalHistory[2] = this.signalHistory[1];
        this.signalHistory[1] = this.filtered;
        this.lastSampleTime = this.currentTime;

        // The waveform reaches onSignal only after a first peak is accepted and while its slope
        // stays under noiseThreshold.
        if (Math.abs(this.derivative) < this.noiseThreshold && this.beatCount != -1) {
            this.listener.onSignal(this.derivative);
        }

        // The cast truncates, so an average of 254.9 still passes.
        if ((int) value >= 30 && (int) value < 255) {
            if (this.derivative >= 0.0F) {
                this.signState = 0;
                if (this.derivative > this.maxPeak) {
                    this.maxPeak = this.derivative;
                }
            } else {
                this.signState = 1;
                if (this.derivative < this.minPeak) {
                    this.minPeak = this.derivative;
                }
            }

            // A change from falling to rising slope marks a candidate peak. It counts as a beat
            // only when the dip before it lies between -20 and -0.1, the gap since the previous
            // candidate is between 260 and 1500 ms, and a rising-to-falling change has happened
            // since that candidate.
            if (this.signState == 0 && this.previousSign == 1) {
                this.lastInterval = this.currentTime - this.lastPeakTime;
                if (this.minPeak < -this.peakThreshold && this.minPeak > -this.noiseThreshold &&
                    this.lastInterval > MIN_INTERVAL && this.lastInterval < MAX_INTERVAL &&
                    this.lastBeatTime > this.lastPeakTime) {
                    this.beatCount++;
                    // The gap becomes a rate smoothed by the median; an 800 ms gap gives 60000 /
                    // 800 = 75 beats per minute.
                    this.instantBpm = this.medianFilter(60000.0F / (float) this.lastInterval);

                    // The fourth accepted beat (count 3) seeds bpm directly from the median.
                    if (this.beatCount == 3) {
                        state = 2;
                        this.listener.onStateChanged(2, this.beatCount);
                        this.bpm = this.instantBpm;
                        this.listener.onBpmUpdated(this.beatCount, this.bpm);
                        if (beepEnabled) {
                            this.soundPool.play(this.beepSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                        }
                    } else if (this.beatCount > 3) {
                        // At sampleSize the current bpm is final and this beat's own rate is not
                        // folded in. Counts above 3 other than sampleSize, including those past
                        // it, take the smoothing branch.
                        if (this.beatCount == sampleSize) {
                            this.listener.onBpmUpdated(this.beatCount, this.bpm);
                            if (this.bpm >= 35.0F && this.bpm <= 160.0F) {
                                if (beepEnabled) {
                                    this.soundPool.play(this.beepSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                                }
                                state = 3;
                                this.listener.onStateChanged(3, this.beatCount);
                                this.listener.onResult(this.bpm);
                            } else {
                                state = 4;
                                this.listener.onStateChanged(4, this.beatCount);
                            }
                        } else {
                            state = 2;
                            this.listener.onStateChanged(2, this.beatCount);
                            // With bpm 70 and a new rate of 80 this gives 0.6 * 70 + 0.4 * 80 =
                            // 74.
                            this.bpm = this.bpm * 0.6F + this.instantBpm * 0.4F;
                            this.listener.onBpmUpdated(this.beatCount, this.bpm);
                            if (beepEnabled) {
                                this.soundPool.play(this.beepSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                            }
                        }
                    } else if (this.beatCount > 1) {
                        // Counts 1 and 2 report the unsmoothed median rate; count 0 reports
                        // nothing.
                        this.listener.onBpmUpdated(this.beatCount, this.instantBpm);
                    }
                }
                // Reset on every candidate, accepted or not, so the next gap is measured from here
                // and the next dip is tracked afresh.
                this.lastPeakTime = this.currentTime;
                this.minPeak = 0.0F;
            } else if (this.signState == 1 && this.previousSign == 0) {
                if (this.beatCount >= 3) {
                    state = 2;
                    this.listener.onStateChanged(2, this.beatCount);
                }
                this.lastBeatTime = this.currentTime;
                this.maxPeak = 0.0F;
                this.listener.onBeat(this.beatCount, this.bpm);
            }

            // While fewer than four beats are accepted, state 1 is reported on every in-range
            // sample, not only when it changes.
            if (this.beatCount >= 0 && this.beatCount < 3) {
                state = 1;
                this.listener.onStateChanged(1, this.beatCount);
            }

            this.previousSign = this.signState;
            return 0;
        }

        Log.e("Heart Rate", "Returning 2");
        return 1;
    }

    /**
     * Any exception thrown while releasing the sound pool is ignored.
     */
    public void release() {
        try {
            this.soundPool.release();
        } catch (Exception ignored) {
        }
    }

    public void setListener(BeatCallback callback) {
        this.listener = callback;
    }

    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * Sets minInterval to part of the frame period, with rates in fps times 1000. A fixed rate
     * gives 300000 / max, 0.3 periods; a range gives 600000 / max, 0.6 periods of its fastest
     * rate. Fixed 15000 and range 15000-30000 both give 20 ms. The value is never lowered, so
     * repeated calls keep the largest.
     */
    public void adjustMinInterval(int min, int max) {
        if (min == max) {
            this.minInterval = Math.max(this.minInterval, (int) (300000.0F / (float) max));
        } else {
            this.minInterval = Math.max(this.minInterval, (int) (600000.0F / (float) max));
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // compareAndSet claims the frame only when no other frame is in progress; every path after
        // this point must clear the flag.
        if (data == null || !this.processing.compareAndSet(false, true)) {
            return;
        }

        // The fields are passed swapped, undoing the swap made in configureCamera; each analysis
        // gets its own copy of the buffer.
        float redSum = YuvAnalyzer.measureRedness(data.clone(), this.frameHeight, this.frameWidth);

        // 0 means red did not dominate the frame, so state returns to 0; beatCount and the filters
        // are not reset.
        if (redSum == 0) {
            this.processing.set(false);
            state = 0;
            this.listener.onStateChanged(0, this.beatCount);
            return;
        }

        // The first frame with dominant red moves state from 0 to 1.
        if (state == 0) {
            state = 1;
            this.listener.onStateChanged(1, this.beatCount);
        }

        float brightness = YuvAnalyzer.averageBrightness(data.clone(), this.frameHeight, this.frameWidth);
        // Taken before detectBeat, which reads it for sample spacing and beat gaps; detectBeat's
        // return value is not used.
        this.currentTime = System.currentTimeMillis();
        this.detectBeat(brightness);
        this.processing.set(false);
    }
}
