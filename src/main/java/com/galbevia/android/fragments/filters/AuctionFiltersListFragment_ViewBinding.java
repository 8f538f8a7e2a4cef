/*
 * Attaches the fragment's two RecyclerViews, looked up by id in the inflated root view, and
 * detaches them on unbind. The constructor throws when either id is missing or is not a
 * RecyclerView. unbind clears its target first, so it works once and throws on any later call.
 */
package com.galbevia.android.fragments.filters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class AuctionFiltersListFragment_ViewBinding implements Unbinder {
    private AuctionFiltersListFragment target;

    @UiThread
    public AuctionFiltersListFragment_ViewBinding(AuctionFiltersListFragment target, View source) {
        this.target = target;

        target.filterTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_type_recycler_view, "field 'filterTypeRecyclerView'", RecyclerView.class);
        target.filterSubtypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_subtype_recycler_view, "field 'filterSubtypeRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionFiltersListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterTypeRecyclerView = null;
        target.filterSubtypeRecyclerView = null;
    }
}
