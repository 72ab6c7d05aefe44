package com.valrimex.library.widgets.pickers.image;

import android.graphics.RectF;

import com.valrimex.library.widgets.pickers.image.CropWindowHandle.HandlePosition;

/**
 * Holds the crop window frame with its scale limits and finds the handle under a touch point.
 */
final class CropCalculator {
    private float minFrameWidth;
    private float minFrameHeight;
    private float maxFrameWidth;
    private float maxFrameHeight;

    private float minScaleX;
    private float maxScaleX;
    private float minScaleY;
    private float maxScaleY;

    /**
     * Save crop window Rectangle for later use.
     */
    private final RectF frame = new RectF();
    /**
     * getFrame always returns this same instance, so a rect a caller keeps is overwritten by the
     * next getFrame call.
     */
    private final RectF frameCopy = new RectF();

    /**
     * current image scale
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Returns a copy of the crop window rectangle.
     */
    public RectF getFrame() {
        frameCopy.set(frame);
        return frameCopy;
    }

    /**
     * Current image scale (image to view).
     *
     * @return the current image scale
     */
    public float getScaleY() {
        return scaleY;
    }
    /**
     * Current image scale (image to view).
     *
     * @return the current image scale
     */
    public float getScaleX() {
        return scaleX;
    }
    /**
     * Returns the minimum scale, limited by the minimum frame width at the current scale.
     */
    public float getMinScaleX() {
        // With minScaleX 0.5, minFrameWidth 100 and scaleX 2 this returns max(0.5, 50) = 50. A
        // scaleX of 0 gives infinity or NaN instead of throwing.
        return Math.max(minScaleX, minFrameWidth / scaleX);
    }
    /**
     * Returns the minimum scale, limited by the minimum frame height at the current scale.
     */
    public float getMinScaleY() {
        return Math.max(minScaleY, minFrameHeight / scaleY);
    }

    /**
     * Returns the maximum scale, limited by the maximum frame width at the current scale.
     */
    public float getMaxScaleX() {
        // With maxScaleX 4, maxFrameWidth 1000 and scaleX 2 this returns min(4, 500) = 4.
        return Math.min(maxScaleX, maxFrameWidth / scaleX);
    }

    /**
     * Returns the maximum scale, limited by the maximum frame height at the current scale.
     */
    public float getMaxScaleY() {
        return Math.min(maxScaleY, maxFrameHeight / scaleY);
    }

    /**
     * Returns true if the frame is at least 100 wide and 100 high
     */
    public boolean isAboveMinimumSize() {
        // Written as negated less-than tests, so a NaN width or height counts as meeting the 100
        // minimum.
        return !(frame.width() < 100) && !(frame.height() < 100);
    }


    /**
     * The maximum scales and the current scale are not set here. setScale must also be called, or
     * they stay 0.
     */
    public void setOptions(CropImageOptions options) {
        this.minScaleX = options.minScaleX;
        this.minScaleY = options.minScaleY;
        this.minFrameWidth = options.minFrameWidth;
        this.minFrameHeight = options.minFrameHeight;

        this.maxFrameWidth = options.maxFrameWidth;
        this.maxFrameHeight = options.maxFrameHeight;
    }

    public void setFrame(RectF frame) {
        this.frame.set(frame);
    }

    /**
     * Stores the maximum scales and the current image scale
     */
    public void setScale(float maxScaleX, float maxScaleY, float scaleX, float scaleY) {
        this.maxScaleX = maxScaleX;
        this.maxScaleY = maxScaleY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Returns null only for a rectangle shape when the touch hits nothing. For an oval every point
     * maps to some handle.
     */
    public CropWindowHandle getHandle(float x, float y, float targetRadius, CropImageView.CropShape cropShape) {
        HandlePosition position = null;

        if (cropShape == CropImageView.CropShape.OVAL) {
            position = getOvalHandle(x, y);
        } else {
            position = getRectHandle(x, y, targetRadius);
        }

        return position == null ? null : new CropWindowHandle(position, this, x, y);
    }

    /**
     * Whether the point lies within targetRadius of the given corner on both axes.
     */
    private static boolean isNearCorner(float x, float y, float handleX, float handleY, float targetRadius) {
        // The hit area is a square, not a circle. With radius 24, a point 20 right and 20 below
        // the corner counts.
        return Math.abs(x - handleX) <= targetRadius && Math.abs(y - handleY) <= targetRadius;
    }

    private static boolean isInsideFrame(float x, float y, float left, float top, float right, float bottom) {
        // Strict comparisons, so a point exactly on an edge is not inside.
        return (x > left && x < right && y > top && y < bottom);
    }

    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float handleY, float targetRadius) {
        return (x > left && x < right && Math.abs(y - handleY) <= targetRadius);
    }

