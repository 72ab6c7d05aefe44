/*
 * Draws its children into an offscreen layer and then erases an arc-shaped region with a
 * CLEAR-mode paint, giving the layout a curved edge. onMeasure stores the measured size, rebuilds
 * the erase path from size, curvature, gravity and padding, and installs a new outline provider.
 * That provider builds a matching path from the stored size, so shadows follow the curved shape.
 * ArcPathFactory holds the path geometry for both uses.
 */
package com.valrimex.library.widgets.advanced;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.ui.util.DimenUtils;
import app.ui.util.ThemeColors;

import ids.ColorIds;
import ids.DroidStyleables;

public class DroidArcLayout extends RelativeLayout {

    /**
     * Last measured size, read later by the outline provider, which has no direct access to the
     * measure pass.
     */
    int width = 0;
    int height = 0;

    /**
     * Paint
     */
    android.graphics.Paint paint;

    /**
     * Arc curvature
     */
    int curvature = 50;

    /**
     * Arc position
     */
    int arcSide = 0;

    /**
     * Arc drawn side
     */
    int arcGravity = 0;

    /**
     * CLEAR makes every pixel under the drawn path fully transparent within the saved layer.
     */
    private PorterDuffXfermode clearXfermode;

    /**
     * Default constructor
     *
     * @param context the application context
     */
    public DroidArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


