/*
 * Draws one dot per page of the attached ViewPager's adapter, in a row centred across the view,
 * and repaints whenever the pager selects a page. Until setViewPager is called, or while the pager
 * has no adapter, onDraw paints nothing. The dot radius and spacing are converted from dp once, at
 * construction, and the radius also sets the view's wanted height.
 */
package com.valrimex.library.widgets.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.util.DimenUtils;
import app.ui.util.ThemeColors;

/**
 * Row of dots, one per page of a ViewPager, with the current page's dot in the accent colour.
 */
public class DroidPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    /**
     * Distance between the centres of neighbouring dots, in pixels.
     */
    private final int spacing;
    private ViewPager viewPager;

    public DroidPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        radius = DimenUtils.dpToPx(4f, getResources());
        spacing = DimenUtils.dpToPx(12f, getResources());
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Redraws on each page selection so the accent dot follows the current item.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec. The wanted height is one dot diameter plus vertical
        // padding; resolveSize caps it at an AT_MOST limit or replaces it with an EXACTLY size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Start x centres the row of dot centres. Example: 3 dots, a spacing of 36 px and a width
        // of 300 give x = (300 - 2 * 36) / 2 = 114, so the centres fall at 114, 150 and 186.
        float x = (getWidth() - (count - 1) * spacing) / 2f;
        for (int i = 0; i < count; i++) {
            // The current item gets the theme's accent colour and every other dot the disabled
            // colour; both are looked up again for each dot.
            paint.setColor(i == viewPager.getCurrentItem() ? ThemeColors.getAccentColor(getContext()) : ThemeColors.getDisabledWidgetColor(getContext()));
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }
}
