/*
 * Keeps the crop window in a CropCalculator and draws it: the image area outside the window is
 * dimmed, guidelines split the window into thirds when the options call for them, and a border
 * traces the rectangle or oval. A touch-down asks the calculator for the grabbed handle, each move
 * lets that handle change a copy of the frame within bounds and stores the copy back, and lifting
 * the finger clears the handle and notifies the listener. CropImageView supplies the bounds and
 * size limits whenever it changes the image matrix.
 */
package com.valrimex.library.widgets.pickers.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.util.DimenUtils;

/**
 * Draws the crop window over the image (dimming what lies outside it) and lets the user move and
 * resize it.
 */
public class CropOverlayView extends View {
    /**
     * Holds the window frame and its size limits; every read and write of the window in this view
     * goes through it.
     */
    private final CropCalculator calculator = new CropCalculator();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    /**
     * Reused on each draw for the window's outline and rebuilt by addWindowShape.
     */
    private final Path path = new Path();
    /**
     * The visible part of the image, in view coordinates; the window stays inside it.
     */
    private final RectF bounds = new RectF();
    private CropImageOptions options = new CropImageOptions();
    /**
     * Handle of the drag in progress, null between drags; while set, ON_TOUCH guidelines are
     * shown.
     */
    private CropWindowHandle handle;
    private CropWindowChangeListener listener;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtils.dpToPx(2f, getResources()));
        borderPaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(DimenUtils.dpToPx(1f, getResources()));
        guidelinePaint.setColor(0x77FFFFFF);
        backgroundPaint.setColor(0x99000000);
    }

    void setOptions(CropImageOptions options) {
        this.options = options;
        calculator.setOptions(options);
    }

    void setCropWindowChangeListener(CropWindowChangeListener listener) {
        this.listener = listener;
    }

    public RectF getCropWindowRect() {
        return calculator.getFrame();
    }

    public void setCropWindowRect(RectF rect) {
        calculator.setFrame(rect);
    }

    /**
     * Sets the image corners (x, y pairs) the window must stay within.
     */
    public void setCropWindowPoints(float[] points, int viewWidth, int viewHeight) {
        // Takes the axis-aligned box around the four corners, clipped to the view. Example: an
        // image spanning x -300..1300 in a 1000 px view gives left 0 and right 1000.
        bounds.set(Math.max(0, Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6]))),
                Math.max(0, Math.min(Math.min(points[1], points[3]), Math.min(points[5], points[7]))),
                Math.min(viewWidth, Math.max(Math.max(points[0], points[2]), Math.max(points[4], points[6]))),
                Math.min(viewHeight, Math.max(Math.max(points[1], points[3]), Math.max(points[5], points[7]))));
    }

    /**
     * Largest and smallest window size: maxWidth, maxHeight in view pixels, scale in image pixels
     * per view pixel.
     */
    void setCropWindowLimits(float maxWidth, float maxHeight, float scaleX, float scaleY) {
        calculator.setScale(maxWidth, maxHeight, scaleX, scaleY);
    }

    /**
     * Centres a window on the image: 80% of it, or the largest part of the aspect ratio within
     * that.
     */
    void resetCropWindow() {
        // Example: bounds of 1000x800 with a ratio of 1 give width min(800, 640 * 1) = 640 and
        // height 640, centred on the bounds.
        float width = bounds.width() * 0.8f;
        float height = bounds.height() * 0.8f;
        if (options.fixAspectRatio) {
            float ratio = getAspectRatio();
            // Width is cut to fit the height at the ratio, then height is derived from the width,
            // so the window fits inside the 80% box either way.
            width = Math.min(width, height * ratio);
            height = width / ratio;
        }
        calculator.setFrame(new RectF(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2));
        invalidate();
    }

    private float getAspectRatio() {
        // Float division, so 4:3 gives about 1.333 rather than 1.
        return options.aspectRatioX / (float) options.aspectRatioY;
    }

    private void addWindowShape(RectF frame) {
        path.reset();
        if (options.cropShape == CropImageView.CropShape.OVAL) {
            path.addOval(frame, Path.Direction.CW);
        } else {
            path.addRect(frame, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = calculator.getFrame();
        addWindowShape(frame);

        canvas.save();
        // DIFFERENCE clips the window out, so only the image outside it is dimmed. The dim covers
        // only bounds, so view area beyond the image stays undimmed.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(bounds, backgroundPaint);
        canvas.restore();

        // ON shows the guidelines at all times, ON_TOUCH only while a handle is held, and OFF
        // never.
        if (options.guidelines == CropImageView.Guidelines.ON
                || (options.guidelines == CropImageView.Guidelines.ON_TOUCH && handle != null)) {
            canvas.save();
            // Clipped to the window so the lines stay inside an oval.
            canvas.clipPath(path);
            // i = 1 and 2 give the lines at one third and two thirds in each direction.
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidelinePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidelinePaint);
            }
            canvas.restore();
        }

        // The border is drawn last, so it sits over the dim and the guidelines.
        canvas.drawPath(path, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when no handle is hit leaves the gesture unclaimed.
                handle = calculator.getHandle(event.getX(), event.getY(), options.touchRadius, options.cropShape);
                invalidate();
                return handle != null;
            case MotionEvent.ACTION_MOVE:
                if (handle != null) {
                    // The handle changes a copy, and setFrame then stores the result as a whole.
                    RectF rect = new RectF(calculator.getFrame());
                    // An aspect ratio of 0 tells the handle to keep no ratio.
                    handle.move(rect, event.getX(), event.getY(), bounds, options.fixAspectRatio ? getAspectRatio() : 0);
                    calculator.setFrame(rect);
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            // A cancelled drag ends like a lifted finger, so the zoom check runs in both cases.
            case MotionEvent.ACTION_CANCEL:
                if (handle != null) {
                    handle = null;
                    if (listener != null) {
                        listener.onCropWindowChanged();
                    }
                    invalidate();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    interface CropWindowChangeListener {
        /** The window was let go after a move or resize. */
        void onCropWindowChanged();
    }
}