        init(context, attrs);

    }

    /**
     * Kept from construction; paths and paint are left unset when init returns early in edit mode.
     */
    Context context;
    /**
     * Path object for defining the arc shape
     */
    Path arcPath;
    Path clipPath;

    /**
     * Initialize the paint, the paths and the layout attributes.
     */
    private void init(Context context, AttributeSet attrs) {

        this.context = context;

        // In the layout editor, setup stops here, so the paint, paths and attributes stay
        // unloaded.
        if (isInEditMode()) return;

        // Setup the paint brush
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Anti-aliasing smooths the curved edge of the erased region.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ThemeColors.resolveColorResource(getContext(), ColorIds.utils_background));

        arcPath = new Path();
        clipPath = new Path();

        // Access the layout attributes XML and load the default values
        TypedArray typedArray = context.obtainStyledAttributes(attrs, DroidStyleables.DroidArcLayout, 0, 0);

        if (typedArray.hasValue(DroidStyleables.DroidArcLayout_droid_curvature)) {
            // The curvature is in pixels: the raw field value of 50 unless the attribute is
            // present, in which case the attribute's dimension is used.
            curvature = (int) typedArray.getDimension(DroidStyleables.DroidArcLayout_droid_curvature, DimenUtils.dpToPx(curvature, getResources()));
        }

        arcSide = typedArray.getInt(DroidStyleables.DroidArcLayout_droid_gravity, 0);
        arcGravity = typedArray.getInt(DroidStyleables.DroidArcLayout_droid_gravity, 0);
        // Recycling releases the typed array once the values have been copied into fields.
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The separate layer confines CLEAR to the children's pixels; without it, the erase would
        // act on whatever lies beneath this view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);
        paint.setXfermode(clearXfermode);
        canvas.drawPath(arcPath, paint);

        // Restoring composites the layer, with its erased region, back onto the view's canvas.
        canvas.restoreToCount(count);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewOutlineProvider getOutlineProvider() {
        // A new provider is built on each call; it reads the width and height stored by the latest
        // onMeasure.
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {

                try {
                    // setConvexPath rejects non-convex paths, so any exception is caught and
                    // printed, and the outline is not set from this path.
                    outline.setConvexPath(ArcPathFactory.createOutlinePath(width, height, curvature, arcGravity, arcSide, getPaddingTop(),
                            getPaddingBottom(), getPaddingLeft(), getPaddingRight()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Rebuilt on every measure pass, so the erased region tracks size and padding changes.
        arcPath = ArcPathFactory.createArcPath(width, height, curvature, arcGravity, arcSide, getPaddingTop(),
                getPaddingBottom(), getPaddingLeft(), getPaddingRight());

        // The value from getElevation is handed to setElevation on this same view on every measure pass.
        ViewCompat.setElevation(this, ViewCompat.getElevation(this));

        try {
            // Installs a fresh provider so the outline is recomputed for the new size; any
            // exception is ignored.
            setOutlineProvider(getOutlineProvider());
        } catch (Exception ignored) {

        }
    }

    private static class ArcPathFactory {

        /**
         * Calculates the drawn path of the Arc
         */
        private static Path createArcPath(int width, int height, int curvature, int arcPart, int arcSide, int paddingTop,
                                          int paddingBottom, int paddingLeft, int paddingRight) {
            Path arcPath = new Path();
            // Every shape starts from the top-left corner, and the branches return to it.
            arcPath.moveTo(0, 0);

            //Situations at different positions

            switch (arcPart) {
                case 0:

                    switch (arcSide) {
                        case 0:

                            // The padded inner shape and the full rectangle added after the switch
                            // are traced in opposite directions, so under the default winding fill
                            // only the band between them is filled and erased. For example, with
                            // width 400, height 300, curvature 50 and no padding, the inner bottom
                            // edge runs from (0,250) to (400,250) and sags toward y 300 at its
                            // middle.
                            arcPath.lineTo(paddingLeft, paddingTop);
                            arcPath.lineTo(paddingLeft, height - curvature - paddingBottom);
                            arcPath.cubicTo(paddingLeft, height - curvature - paddingBottom, width / 2 - paddingRight, height - paddingBottom, width - paddingRight, height - curvature - paddingBottom);
                            arcPath.lineTo(width - paddingRight, paddingTop);
                            arcPath.lineTo(paddingLeft, paddingTop);
                            arcPath.lineTo(0, 0);
                            break;

                        default:

                            // The erased piece lies between the top edge and a curve that ends at
                            // height curvature on both sides and bows up toward the top in the
                            // middle, which rounds off the top corners.
                            arcPath.lineTo(width, 0);
                            arcPath.lineTo(width, curvature);
                            arcPath.cubicTo(width, curvature, width / 2, 0, 0, curvature);
                            arcPath.lineTo(0, 0);
                            arcPath.close();
                            // Returns early, so this shape never gets the surrounding rectangle
                            // added below.
                            return arcPath;

                    }

                    arcPath.lineTo(width, 0);
                    arcPath.lineTo(width, height);
                    arcPath.lineTo(0, height);
                    break;

                default:

                    switch (arcSide) {
                        case 0:

                            arcPath.lineTo(paddingLeft, paddingTop);
                            arcPath.lineTo(paddingLeft, height - paddingBottom);
                            // Same band as the first case, but the inner bottom curve bows upward
                            // toward height minus curvature instead of sagging.
                            arcPath.cubicTo(paddingLeft, height - paddingBottom, width / 2 - paddingRight, height - curvature - paddingBottom, width - paddingRight, height - paddingBottom);
                            arcPath.lineTo(width - paddingRight, paddingTop);
                            arcPath.lineTo(paddingLeft, paddingTop);
                            arcPath.lineTo(0, 0);
                            break;

                        default:

                            arcPath.lineTo(width, 0);
                            // The erased piece is a lens between the top edge and a curve that
                            // dips toward curvature in the middle.
                            arcPath.cubicTo(width, 0, width / 2, curvature, 0, 0);
                            arcPath.lineTo(0, 0);
                            arcPath.close();
                            return arcPath;

                    }

                    arcPath.lineTo(width, 0);
                    arcPath.lineTo(width, height);
                    arcPath.lineTo(0, height);
                    break;
            }

            arcPath.close();
            return arcPath;
        }

        /**
         * Calculates the outline path of the Arc
         */
        private static Path createOutlinePath(int width, int height, int curvature, int arcPart, int arcSide, int paddingTop,
                                              int paddingBottom, int paddingLeft, int paddingRight) {
            Path arcPath = new Path();

            //Situations at different positions

            switch (arcPart) {
                case 0:

                    switch (arcSide) {
                        // The outline is the padded inner shape itself, the region left visible by
                        // the matching erase path; the repeated lineTo to the same point adds no
                        // length.
                        case 0:

                            arcPath.moveTo(paddingLeft, paddingTop);
                            arcPath.lineTo(paddingLeft, height - curvature - paddingBottom);
                            arcPath.cubicTo(paddingLeft, height - curvature - paddingBottom, width / 2 - paddingRight, height - paddingBottom, width - paddingRight, height - curvature - paddingBottom);
                            arcPath.lineTo(width - paddingRight, paddingTop);
                            arcPath.lineTo(width - paddingRight, paddingTop);
                            arcPath.lineTo(paddingLeft, paddingTop);
                            arcPath.close();
                            break;

                        default:

                            arcPath.moveTo(0, height);
                            // This second moveTo replaces the first, so the contour starts at (0,
                            // curvature), arcs over the top to (width, curvature) and closes along
                            // the bottom.
                            arcPath.moveTo(0, curvature);
                            arcPath.cubicTo(0, curvature, width / 2, 0, width, curvature);
                            arcPath.lineTo(width, height);
                            arcPath.lineTo(0, height);
                            break;

                    }

                    arcPath.close();
                    break;

                default:

                    switch (arcSide) {
                        case 0:

                            arcPath.moveTo(paddingLeft, paddingTop);
                            arcPath.lineTo(paddingLeft, height - paddingBottom);
                            arcPath.cubicTo(paddingLeft, height - paddingBottom, width / 2 - paddingRight, height - curvature - paddingBottom, width - paddingRight, height - paddingBottom);
                            arcPath.lineTo(width - paddingRight, paddingTop);
                            arcPath.lineTo(width - paddingRight, paddingTop);
                            arcPath.lineTo(paddingLeft, paddingTop);
                            arcPath.close();
                            break;

                        default:

                            // Starts at the bottom-left, goes up the left edge, curves to the
                            // right edge at height curvature, then goes down and back along the
                            // bottom.
                            arcPath.moveTo(0, height);
                            arcPath.lineTo(0, 0);
                            arcPath.cubicTo(0, 0, width / 2, curvature, width, curvature);
                            arcPath.lineTo(width, height);
                            arcPath.lineTo(0, height);
                            break;

                    }

                    arcPath.close();
                    break;
            }

            return arcPath;
        }
    }
}
