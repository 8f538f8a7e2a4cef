/*
 * Sits between a ViewPager and an outer page listener. It remembers the last selected raw page and
 * forwards every callback with the position lowered by one. When scrolling settles on one of the
 * end copy pages, it jumps without animation to the matching real page. The selection that jump
 * causes also goes through onPageSelected, so the outer listener then sees the real item's index.
 */
package com.galbevia.android.controllers;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page listener for a pager driven by CircularViewPagerAdapter: when scrolling stops on one of the
 * two copy pages it jumps, without animation, to the real page showing the same item, and it
 * reports positions to the outer listener shifted by one (page 1 is item 0).
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The raw pager index of the last selected page; onPageScrollStateChanged reads it once
     * scrolling is idle.
     */
    private int mCurrentPosition;

    public CircularViewPagerHandler(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            // Lowered by one, so the copy at page 0 is reported as position -1.
            mListener.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        if (mListener != null) {
            mListener.onPageSelected(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The jump waits until scrolling is idle, so it never cuts into a swipe or a settling
        // animation.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            PagerAdapter adapter = mViewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // Only a list of two or more items has the copy pages at both ends.
            if (count > 3) {
                // For example, with three items the pager has 5 pages: settling on page 0 jumps to
                // page 3, and settling on page 4 jumps to page 1.
                if (mCurrentPosition == 0) {
                    // The copy of the last item sits at page 0; the real one at count - 2.
                    mViewPager.setCurrentItem(count - 2, false);
                } else if (mCurrentPosition == count - 1) {
                    // The copy of the first item sits at the end; the real one at page 1.
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }
        if (mListener != null) {
            // Forwarded after any jump, so the outer listener receives the idle state last.
            mListener.onPageScrollStateChanged(state);
        }
    }
}
