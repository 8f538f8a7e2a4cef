/*
 * Scroll view that forwards scroll changes to an OnScrollListener only once a drag has been seen
 * or setClicked(true) was called.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollListener mListener;
    private boolean mIsClicked = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mListener = listener;
    }

    public void setClicked(boolean isClicked) {
        this.mIsClicked = isClicked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The flag is never cleared here, so after the first drag every later scroll,
            // programmatic ones included, is reported until setClicked(false) is called.
            mIsClicked = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null && mIsClicked) {
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
