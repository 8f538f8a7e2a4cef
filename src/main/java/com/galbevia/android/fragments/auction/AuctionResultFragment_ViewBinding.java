/*
 * Looks up the recycler view and progress view in the inflated layout and assigns them to the
 * fragment's fields on construction, throwing if either id is absent. unbind() nulls both fields,
 * and a second unbind() throws because the target reference is already gone.
 */
package com.galbevia.android.fragments.auction;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class AuctionResultFragment_ViewBinding implements Unbinder {
    private AuctionResultFragment target;

    public AuctionResultFragment_ViewBinding(AuctionResultFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgress = Utils.findRequiredView(source, R.id.search_result_progress, "field 'mProgress'");
    }

    @Override
    public void unbind() {
        AuctionResultFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mProgress = null;
    }
}
