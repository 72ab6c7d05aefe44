/*
 * Animates the crop overlay and the image together from one captured state to another over 300 ms
 * with ease-in-out timing. A caller records the start with setStartState, changes the overlay and
 * image, records the end with setEndState, and then starts the animation. Both setters read the
 * overlay's current window rect, so each must be called while the overlay holds that state. Each
 * frame, applyTransformation blends the rect, eight point coordinates and nine matrix values by
 * the eased time and pushes them into both views.
 */
package com.valrimex.library.widgets.pickers.image;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Animation to change the cropping window bounds and image bounds.<br>
 */

final class CropWindowAnimation extends Animation implements Animation.AnimationListener {

    private final CropOverlayView cropView;
    private final ImageView imageView;

    /**
     * Exactly eight floats are copied from the caller's array, so callers must pass at least eight
     * values or arraycopy throws.
     */
    private final float[] startPoints = new float[8];
    private final float[] endPoints = new float[8];
    private final RectF startRect = new RectF();
    private final RectF endRect = new RectF();
    private final float[] startMatrixValues = new float[9];
    private final float[] endMatrixValues = new float[9];

    /**
     * These buffers are reused on every frame, so applyTransformation allocates nothing while the
     * animation runs.
     */
    private final RectF animRect = new RectF();
    private final float[] animPoints = new float[8];
    private final float[] animMatrixValues = new float[9];

    public CropWindowAnimation(ImageView imageView, CropOverlayView cropView) {
        this.imageView = imageView;
        this.cropView = cropView;

        setDuration(300);
        // Fill-after keeps the final frame applied once the animation ends, instead of snapping
        // back.
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    public void setEndState(float[] endPoints, Matrix endMatrix) {
        System.arraycopy(endPoints, 0, this.endPoints, 0, 8);
        endRect.set(cropView.getCropWindowRect());
        endMatrix.getValues(endMatrixValues);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // scale and offset the crop window rect using linear anim
        RectF r = animRect;
        // Each edge moves linearly by the eased time; for example, left going from 0 to 100 at t =
        // 0.25 gives 25.
        r.left = startRect.left + (endRect.left - startRect.left) * interpolatedTime;
        r.top = startRect.top + (endRect.top - startRect.top) * interpolatedTime;
        r.right = startRect.right + (endRect.right - startRect.right) * interpolatedTime;
        r.bottom = startRect.bottom + (endRect.bottom - startRect.bottom) * interpolatedTime;
        cropView.setCropWindowRect(r);

        // scale and offset the crop window points using linear anim
        float[] points = animPoints;
        for (int i = 0; i < points.length; i++) {
            points[i] = startPoints[i] + (endPoints[i] - startPoints[i]) * interpolatedTime;
        }
        cropView.setCropWindowPoints(points, imageView.getWidth(), imageView.getHeight());

        // scale and offset the image matrix using linear anim
        float[] matrix = animMatrixValues;
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = startMatrixValues[i] + (endMatrixValues[i] - startMatrixValues[i]) * interpolatedTime;
        }
        // All nine values of the image's matrix are overwritten, and the matrix is set back so the
        // view applies it.
        Matrix m = imageView.getImageMatrix();
        m.setValues(matrix);
        imageView.setImageMatrix(m);

        // request the image and crop window to update bitmap
        imageView.invalidate();
        cropView.invalidate();
    }

    public void setStartState(float[] startPoints, Matrix startMatrix) {
        // reset() clears the previous run, so one instance can be started again from a new start
        // state.
        reset();

        System.arraycopy(startPoints, 0, this.startPoints, 0, 8);
        startRect.set(cropView.getCropWindowRect());
        startMatrix.getValues(startMatrixValues);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaching the animation from the image view once it finishes leaves the last applied
        // values in place.
        imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }
}
