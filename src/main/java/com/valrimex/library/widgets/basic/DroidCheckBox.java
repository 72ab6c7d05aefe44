/*
 * A check box whose button is a CheckDrawable built from the same XML attributes, with its text
 * and drawable colours switched between enabled and disabled looks. The setButtonDrawable override
 * keeps the drawable in a field, and applyColors tints it through that field whenever the enabled
 * state changes.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import app.ui.util.ThemeColors;

import drawable.CheckDrawable;

public class DroidCheckBox extends CompoundButton {
    private Drawable backgroundDrawable;

    public DroidCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0, 0);
    }

    private void applyColors(boolean enabled) {
        int textColor;

        if (enabled) {
            if (getBackgroundDrawable() != null) {
                // A fully transparent colour with SRC_ATOP leaves the drawable looking as drawn.
                getBackgroundDrawable().setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
            }

            textColor = ThemeColors.getPrimaryTextColor(getContext());
        } else {
            if (getBackgroundDrawable() != null) {
                // Both cases use the disabled widget colour; a checked box uses DST_ATOP and an
                // unchecked one SRC_ATOP.
                getBackgroundDrawable().setColorFilter(isChecked() ? ThemeColors.getDisabledWidgetColor(getContext()) : ThemeColors.getDisabledWidgetColor(getContext()), isChecked() ? PorterDuff.Mode.DST_ATOP : PorterDuff.Mode.SRC_ATOP);
            }

            textColor = ThemeColors.getDisabledTextColor(getContext());
        }

        setTextColor(textColor);

        // Updates the drawable state so the drawables match the new enabled state.
        refreshDrawableState();
    }

    protected void init(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setClickable(true);

        if (!isInEditMode()) {
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            setTypeface(ThemeColors.getLightTypeface(context));
        }

        CheckDrawable mDrawable = new CheckDrawable.Builder(context, attrs, defStyleAttr, defStyleRes).build();

        mDrawable.setEditMode(isInEditMode());
        // Animation is turned off while the drawable is installed, so the initial state appears
        // without animating, then turned back on for user toggles.
        mDrawable.setAnimationEnabled(false);

        setButtonDrawable(mDrawable);

        mDrawable.setAnimationEnabled(true);

        applyColors(isEnabled());
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        // Stored before calling super, so applyColors always tints the drawable that was set last.
        backgroundDrawable = drawable;

        super.setButtonDrawable(drawable);
    }

    public void setCheckedImmediately(boolean checked) {
        // Requires the button drawable to still be a CheckDrawable, or this cast throws
        // ClassCastException.
        CheckDrawable mDrawable = (CheckDrawable) backgroundDrawable;

        mDrawable.setAnimationEnabled(false);
        setChecked(checked);
        mDrawable.setAnimationEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        applyColors(enabled);
    }
}
