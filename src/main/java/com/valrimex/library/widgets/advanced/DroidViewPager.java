/*
 * A ViewPager that can be switched off through setEnabled and that leaves horizontal drags to
 * certain child views. While it is disabled it intercepts no touches and reports every touch as
 * consumed.
 */
package com.valrimex.library.widgets.advanced;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valrimex.library.widgets.basic.DroidTextSwitch;

import scroll.ScrollBlocker;

public class DroidViewPager extends ViewPager {

    public DroidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // These views handle horizontal drags themselves, so the pager must not take them over
        if (v instanceof ScrollBlocker || v instanceof DroidTextSwitch) {
            // Returning true tells ViewPager that the child can scroll, so the pager leaves the
            // drag to the child instead of paging.
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the pager is disabled this returns true without calling super, so the event is
        // swallowed and is not treated as a swipe.
        return !isEnabled() || super.onTouchEvent(event);
    }
}
