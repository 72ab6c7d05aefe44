/*
 * Builds the button's look once, during construction. Defaults come from the button's existing
 * background tint and the theme's inverse icon colour, and attributes override only the values
 * they set. The resulting tint, icon colour, clickability and a fixed elevation are then applied
 * together.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.util.ThemeColors;

import ids.DimenIds;
import ids.DroidStyleables;

/**
 * Floating action button whose background, icon colour and enabled state come from the
 * ValriMex attributes.
 */
public class DroidActionButton extends FloatingActionButton {
    ColorStateList backgroundTint;
    int iconColor;

    public DroidActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    void applyAttributes(AttributeSet attrs) {
        backgroundTint = getBackgroundTintList();
        iconColor = ThemeColors.getIconInverseColor(getContext());

        TypedArray a = getContext().obtainStyledAttributes(attrs, DroidStyleables.ValriMex);

        iconColor = a.getColor(DroidStyleables.ValriMex_droid_iconColor, iconColor);

        if (a.hasValue(DroidStyleables.ValriMex_droid_backgroundColor)) {
            // The accent colour default is only a fallback, because hasValue has already confirmed
            // the attribute.
            backgroundTint = ColorStateList.valueOf(a.getColor(DroidStyleables.ValriMex_droid_backgroundColor, ThemeColors.getAccentColor(getContext())));
        }

        // The current enabled state is the default, so the view keeps it when the attribute is
        // missing.
        setEnabled(a.getBoolean(DroidStyleables.ValriMex_android_enabled, isEnabled()));

        a.recycle();

        setBackgroundTintList(backgroundTint);
        setColorFilter(iconColor);

        // Clickability follows the enabled state decided above; it is set only here, so a later
        // setEnabled call does not change it.
        setClickable(isEnabled());

        setElevation(getResources().getDimension(DimenIds.utils_widget_elevation));
    }
}
