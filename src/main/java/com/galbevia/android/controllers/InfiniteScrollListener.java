/*
 * Fires a one-time callback when a RecyclerView scrolls within ten items of its last adapter item,
 * reading the counts from whichever grid or linear layout manager it was built with. After the
 * callback it stays quiet until reset() re-arms it, so the owner calls reset() once more items are
 * appended or the list restarts.
 */
package com.galbevia.android.controllers;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * True means armed, so the next near-end scroll may fire hitEnd; it starts true so the first
     * approach to the end fires.
     */
    private boolean loading = true;
    private OnScrollHitEnd mListener;

    private GridLayoutManager mGridLayoutManager;

    public InfiniteScrollListener(GridLayoutManager gridLayoutManager) {
        mGridLayoutManager = gridLayoutManager;
    }

    private LinearLayoutManager mLinearLayoutManager;

    public InfiniteScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    public void setListener(OnScrollHitEnd listener) {
        mListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only one manager is set, by whichever constructor was used; the grid one is checked
        // first.
        if (mGridLayoutManager != null) {
            visibleItemCount = mGridLayoutManager.getChildCount();
            totalItemCount = mGridLayoutManager.getItemCount();
            pastVisibleItems = mGridLayoutManager.findFirstVisibleItemPosition();
        } else if (mLinearLayoutManager != null) {
            visibleItemCount = mLinearLayoutManager.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
        }


        if (loading) {
            //to make sure we're hitting the end
            //just add extra items
            if ((visibleItemCount + pastVisibleItems + 10) >= totalItemCount) {
                // Cleared before notifying so later scroll events do not call hitEnd again until
                // reset().
                loading = false;
                if (mListener != null)
                    mListener.hitEnd();
            }
        }
    }

    public void reset() {
        pastVisibleItems = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
    }

    public interface OnScrollHitEnd {
        void hitEnd();
    }
}
