/*
 * Stacks an ImageView drawn through imageMatrix under a CropOverlayView and keeps the two in step.
 * Layout fits the bitmap into the view and, the first time after a new bitmap or new options,
 * centres a fresh crop window. When the user lets go of the window, handleCropWindowChanged may
 * pick a new zoom. applyImageMatrix then rebuilds the matrix, puts the window back over the same
 * part of the image and gives the overlay new limits, either at once or through a
 * CropWindowAnimation. getCroppedImage maps the window back through the inverse matrix to cut the
 * bitmap.
 */
package com.valrimex.library.widgets.pickers.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an image fitted to the view with a crop window over it. Shrinking the window zooms the
 * image in (animated); getCroppedImage cuts the window's part out of the image.
 */
public class CropImageView extends FrameLayout {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final ImageView imageView;
    private final CropOverlayView cropOverlayView;
    private final CropWindowAnimation animation;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Scratch inverse of imageMatrix, refilled before each use to map view coordinates into bitmap
     * pixels.
     */
    private final Matrix imageInverseMatrix = new Matrix();
    /**
     * The image corners in view coordinates, as x, y pairs clockwise from the top left.
     */
    private final float[] imagePoints = new float[8];
    private CropImageOptions options = new CropImageOptions();
    private Bitmap bitmap;
    /**
     * False after a new bitmap or new options, so the next layout with a real size centres a new
     * crop window.
     */
    private boolean windowSet;
    /**
     * Extra scale on top of the fit-to-view scale: 1 shows the whole image, and it is kept between
     * 1 and options.maxZoom.
     */
    private float zoom = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new ImageView(context);
        // MATRIX scale type makes the ImageView draw the bitmap with exactly imageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        cropOverlayView = new CropOverlayView(context, null);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the image so it draws on top and gets touches first.
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The overlay gets the same options object as this view.
        cropOverlayView.setOptions(options);
        cropOverlayView.setCropWindowChangeListener(new CropOverlayView.CropWindowChangeListener() {
            @Override
            public void onCropWindowChanged() {
                handleCropWindowChanged();
            }
        });
        animation = new CropWindowAnimation(imageView, cropOverlayView);
    }

    public void setOptions(CropImageOptions options) {
        this.options = options;
        cropOverlayView.setOptions(options);
        // Clearing windowSet makes the next layout reset the window to the new shape or ratio.
        windowSet = false;
        requestLayout();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Zoom and matrix are reset so the new image starts fitted to the view, not at the old
        // zoom.
        zoom = 1;
        imageMatrix.reset();
        windowSet = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only with a bitmap and a non-empty size. Once the window is set, a relayout that
        // doesn't change the bounds does nothing, so the user's window stays.
        if (bitmap != null && right > left && bottom > top && (changed || !windowSet)) {
            // Not animated: a layout change snaps the image and the window to the new size.
            applyImageMatrix(right - left, bottom - top, false);
            if (!windowSet) {
                // The window is reset after the matrix is applied, because it is centred on the
                // bounds that applyImageMatrix has just given the overlay.
                cropOverlayView.resetCropWindow();
                windowSet = true;
            }
        }
    }

    /**
     * After the window was moved or resized and let go: zooms in on a small window and back out on
     * a large one.
     */
    private void handleCropWindowChanged() {
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        RectF cropRect = cropOverlayView.getCropWindowRect();
        float newZoom = 0;
        // Zooms in only when the window is under half the view in both directions. The new zoom
        // makes the window about 64% of the view on its tighter side. Example: a window 100 px
        // wide at zoom 1 in a 1000 px wide view gives 1000 / (100 / 1 / 0.64) = 6.4, which is
        // capped at a maxZoom of 4.
        if (zoom < options.maxZoom && cropRect.width() < width * 0.5f && cropRect.height() < height * 0.5f) {
            newZoom = Math.min(options.maxZoom, Math.min(width / (cropRect.width() / zoom / 0.64f), height / (cropRect.height() / zoom / 0.64f)));
        }
        // Zooms out when either side of the window passes 65% of the view, to the zoom at which
        // the window fills 51% on its tighter side, but never below 1.
        if (zoom > 1 && (cropRect.width() > width * 0.65f || cropRect.height() > height * 0.65f)) {
            newZoom = Math.max(1, Math.min(width / (cropRect.width() / zoom / 0.51f), height / (cropRect.height() / zoom / 0.51f)));
        }
        // Nothing happens when the zoom is unchanged, for example when it already sits at maxZoom.
        if (newZoom > 0 && newZoom != zoom) {
            zoom = newZoom;
            applyImageMatrix(width, height, true);
        }
    }

    /**
     * Fits the image to the view, applies the zoom and its offset, and moves the crop window with
     * the image. With animate the change runs as a CropWindowAnimation.
     */
    private void applyImageMatrix(float width, float height, boolean animate) {
        if (animate) {
            // The start state is taken before the matrix changes, so the animation runs from the
            // old corners.
            animation.setStartState(imagePoints, imageMatrix);
        }

        // The window in image coordinates, to put it back over the same part of the image.
        imageMatrix.invert(imageInverseMatrix);
        RectF cropRect = new RectF(cropOverlayView.getCropWindowRect());
        // The inverse maps the current window into bitmap pixels.
        imageInverseMatrix.mapRect(cropRect);

        imageMatrix.reset();
        // Centres the bitmap in the view, then scales about the view centre so the bitmap fits
        // inside; zoom is applied about the same centre.
        imageMatrix.postTranslate((width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2);
        // The fit scale is the smaller ratio: a 2000x1000 bitmap in a 1000x1000 view gives
        // min(0.5, 1) = 0.5.
        float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        imageMatrix.postScale(scale, scale, width / 2, height / 2);
        imageMatrix.postScale(zoom, zoom, width / 2, height / 2);
        mapImagePoints();
        // The window, held in bitmap pixels, maps forward through the new matrix, so it stays over
        // the same part of the image.
        imageMatrix.mapRect(cropRect);

        float imageWidth = imagePoints[2] - imagePoints[0];
        float imageHeight = imagePoints[5] - imagePoints[1];
        // When the zoomed image is larger than the view, it is shifted to bring the window's
        // centre to the view's centre, but only as far as keeps the image covering the view.
        // Example: image spanning -500..1500 in a 1000 px view with the window centred at 300
        // gives max(min(200, 500), -500) = 200, moving the image to -300..1300.
        float zoomOffsetX = width > imageWidth ? 0 : Math.max(Math.min(width / 2 - cropRect.centerX(), -imagePoints[0]), width - imagePoints[2]) / zoom;
        float zoomOffsetY = height > imageHeight ? 0 : Math.max(Math.min(height / 2 - cropRect.centerY(), -imagePoints[1]), height - imagePoints[5]) / zoom;
        imageMatrix.postTranslate(zoomOffsetX * zoom, zoomOffsetY * zoom);
        cropRect.offset(zoomOffsetX * zoom, zoomOffsetY * zoom);
        // The window moves with the image by the same offset.
        cropOverlayView.setCropWindowRect(cropRect);
        mapImagePoints();

        // Passes the view size as the largest window, plus bitmap pixels per view pixel for each
        // axis.
        cropOverlayView.setCropWindowLimits(width, height, bitmap.getWidth() / (imagePoints[2] - imagePoints[0]),
                bitmap.getHeight() / (imagePoints[5] - imagePoints[1]));
        if (animate) {
            animation.setEndState(imagePoints, imageMatrix);
            imageView.startAnimation(animation);
        } else {
            imageView.setImageMatrix(imageMatrix);
            // The overlay's bounds are set only here, in the branch without animation.
            cropOverlayView.setCropWindowPoints(imagePoints, (int) width, (int) height);
        }
        cropOverlayView.invalidate();
    }

    private void mapImagePoints() {
        imagePoints[0] = 0;
        imagePoints[1] = 0;
        imagePoints[2] = bitmap.getWidth();
        imagePoints[3] = 0;
        imagePoints[4] = bitmap.getWidth();
        imagePoints[5] = bitmap.getHeight();
        imagePoints[6] = 0;
        imagePoints[7] = bitmap.getHeight();
        imageMatrix.mapPoints(imagePoints);
    }

    /**
     * The part of the image under the crop window; for an oval window, the corners outside the
     * oval are transparent.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Maps the window into bitmap pixels, rounds it to whole pixels and clips it to the
        // bitmap; returns null when the window lies wholly outside the bitmap.
        imageMatrix.invert(imageInverseMatrix);
        RectF window = new RectF(cropOverlayView.getCropWindowRect());
        imageInverseMatrix.mapRect(window);
        Rect rect = new Rect();
        window.round(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }

        // intersect has already trimmed rect to the bitmap, so the region passed to createBitmap
        // lies within it.
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        if (options.cropShape == CropShape.OVAL) {
            // ARGB_8888 keeps an alpha channel, which the transparent corners need.
            Bitmap oval = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oval);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, rect.width(), rect.height()), paint);
            // SRC_IN keeps the cropped pixels only where the oval was drawn, so everything outside
            // the oval stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(result, 0, 0, paint);
            result = oval;
        }
        return result;
    }
}
