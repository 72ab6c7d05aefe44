/*
 * The outline provider reads the view's size each time it is asked, and clipping to that outline
 * cuts everything drawn, the image included, to the oval.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a circle (an oval for a non-square view).
 */
public class DroidRoundImageView extends AppCompatImageView {

    public DroidRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
