/*
 * Turns off the pager's own touch handling, so pages change only when code calls setCurrentItem.
 */
package com.galbevia.android.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores swipes: its hosts change pages only through their own switches and tab
 * buttons (setCurrentItem), so a swipe can neither put a page out of step with them nor take
 * touches from the controls on a page.
 */
public class VdbCustomViewPager extends ViewPager {

    public VdbCustomViewPager(Context context) {
        super(context);
    }

    public VdbCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch, horizontal drags included, to the child views of
        // the page.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false marks the event as unhandled, so no drag starts even when a touch lands
        // on the pager itself.
        return false;
    }
}
