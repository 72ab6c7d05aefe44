package com.valrimex.library.widgets.pickers.image;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The part of the crop window a touch grabbed; moves the window or its edges with the touch,
 * within the image bounds and the size limits of the CropCalculator.
 */
final class CropWindowHandle {

    enum HandlePosition {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    private final HandlePosition position;
    private final CropCalculator calculator;
    /**
     * Distance from the touch to the exact handle point, so the handle doesn't jump to the finger.
     */
    private final PointF touchOffset = new PointF();
    private final boolean left;
    private final boolean right;
    private final boolean top;
    private final boolean bottom;

    CropWindowHandle(HandlePosition position, CropCalculator calculator, float x, float y) {
        this.position = position;
        this.calculator = calculator;
        // A corner sets one horizontal and one vertical flag, an edge sets one flag, and CENTER
        // sets none.
        left = position == HandlePosition.TOP_LEFT || position == HandlePosition.BOTTOM_LEFT || position == HandlePosition.LEFT;
        right = position == HandlePosition.TOP_RIGHT || position == HandlePosition.BOTTOM_RIGHT || position == HandlePosition.RIGHT;
        top = position == HandlePosition.TOP_LEFT || position == HandlePosition.TOP_RIGHT || position == HandlePosition.TOP;
        bottom = position == HandlePosition.BOTTOM_LEFT || position == HandlePosition.BOTTOM_RIGHT || position == HandlePosition.BOTTOM;

        RectF frame = calculator.getFrame();
        // On the free axis of an edge handle the touch itself is used, so the offset there is 0.
        float handleX = left ? frame.left : right ? frame.right : position == HandlePosition.CENTER ? frame.centerX() : x;
        float handleY = top ? frame.top : bottom ? frame.bottom : position == HandlePosition.CENTER ? frame.centerY() : y;
        // Grabbing 5 px right of the left edge gives an x offset of -5, so the edge stays put
        // until the finger moves.
        touchOffset.set(handleX - x, handleY - y);
    }

    /**
     * Moves the window (CENTER) or the grabbed edges of rect to the touch at x, y. An aspectRatio
     * above 0 keeps width / height at that value, anchored at the opposite side.
     */
    void move(RectF rect, float x, float y, RectF bounds, float aspectRatio) {
        x += touchOffset.x;
        y += touchOffset.y;

        if (position == HandlePosition.CENTER) {
            // The window is shifted by at most the room left inside bounds, so its size never
            // changes. With left 10 and bounds.left 0, it moves at most 10 to the left.
            float dx = Math.max(bounds.left - rect.left, Math.min(bounds.right - rect.right, x - rect.centerX()));
            float dy = Math.max(bounds.top - rect.top, Math.min(bounds.bottom - rect.bottom, y - rect.centerY()));
            rect.offset(dx, dy);
            return;
        }

        float minWidth = calculator.getMinScaleX();
        float minHeight = calculator.getMinScaleY();
        float maxWidth = calculator.getMaxScaleX();
        float maxHeight = calculator.getMaxScaleY();

        if (left) {
            // The left edge stays within bounds and the width limits, measured from the fixed
            // right edge. Right 500, min 84, max 400 and bounds.left 0 allow 100 to 416.
            rect.left = clamp(x, Math.max(bounds.left, rect.right - maxWidth), rect.right - minWidth);
        } else if (right) {
            rect.right = clamp(x, rect.left + minWidth, Math.min(bounds.right, rect.left + maxWidth));
        }
        if (top) {
            rect.top = clamp(y, Math.max(bounds.top, rect.bottom - maxHeight), rect.bottom - minHeight);
        } else if (bottom) {
            rect.bottom = clamp(y, rect.top + minHeight, Math.min(bounds.bottom, rect.top + maxHeight));
        }

        if (aspectRatio > 0) {
            float width = rect.width();
            float height = rect.height();
            if (left || right) {
                // Side edges drive the height, and top or bottom edges drive the width; corners
                // follow the width.
                height = width / aspectRatio;
            } else {
                width = height * aspectRatio;
            }
            // The side opposite the grabbed one stays; a side edge keeps the window centred across.
            float anchorX = left ? rect.right : right ? rect.left : rect.centerX();
            float anchorY = top ? rect.bottom : bottom ? rect.top : rect.centerY();
            // For a top or bottom edge the width spreads both ways from the centre, so the room is
            // twice the nearer side.
            float roomX = left ? anchorX - bounds.left : right ? bounds.right - anchorX : 2 * Math.min(anchorX - bounds.left, bounds.right - anchorX);
            float roomY = top ? anchorY - bounds.top : bottom ? bounds.bottom - anchorY : 2 * Math.min(anchorY - bounds.top, bounds.bottom - anchorY);
            // Shrinks both sides by the same factor to fit the bounds, and never grows them.
            // Example: ratio 2 and 600x300 from left 100 with bounds.right 600 gives a scale of
            // 500/600, so the window becomes 500x250.
            float scale = Math.min(1f, Math.min(roomX / width, roomY / height));
            width *= scale;
            height *= scale;
            rect.left = left ? anchorX - width : right ? anchorX : anchorX - width / 2;
            rect.top = top ? anchorY - height : bottom ? anchorY : anchorY - height / 2;
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
