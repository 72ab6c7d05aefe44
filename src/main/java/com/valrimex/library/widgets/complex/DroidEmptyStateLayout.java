package com.valrimex.library.widgets.complex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the icon, text and button shown in place of an empty list.
 */
public class DroidEmptyStateLayout extends LinearLayout {

    public DroidEmptyStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden layout takes no room.
        setVisibility(GONE);
    }
}
