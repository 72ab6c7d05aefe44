/*
 * Sets the bold typeface returned by ThemeColors.getBoldTypeface on both the expanded and the
 * collapsed title once at construction. Only the attribute-set constructor exists, so instances
 * come from layout inflation or an explicit attribute set.
 */
package com.valrimex.library.widgets.advanced;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.ui.util.ThemeColors;

public class DroidCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public DroidCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    private void applyTypeface() {

        Typeface boldTypeface = ThemeColors.getBoldTypeface(getContext());
        setExpandedTitleTypeface(boldTypeface);
        setCollapsedTitleTypeface(boldTypeface);
    }
}
