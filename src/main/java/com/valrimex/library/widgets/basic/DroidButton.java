/*
 * A button that draws its own rounded background and tints its compound icons, with its look
 * chosen by a button type read from XML. Type 1 is the filled style, with an accent background,
 * inverse text and icons, and 4dp elevation. Any other type defaults to a transparent background
 * with accent text and icons and no elevation. Every change to the enabled state, background
 * colour or icons goes through applyStyle, which rebuilds the background from the stored fields,
 * so those fields must be set before it runs.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import app.ui.util.DimenUtils;
import app.ui.util.ThemeColors;

import res.IconLoader;

import java.util.Arrays;

import ids.ColorIds;
import ids.DroidStyleables;

public class DroidButton extends AppCompatButton {
    private Drawable leftIcon;
    private Drawable rightIcon;
    /**
     * cornerRadius and padding are in pixels, starting from 4dp defaults that attributes can
     * override.
     */
    private int cornerRadius;
    private int padding;
    private int iconColor;
    private int textColor;
    private int backgroundColor;
    /**
     * Stays 1, the filled style, when no droid_buttonType attribute is given.
     */
    private int buttonType = 1;

    public DroidButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs);
    }

    /**
     * Builds and sets a new background on every call. It uses the isEnabled and buttonType
     * parameters rather than the view's own state, and it recolours whichever compound drawables
     * are present.
     */
    private void applyStyle(boolean isEnabled, int buttonType) {
        Drawable[] drawables = getCompoundDrawables();

        int backgroundColor;

        if (!isEnabled) {
            // A disabled type 1 button gets the disabled widget colour; other types keep their own
            // background and only grey out their text and icons.
            backgroundColor = buttonType == 1 ? ThemeColors.getDisabledWidgetColor(getContext()) : this.backgroundColor;

            setTextColor(ThemeColors.getDisabledTextColor(getContext()));

            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(ThemeColors.getDisabledTextColor(getContext()), PorterDuff.Mode.SRC_IN));
                }
            }
        } else {
            backgroundColor = this.backgroundColor;

            setTextColor(textColor);

            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
                }
            }
        }

        // Eight values give each of the four corners the same x and y radius.
        float[] radii = new float[8];
        Arrays.fill(radii, cornerRadius);

        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable defaultShape = new ShapeDrawable(shape);
        int paddingLeft, paddingRight;
        // Each side's padding depends on both icons. For example, with padding of 8px: no icons
        // gives 48px on each side; a left icon only gives 24px left and 32px right; both icons
        // give 32px on each side.
        int horizontalPadding = 6 * padding;
        int iconHorizontalPadding = 3 * padding;
        int textWithIconHorizontalPadding = 4 * padding;

        if (rightIcon != null) {
            paddingLeft = textWithIconHorizontalPadding;
        } else if (leftIcon == null) {
            paddingLeft = horizontalPadding;
        } else {
            paddingLeft = iconHorizontalPadding;
        }

        if (leftIcon != null) {
            paddingRight = textWithIconHorizontalPadding;
        } else if (rightIcon == null) {
            paddingRight = horizontalPadding;
        } else {
            paddingRight = iconHorizontalPadding;
        }

        // When enabled, only type 1 puts padding on the visible shape; the disabled branch below
        // pads it for every type.
        if (buttonType == 1) {
            defaultShape.setPadding(paddingLeft, 0, paddingRight, 0);
        }

        defaultShape.getPaint().setColor(backgroundColor);

        if (isEnabled) {
            // This shape is built for every type, but it is only passed to the ripple, as its
            // mask, when the type is not 1.
            ShapeDrawable pressedShape = new ShapeDrawable(shape);

            pressedShape.setPadding(paddingLeft, 0, paddingRight, 0);
            pressedShape.getPaint().setColor(ThemeColors.getAccentColor(getContext()));

            // Buttons of any type other than 1 get a mask that limits the ripple to the rounded shape
            setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeColors.resolveColorResource(getContext(), ColorIds.utils_ripple)), defaultShape, buttonType != 1 ? pressedShape : null));
        } else {
            // A disabled button gets a plain padded shape with no ripple, whatever its type.
            defaultShape.setPadding(paddingLeft, 0, paddingRight, 0);

            setBackground(defaultShape);
        }

        invalidate();
    }

    public void loadAttributes(AttributeSet attrs) {
        // In the layout editor this block is skipped, so the preview runs applyStyle with zero
        // radius, padding and colours.
        if (!isInEditMode()) {
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

            cornerRadius = DimenUtils.dpToPx(4.0F, getResources());
            padding = DimenUtils.dpToPx(4.0F, getResources());

            if (attrs != null) {
                // buttonType is read from its own styleable first, because the colour defaults
                // below depend on it.
                TypedArray a = getContext().obtainStyledAttributes(attrs, DroidStyleables.DroidButton);

                buttonType = a.getInt(DroidStyleables.DroidButton_droid_buttonType, buttonType);

                a.recycle();

                a = getContext().obtainStyledAttributes(attrs, DroidStyleables.ValriMex);

                cornerRadius = a.getDimensionPixelSize(DroidStyleables.ValriMex_droid_cornerRadius, cornerRadius);
                backgroundColor = a.getColor(DroidStyleables.ValriMex_droid_backgroundColor, buttonType == 1 ? ThemeColors.getAccentColor(getContext()) : ThemeColors.resolveColorResource(getContext(), ColorIds.transparent));
                textColor = a.getColor(DroidStyleables.ValriMex_android_textColor, buttonType == 1 ? ThemeColors.getPrimaryTextInverseColor(getContext()) : ThemeColors.getAccentColor(getContext()));
                padding = a.getDimensionPixelSize(DroidStyleables.ValriMex_droid_padding, padding);
                iconColor = a.getColor(DroidStyleables.ValriMex_droid_iconColor, buttonType == 1 ? ThemeColors.getIconInverseColor(getContext()) : ThemeColors.getAccentColor(getContext()));
                leftIcon = a.getDrawable(DroidStyleables.ValriMex_droid_iconLeft);
                rightIcon = a.getDrawable(DroidStyleables.ValriMex_droid_iconRight);

                a.recycle();

                // Icons from attributes are always 24dp square. setCompoundDrawables draws each
                // drawable with the bounds set on it, which is why setBounds is needed.
                int iconWidth = DimenUtils.dpToPx(24.0F, getResources());

                if (leftIcon != null) {
                    // mutate() keeps the colour filter from reaching other users of the same
                    // drawable state.
                    leftIcon.mutate().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
                    leftIcon.setBounds(0, 0, iconWidth, iconWidth);
                }

                if (rightIcon != null) {
                    rightIcon.mutate().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
                    rightIcon.setBounds(0, 0, iconWidth, iconWidth);
                }

                setCompoundDrawables(leftIcon, null, rightIcon, null);
                // The gap between icon and text is half the padding, so 8px of padding gives a 4px
                // gap.
                setCompoundDrawablePadding(padding / 2);
            }

            setTypeface(ThemeColors.getBoldTypeface(getContext()));
        }

        applyStyle(isEnabled(), buttonType);
        setGravity(Gravity.CENTER);

        // Clearing the state list animator stops the framework from animating elevation on press,
        // so the elevation set here stays fixed.
        ViewCompat.setElevation(this, buttonType == 1 ? DimenUtils.dpToPx(4.0F, getResources()) : 0.0F);
        setStateListAnimator(null);
    }

    /**
     * Stores the colour instead of setting it directly, so that later restyles keep it, then
     * rebuilds the background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;

        applyStyle(isEnabled(), buttonType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        applyStyle(enabled, buttonType);
    }

    public void setLeftIcon(int icon) {
        // Uses the same 24dp size as icons from attributes.
        setLeftIconSized(icon, 24);
    }

    public void setLeftIconSized(int icon, int size) {
        // The field is assigned before the null check, so if IconLoader returns null the existing
        // left icon is removed.
        if ((leftIcon = IconLoader.load(getContext(), icon)) != null) {
            int iconWidth = DimenUtils.dpToPx(size, getResources());

            // Uses the current iconColor; the enabled or disabled tint is applied afterwards by
            // applyStyle.
            leftIcon.mutate().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            leftIcon.setBounds(0, 0, iconWidth, iconWidth);
        }

        setCompoundDrawables(leftIcon, null, rightIcon, null);
        setCompoundDrawablePadding(padding / 2);
        applyStyle(isEnabled(), buttonType);
    }


    public void setRightIcon(int icon) {
        setRightIconSized(icon, 24);

    }

    /**
     * Works the same way as setLeftIconSized, but for the right icon; a null load removes it.
     */
    public void setRightIconSized(int icon, int size) {
        if ((rightIcon = IconLoader.load(getContext(), icon)) != null) {
            int iconWidth = DimenUtils.dpToPx(size, getResources());

            rightIcon.mutate().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            rightIcon.setBounds(0, 0, iconWidth, iconWidth);
        }

        setCompoundDrawables(leftIcon, null, rightIcon, null);
        setCompoundDrawablePadding(padding / 2);
        applyStyle(isEnabled(), buttonType);
    }
}
