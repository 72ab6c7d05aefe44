/*
 * Renders itself and its children into an offscreen ARGB bitmap on each draw, draws a cached
 * corner mask over that bitmap with a CLEAR-mode paint, then copies the result onto the real
 * canvas. The corner radius comes from the droid_cornerRadius attribute and defaults to 40 dp
 * converted to pixels. The mask is sized from the incoming canvas rather than the view bounds.
 */
package com.valrimex.library.widgets.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.util.DimenUtils;

import ids.DroidStyleables;

/**
 * A FrameLayout that clips it's bounds to round rectangle shape. Simply add child view to it.
 */
public class DroidRoundLayout extends FrameLayout {

	private float cornerRadius;

	private Paint paint;
	private Paint maskPaint;
	/**
	 * Cached between draws and rebuilt only when the canvas size changes.
	 */
	private Bitmap mask;

	public DroidRoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, DroidStyleables.ValriMex);
		// Read as whole pixels; without the attribute, DimenUtils converts 40 dp for this display.
		cornerRadius = obtainStyledAttributes.getDimensionPixelSize(DroidStyleables.ValriMex_droid_cornerRadius,
		                                                            DimenUtils.dpToPx(40F, getResources()));
		obtainStyledAttributes.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// View groups skip draw by default when they have no background; clearing that flag makes
		// the draw override below run.
		setWillNotDraw(false);
	}

	private Bitmap createMask(int width, int height) {

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The mask starts fully opaque, and the rounded rectangle is then cleared, so only the
		// area outside the rounded corners stays opaque.
		canvas.drawRect(0, 0, width, height, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		RectF rectF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {

		// A new full-size bitmap is allocated on every draw to hold the unmasked content.
		Bitmap srcBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(srcBitmap);

		super.draw(canvas2);

		// The mask is built at the first canvas size and rebuilt whenever that size changes.
		if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
			mask = createMask(canvas.getWidth(), canvas.getHeight());
		}

		canvas2.drawBitmap(mask, 0, 0, maskPaint);
		// The masked offscreen image replaces direct drawing; super.draw never touches the real
		// canvas.
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
	}
}
