/*
 * Range checks on a number typed into a text field, where the spinner's selected position chooses
 * which bounds apply.
 */
package app.ui;

import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;

import app.ui.util.StringUtils;

public class ValueValidator {

    /**
     * Position 0 accepts 100 to 250 and position 1 accepts 40 to 100, both inclusive, and any
     * other position always passes. Example: 120 passes at position 0 but fails at position 1. A
     * NaN value passes because every comparison with it is false.
     */
    public static boolean isWithinLimits (DroidEditText valueField, DroidSpinner spinner) {
        float value = StringUtils.getFloat(valueField);
        int position = spinner.getSelectedItemPosition();
        if (position == 0 && value < 100)
            return false;
        if (position == 1 && value < 40)
            return false;
        if (position == 0 && value > 250)
            return false;
        if (position == 1 && value > 100)
            return false;
        return true;
    }

    /**
     * Position 0 accepts 30 to 200 and position 1 accepts 65 to 500, both inclusive. Example: 50
     * passes at position 0 but fails at position 1.
     */
    public static boolean isWithinExtendedLimits (DroidEditText valueField, DroidSpinner spinner) {
        float value = StringUtils.getFloat(valueField);
        int position = spinner.getSelectedItemPosition();
        if (position == 0 && value < 30)
            return false;
        if (position == 1 && value < 65)
            return false;
        if (position == 0 && value > 200)
            return false;
        if (position == 1 && value > 500)
            return false;
        return true;
    }

}
