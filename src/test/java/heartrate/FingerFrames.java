package heartrate;

import java.util.Arrays;

/** NV21 preview frames of a fingertip on the lit camera: red, its brightness pulsing with the heart. */
public final class FingerFrames {
    private FingerFrames() {
    }

    /** A frame whose red brightness at time ms follows a pulse of bpm beats a minute. */
    public static byte[] finger(int width, int height, int bpm, long ms) {
        // Luma swings 78 to 84 around 81; at 72 bpm one period is 833 ms.
        int luma = 81 + (int) Math.round(3 * Math.sin(2 * Math.PI * bpm * ms / 60000.0));
        // NV21 is a full luma plane plus interleaved V and U at half size, e.g. 4 by 2 gives 12
        // bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) luma);
        for (int i = width * height; i < frame.length; i += 2) {
            frame[i] = (byte) 200; // V
            frame[i + 1] = (byte) 100; // U
        }
        return frame;
    }
}
