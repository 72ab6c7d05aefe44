/*
 * Adds nothing to AppCompatEditText; its only constructor is the one a layout inflater calls.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text input of the library's forms.
 */
public class DroidEditText extends AppCompatEditText {

    public DroidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
