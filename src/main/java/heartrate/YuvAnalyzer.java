/*
 * Reduces an NV21 camera frame to two numbers by converting each pixel to RGB with integer
 * arithmetic. One is the average red level. The other is the red total, returned only when red
 * clearly dominates green and blue. Both helpers walk the frame the same way, so a change to the
 * conversion must be made in both. Callers pass the row length as frameWidth and the row count as
 * frameHeight.
 */
package heartrate;

class YuvAnalyzer {
    /**
     * Mean red value per pixel, from 0 to 255; a zero-size frame yields NaN, since float division
     * by zero does not throw.
     */
    static float averageBrightness(byte[] frameData, int frameWidth, int frameHeight) {
        if (frameData == null) {
            return 0;
        }
        float brightnessSum = sumBrightness(frameData, frameWidth, frameHeight);
        return brightnessSum / (frameHeight * frameWidth);
    }

    // Sum of the red channel after NV21 to RGB conversion
    private static float sumBrightness(byte[] frameData, int frameWidth, int frameHeight) {
        if (frameData == null) {
            return 0;
        }

        final int frameSize = frameHeight * frameWidth;
        int redValue, chromaU = 0, chromaV = 0;
        float totalBrightness = 0;

        // NV21 stores frameSize luma bytes, then V and U bytes interleaved at half resolution in
        // both directions, so each chroma row serves two luma rows (j >> 1) and each V,U pair
        // serves two neighbouring pixels.
        for (int j = 0, yp = 0; j < frameHeight; j++) {
            int uvp = frameSize + (j >> 1) * frameWidth;

            for (int i = 0; i < frameWidth; i++, yp++) {
                int y = (0xff & frameData[yp]) - 16;
                if (y < 0) y = 0;

                // A new V,U pair is read on even columns and reused on the odd column after it.
                if ((i & 1) == 0) {
                    chromaV = (0xff & frameData[uvp++]) - 128;
                    chromaU = (0xff & frameData[uvp++]) - 128;
                }

                // Fixed-point conversion with ten fractional bits; clamping to 262143 keeps each
                // channel within 18 bits, so its top eight bits are the 0 to 255 value.
                int y1192 = 1192 * y;
                int r = y1192 + 1634 * chromaV;
                int g = y1192 - 833 * chromaV - 400 * chromaU;
                int b = y1192 + 2066 * chromaU;

                if (r < 0) r = 0;
                else if (r > 262143) r = 262143;
                if (g < 0) g = 0;
                else if (g > 262143) g = 262143;
                if (b < 0) b = 0;
                else if (b > 262143) b = 262143;

                // Only the red byte is used, and (r << 6) & 0xff0000 shifted down by 16 equals r
                // >> 10; luma byte 235 with neutral chroma gives y = 219, r = 1192 * 219 = 261048
                // and red 254.
                int pixel = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                redValue = (pixel >> 16) & 0xff;
                totalBrightness += redValue;
            }
        }

        return totalBrightness;
    }

    // Red sum if red is at least twice green and blue, else 0
    private static int sumDominantRed(byte[] frameData, int frameWidth, int frameHeight) {
        if (frameData == null) {
            return 0;
        }

        final int frameSize = frameHeight * frameWidth;
        int redTotal = 0, greenTotal = 0, blueTotal = 0;
        int y, chromaU = 0, chromaV = 0;

        for (int j = 0, yp = 0; j < frameHeight; j++) {
            int uvp = frameSize + (j >> 1) * frameWidth;

            for (int i = 0; i < frameWidth; i++, yp++) {
                y = (0xff & frameData[yp]) - 16;
                if (y < 0) y = 0;

                if ((i & 1) == 0) {
                    chromaV = (0xff & frameData[uvp++]) - 128;
                    chromaU = (0xff & frameData[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = y1192 + 1634 * chromaV;
                int g = y1192 - 833 * chromaV - 400 * chromaU;
                int b = y1192 + 2066 * chromaU;

                if (r < 0) r = 0;
                else if (r > 262143) r = 262143;
                if (g < 0) g = 0;
                else if (g > 262143) g = 262143;
                if (b < 0) b = 0;
                else if (b > 262143) b = 262143;

                int pixel = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                redTotal += (pixel >> 16) & 0xff;
                greenTotal += (pixel >> 8) & 0xff;
                blueTotal += pixel & 0xff;
            }
        }

        // Zero totals are bumped to 1 so the ratio tests below cannot divide by zero.
        if (blueTotal == 0) blueTotal++;
        if (greenTotal == 0) greenTotal++;

        // Integer division makes each test mean red is at least twice the other total: red 200000
        // against green 90000 gives 2 and passes, while red 170000 gives 1 and fails.
        if (redTotal / greenTotal >= 2 && redTotal / blueTotal >= 2) {
            return redTotal;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 for a null frame or when red does not dominate, which onPreviewFrame treats as no
     * usable signal.
     */
    static float measureRedness(byte[] frameData, int frameWidth, int frameHeight) {
        if (frameData == null) {
            return 0;
        }
        return (float) sumDominantRed(frameData, frameWidth, frameHeight);
    }
}
