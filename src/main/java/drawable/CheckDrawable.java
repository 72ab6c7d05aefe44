/*
 * Draws an animated check box. A rounded outline is always drawn, plus a fill and a tick that grow
 * in when the box is checked and shrink away when it is unchecked. The view's drawable state
 * drives it: onStateChange sets the checked flag and starts the animation. A self-scheduled
 * runnable then advances progress from 0 to 1 over 200 ms, about every 16 ms. onBoundsChange lays
 * out the box and the tick path, and draw traces part of that path.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import app.ui.util.DimenUtils;
import app.ui.util.ThemeColors;

/**
 * Check box button: an outlined box that fills and draws a tick when checked, animated between
 * the two states.
 */
public class CheckDrawable extends Drawable {
    private static final int DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final Path tickPart = new Path();
    private final RectF box = new RectF();
    private final int size;
    private final float stroke;
    private final int boxColor;
    private final int tickColor;

    private boolean checked;
    private boolean editMode;
    private boolean animationEnabled = true;
    private long startTime;
    /**
     * 0 at the start of a state change, 1 once the current state is fully drawn.
     */
    private float progress = 1f;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            // Progress is the elapsed time over DURATION, capped at 1, so 100 ms after the start
            // it is 0.5. The runnable reschedules itself until progress reaches 1, and it
            // invalidates on every run so the last frame is drawn too.
            progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
            if (progress < 1f) {
                scheduleSelf(this, SystemClock.uptimeMillis() + 16);
            }
            invalidateSelf();
        }
    };

    private CheckDrawable(int size, float stroke, int boxColor, int tickColor) {
        this.size = size;
        this.stroke = stroke;
        this.boxColor = boxColor;
        this.tickColor = tickColor;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean checked = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                checked = true;
            }
        }
        // Only a change in the checked state counts. Returning false tells the view that no redraw
        // is needed.
        if (this.checked == checked) {
            return false;
        }
        this.checked = checked;
        // In edit mode, or with animation turned off, the new state is shown at once at full
        // progress.
        if (animationEnabled && !editMode) {
            start();
        } else {
            stop();
        }
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The box is 0.6 of the intrinsic size and is centred in the bounds whatever their size,
        // so at a size of 96 px it is 57.6 px square. The tick's three points are fractions of the
        // box, so the tick scales with it.
        float half = size * 0.3f;
        box.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half, bounds.exactCenterX() + half, bounds.exactCenterY() + half);
        tick.reset();
        tick.moveTo(box.left + box.width() * 0.22f, box.top + box.height() * 0.52f);
        tick.lineTo(box.left + box.width() * 0.42f, box.top + box.height() * 0.72f);
        tick.lineTo(box.left + box.width() * 0.78f, box.top + box.height() * 0.3f);
    }

    @Override
    public void draw(Canvas canvas) {
        // When the box is being unchecked, fill runs backwards: 50 ms into the change, progress is
        // 0.25 and fill is 0.75.
        float fill = checked ? progress : 1f - progress;

        paint.setColor(boxColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(box, stroke, stroke, paint);

        if (fill > 0f) {
            paint.setStyle(Paint.Style.FILL);
            // This alpha fades the fill in with fill. The setColor call for the tick then restores
            // the tick colour's own alpha, so the tick only grows in length.
            paint.setAlpha((int) (255 * fill));
            canvas.drawRoundRect(box, stroke, stroke, paint);

            PathMeasure measure = new PathMeasure(tick, false);
            tickPart.reset();
            // The tick is drawn from its start for a fill-sized share of its length, so it appears
            // stroke by stroke. startWithMoveTo makes the partial path begin at the first point.
            measure.getSegment(0, measure.getLength() * fill, tickPart, true);
            paint.setColor(tickColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(tickPart, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void start() {
        startTime = SystemClock.uptimeMillis();
        progress = 0f;
        // The first update comes one frame later, and invalidating now draws the state at progress
        // 0 straight away.
        scheduleSelf(updater, startTime + 16);
        invalidateSelf();
    }

    private void stop() {
        unscheduleSelf(updater);
        progress = 1f;
        invalidateSelf();
    }

    /**
     * Builds the drawable in the theme's accent colour.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            this.context = context;
        }

        public CheckDrawable build() {
            return new CheckDrawable(DimenUtils.dpToPx(32f, context.getResources()), DimenUtils.dpToPx(2f, context.getResources()),
                    ThemeColors.getAccentColor(context), Color.WHITE);
        }
    }
}
