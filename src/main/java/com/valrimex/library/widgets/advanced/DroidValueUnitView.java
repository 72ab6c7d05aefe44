/*
 * A vertical compound widget that inflates a layout with a label, a value, a unit and an icon,
 * then fills them from XML attributes while it is being constructed. The label and icon start
 * hidden and appear only when a setter gives them content, while init never hides the value or
 * unit. Text sizes from attributes are applied as raw pixels. Any theme mode other than night
 * switches the three text views to inverse colours. After construction the public setters write
 * straight into the child views, and getValue reads the value text back.
 */
package com.valrimex.library.widgets.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrimex.library.widgets.basic.DroidTextView;

import app.BaseApplication;
import app.ui.util.DimenUtils;
import app.ui.util.StringUtils;
import app.ui.util.ThemeColors;

import ids.DroidLayouts;
import ids.DroidStyleables;
import ids.ResourceIds;

public class DroidValueUnitView extends LinearLayout {
    /**
     * The child views are looked up once in init and kept for the setters; they are
     * package-private, so other classes in this package can reach them directly.
     */
    DroidTextView valueView;
    DroidTextView unitView;
    DroidTextView labelView;
    ImageView iconView;

    public DroidValueUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);

        // Passing this with attachToRoot true puts the layout's children directly under this
        // LinearLayout, so the findViewById calls below find them; those lookups must come after
        // the inflate.
        LayoutInflater.from(getContext()).inflate(DroidLayouts.widget_value_unit_view, this, true);
        labelView = findViewById(ResourceIds.label);
        valueView = findViewById(ResourceIds.value);
        unitView = findViewById(ResourceIds.unit);
        iconView = findViewById(ResourceIds.icon_view);

        // Hidden so that a view without an icon or label takes no space for them; only
        // setIconDrawable, setIconResId and setLabelText make them visible again.
        iconView.setVisibility(GONE);
        labelView.setVisibility(GONE);


        // Night is the default, and in night mode the text views keep the colours the layout gives
        // them.
        int themeMode = BaseApplication.THEME_MODE_NIGHT;

        // A null attribute set skips all of this, which leaves the default night mode.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, DroidStyleables.ValriMex);

            if (a.hasValue(DroidStyleables.ValriMex_android_text)) {
                setText(a.getString(DroidStyleables.ValriMex_android_text));
            }

            if (a.hasValue(DroidStyleables.ValriMex_android_textSize)) {
                // getDimensionPixelSize returns the size already converted to pixels; the sp
                // default is only a fallback, because hasValue has already confirmed the
                // attribute.
                float dimen = a.getDimensionPixelSize(DroidStyleables.ValriMex_android_textSize, DimenUtils.spToPx(16.0F, getResources()));

                // COMPLEX_UNIT_PX stops setTextSize from scaling the converted pixel value a
                // second time.
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            }

            if (a.hasValue(DroidStyleables.ValriMex_droid_icon)) {
                setIconDrawable(a.getDrawable(DroidStyleables.ValriMex_droid_icon));
            }

            if (a.hasValue(DroidStyleables.ValriMex_droid_unitText)) {
                setUnitText(a.getString(DroidStyleables.ValriMex_droid_unitText));
            }

            if (a.hasValue(DroidStyleables.ValriMex_droid_unitTextSize)) {
                float dimen = a.getDimensionPixelSize(DroidStyleables.ValriMex_droid_unitTextSize, DimenUtils.spToPx(12.0F, getResources()));

                unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            }

            // android:hint is used as the label text, and setting it also reveals the label.
            if (a.hasValue(DroidStyleables.ValriMex_android_hint)) {
                setLabelText(a.getString(DroidStyleables.ValriMex_android_hint));
            }

            if (a.hasValue(DroidStyleables.ValriMex_android_labelTextSize)) {
                float dimen = a.getDimensionPixelSize(DroidStyleables.ValriMex_android_labelTextSize, DimenUtils.spToPx(12.0F, getResources()));

                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            }

            if (a.hasValue(DroidStyleables.ValriMex_droid_themeMode)) {
                themeMode = a.getInt(DroidStyleables.ValriMex_droid_themeMode, themeMode);
            }

            // Returns the TypedArray to the framework; no attribute can be read after this.
            a.recycle();
        }

        // Every mode except night gets the inverse palette, with the primary colour for the value
        // and the secondary colour for the label and unit.
        if (themeMode != BaseApplication.THEME_MODE_NIGHT) {
            labelView.setTextColor(ThemeColors.getSecondaryTextInverseColor(getContext()));
            valueView.setTextColor(ThemeColors.getPrimaryTextInverseColor(getContext()));
            unitView.setTextColor(ThemeColors.getSecondaryTextInverseColor(getContext()));
        }
    }

    public DroidTextView getTextView() {
        return valueView;
    }

    public String getValue() {
        return StringUtils.getText(valueView);
    }

    /**
     * The icon view is made visible even when the drawable is null, and nothing in this class
     * hides it again.
     */
    public void setIconDrawable(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(VISIBLE);
    }

    public void setIconResId(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setLabelText(String text) {
        labelView.setText(text);
        labelView.setVisibility(VISIBLE);
    }

    /**
     * Unlike the label and icon setters, the value and unit setters leave visibility unchanged.
     */
    public void setText(int resId) {
        valueView.setText(resId);
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    public void setUnitText(int resId) {
        unitView.setText(resId);
    }

    public void setUnitText(String text) {
        unitView.setText(text);
    }
}
