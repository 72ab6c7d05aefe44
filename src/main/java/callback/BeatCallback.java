package callback;

/**
 * What HeartRateMonitor reports while it analyses preview frames. Counts arrive as whole beats;
 * they are taken as floats so that listeners can compute fractions from them directly.
 */
public interface BeatCallback {
    /**
     * The filtered signal's derivative for a frame without a beat, once the first beat has been
     * counted.
     */
    void onSignal(float derivative);

    /**
     * state as in HeartRateMonitor.state, with the number of beats counted so far.
     */
    void onStateChanged(int state, float beatCount);

    void onBpmUpdated(float beatCount, float bpm);

    /**
     * The final bpm, once sampleSize beats have been counted and the rate is in range.
     */
    void onResult(float bpm);

    void onBeat(float beatCount, float bpm);
}