    private static boolean isNearVerticalEdge(float x, float y, float handleX, float top, float bottom, float targetRadius) {
        return (Math.abs(x - handleX) <= targetRadius && y > top && y < bottom);
    }

    private HandlePosition getRectHandle(float x, float y, float targetRadius) {
        // Corners are checked before edges; a small frame gives the inside to CENTER before the edges.
        HandlePosition position;
        RectF frame = this.frame;
        if (isNearCorner(x, y, frame.left, frame.top, targetRadius)) {
            position = HandlePosition.TOP_LEFT;
        } else if (isNearCorner(x, y, frame.right, frame.top, targetRadius)) {
            position = HandlePosition.TOP_RIGHT;
        } else if (isNearCorner(x, y, frame.left, frame.bottom, targetRadius)) {
            position = HandlePosition.BOTTOM_LEFT;
        } else if (isNearCorner(x, y, frame.right, frame.bottom, targetRadius)) {
            position = HandlePosition.BOTTOM_RIGHT;
        } else if (isInsideFrame(x, y, frame.left, frame.top, frame.right, frame.bottom) && isBelowMinimumSize()) {
            position = HandlePosition.CENTER;
        } else if (isNearHorizontalEdge(x, y, frame.left, frame.right, frame.top, targetRadius)) {
            position = HandlePosition.TOP;
        } else if (isNearHorizontalEdge(x, y, frame.left, frame.right, frame.bottom, targetRadius)) {
            position = HandlePosition.BOTTOM;
        } else if (isNearVerticalEdge(x, y, frame.left, frame.top, frame.bottom, targetRadius)) {
            position = HandlePosition.LEFT;
        } else if (isNearVerticalEdge(x, y, frame.right, frame.top, frame.bottom, targetRadius)) {
            position = HandlePosition.RIGHT;
        } else if (isInsideFrame(x, y, frame.left, frame.top, frame.right, frame.bottom) && !isBelowMinimumSize()) {
            position = HandlePosition.CENTER;
        } else {
            position = null;
        }

        return position;
    }

    private HandlePosition getOvalHandle(float x, float y) {
        // The frame is split into sixths. The outer sixth on each side selects a corner or edge
        // and the middle four sixths select CENTER. With width 600, leftCornerX is left+100 and
        // rightCornerX is left+500.
        float xCornerDistance = frame.width() / 6;
        float yCornerDistance = frame.height() / 6;

        final float leftCornerX = frame.left + xCornerDistance;
        final float rightCornerX = frame.left + xCornerDistance * 5;
        final float topCornerY = frame.top + yCornerDistance;
        final float bottomCornerY = frame.top + yCornerDistance * 5;

        HandlePosition position;
        // Points outside the frame still fall into the nearest band, so this never returns null.
        if (x < leftCornerX) {
            if (y < topCornerY) {
                position = HandlePosition.TOP_LEFT;
            } else if (y < bottomCornerY) {
                position = HandlePosition.LEFT;
            } else {
                position = HandlePosition.BOTTOM_LEFT;
            }
        } else if (x < rightCornerX) {
            if (y < topCornerY) {
                position = HandlePosition.TOP;
            } else if (y < bottomCornerY) {
                position = HandlePosition.CENTER;
            } else {
                position = HandlePosition.BOTTOM;
            }
        } else {
            if (y < topCornerY) {
                position = HandlePosition.TOP_RIGHT;
            } else if (y < bottomCornerY) {
                position = HandlePosition.RIGHT;
            } else {
                position = HandlePosition.BOTTOM_RIGHT;
            }
        }
        return position;
    }

    private boolean isBelowMinimumSize() {
        // True when either side is under 100.
        return !isAboveMinimumSize();
    }

}
