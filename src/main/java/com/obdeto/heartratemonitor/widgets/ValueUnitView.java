package com.obdeto.heartratemonitor.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.valrimex.library.widgets.advanced.DroidValueUnitView;

/**
 * The app's value and unit view, as the library's DroidValueUnitView.
 */
public class ValueUnitView extends DroidValueUnitView {

    /**
     * Only passes the attributes on; all behaviour is DroidValueUnitView's.
     */
    public ValueUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
