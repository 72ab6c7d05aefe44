package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Labelled toggle switch; a DroidViewPager leaves horizontal drags on it to the switch.
 */
public class DroidTextSwitch extends SwitchCompat {

    /**
     * Adds nothing to SwitchCompat; only its type sets it apart.
     */
    public DroidTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
