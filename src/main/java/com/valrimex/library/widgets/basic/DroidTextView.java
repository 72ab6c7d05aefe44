/*
 * A text view that, outside the layout editor, turns on subpixel text positioning, picks a light
 * or bold typeface from an integer font-weight attribute, and can take its text as HTML from a
 * string or a string resource.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.util.ThemeColors;

import ids.DroidStyleables;

public class DroidTextView extends AppCompatTextView {

	public DroidTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public void applyAttributes(AttributeSet attrs) {
		// In the layout editor the method returns before it touches the paint flags or the
		// typeface.
		if (isInEditMode()) {
			return;
		}
		// Enable subpixel text positioning
		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		// A weight of 0 selects the light typeface and any other value selects bold; with null
		// attrs the weight stays 0, so the text is light.
		int fontWeight = 0;
		if(attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, DroidStyleables.ValriMex);
			fontWeight = a.getInt(DroidStyleables.ValriMex_droid_fontWeight, 0);
			a.recycle();
		}

		Context c = getContext();
		setTypeface(fontWeight == 0 ? ThemeColors.getLightTypeface(c) : ThemeColors.getBoldTypeface(c));
	}

	public void setHtmlText(int resourceId) {
		setText(Html.fromHtml(getContext().getString(resourceId)));
	}

	public void setHtmlText(String text) {
		setText(Html.fromHtml(text));

	}
}
