/*
 * Wraps an indeterminate ProgressBar with show and hide. Hide uses GONE, so the view gives up its
 * layout space instead of leaving a blank area.
 */
package com.valrimex.library.widgets.progress.indeterminate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Busy indicator shown while work runs.
 */
public class DroidSquareProgressView extends ProgressBar {

    public DroidSquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
