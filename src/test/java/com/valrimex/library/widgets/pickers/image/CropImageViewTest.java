/*
 * Checks the crop view on a 200 by 100 image whose pixels encode their own coordinates. It sets a
 * fixed-ratio oval crop, lays the view out at 400 by 200 and reads the centred square crop. It
 * then drags a window corner inward, releases, and samples the cropped bitmap to find which source
 * pixel it landed on and whether the oval mask left the corners transparent.
 */
package com.valrimex.library.widgets.pickers.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    /**
     * Down time and event time are the same. The event goes through dispatchTouchEvent, as a real
     * touch would.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cropsTheWindowsPartAsAnOvalAfterZoomingIn() {
        // Each pixel holds its own position: red = x, green = y.
        int[] pixels = new int[200 * 100];
        for (int i = 0; i < pixels.length; i++) {
            // Both channels stay below 256 for this size, so each holds a coordinate exactly. For
            // example, index 6080 gives red 80 and green 30.
            pixels[i] = Color.rgb(i % 200, i / 200, 0);
        }
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        CropImageOptions options = new CropImageOptions();
        options.cropShape = CropImageView.CropShape.OVAL;
        options.fixAspectRatio = true;
        view.setOptions(options);
        view.setImageBitmap(Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);

        // The image fills the view at twice its size; the square window is 160 px, centred.
        Bitmap whole = view.getCroppedImage();
        // The 160 view px of the window cover 80 image px at scale 2, which is image x 60 to 140
        // and y 10 to 90.
        assertEquals(80, whole.getWidth());
        assertEquals(80, whole.getHeight());

        // Dragging the bottom right corner in to the smallest window zooms the image in on release.
        touch(view, MotionEvent.ACTION_DOWN, 280, 180);
        // The down at (280, 180) hits the bottom right corner of the 120–280 by 20–180 window.
        touch(view, MotionEvent.ACTION_MOVE, 150, 70);
        touch(view, MotionEvent.ACTION_UP, 150, 70);

        CropOverlayView overlay = (CropOverlayView) view.getChildAt(1);
        assertEquals(128f, overlay.getCropWindowRect().width(), 0.5f);
        Bitmap cropped = view.getCroppedImage();
        // A 128 px window over 40 image px means the image is now shown at 3.2 times its size.
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        // Crop pixel (20, 20) is source (80, 30), so the crop starts at source (60, 10), the first
        // window's top left, which the drag left fixed.
        assertEquals(Color.rgb(80, 30, 0), cropped.getPixel(20, 20));
        // Pixel (1, 1) lies outside the inscribed oval, so zero alpha shows the mask was applied.
        assertEquals(0, Color.alpha(cropped.getPixel(1, 1)));
    }
}
