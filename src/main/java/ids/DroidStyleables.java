/*
 * Copies styleable arrays and their index constants from the generated R class. Each int[] lists
 * the attributes that a view asks obtainStyledAttributes for, and each plain int beside it is the
 * position of one of those attributes in the TypedArray that call returns. The two always go
 * together: an index is only valid against the array with the same prefix.
 */
package ids;

import com.obdeto.heartratemonitor.R;

/**
 * Styleable attribute arrays and indexes that the widget library reads, from res/values/attrs.xml.
 */
public final class DroidStyleables {
    /**
     * Attribute set for an arc layout; the curvature and gravity constants below index into the
     * TypedArray obtained with this array.
     */
    public static final int[] DroidArcLayout = R.styleable.DroidArcLayout;
    public static final int DroidArcLayout_droid_curvature = R.styleable.DroidArcLayout_droid_curvature;
    public static final int DroidArcLayout_droid_gravity = R.styleable.DroidArcLayout_droid_gravity;
    /**
     * Only one attribute, so DroidButton_droid_buttonType is the sole index into the TypedArray
     * this array yields.
     */
    public static final int[] DroidButton = R.styleable.DroidButton;
    public static final int DroidButton_droid_buttonType = R.styleable.DroidButton_droid_buttonType;
    /**
     * Attribute set for the chip layout; its single index reads the boolean-looking
     * droid_isDeletable value.
     */
    public static final int[] DroidChipLayout = R.styleable.DroidChipLayout;
    public static final int DroidChipLayout_droid_isDeletable = R.styleable.DroidChipLayout_droid_isDeletable;
    /**
     * A larger set that mixes framework attributes (the android_ prefixed indexes) with custom
     * droid_ attributes. A view reads both kinds from one TypedArray obtained with this array,
     * using any of the ValriMex_ indexes below.
     */
    public static final int[] ValriMex = R.styleable.ValriMex;
    public static final int ValriMex_android_enabled = R.styleable.ValriMex_android_enabled;
    public static final int ValriMex_android_hint = R.styleable.ValriMex_android_hint;
    public static final int ValriMex_android_labelTextSize = R.styleable.ValriMex_android_labelTextSize;
    public static final int ValriMex_android_text = R.styleable.ValriMex_android_text;
    public static final int ValriMex_android_textColor = R.styleable.ValriMex_android_textColor;
    public static final int ValriMex_android_textSize = R.styleable.ValriMex_android_textSize;
    public static final int ValriMex_droid_backgroundColor = R.styleable.ValriMex_droid_backgroundColor;
    public static final int ValriMex_droid_cornerRadius = R.styleable.ValriMex_droid_cornerRadius;
    public static final int ValriMex_droid_fontWeight = R.styleable.ValriMex_droid_fontWeight;
    public static final int ValriMex_droid_icon = R.styleable.ValriMex_droid_icon;
    public static final int ValriMex_droid_iconColor = R.styleable.ValriMex_droid_iconColor;
    public static final int ValriMex_droid_iconLeft = R.styleable.ValriMex_droid_iconLeft;
    public static final int ValriMex_droid_iconRight = R.styleable.ValriMex_droid_iconRight;
    public static final int ValriMex_droid_padding = R.styleable.ValriMex_droid_padding;
    public static final int ValriMex_droid_themeMode = R.styleable.ValriMex_droid_themeMode;
    public static final int ValriMex_droid_unitText = R.styleable.ValriMex_droid_unitText;
    public static final int ValriMex_droid_unitTextSize = R.styleable.ValriMex_droid_unitTextSize;
}
