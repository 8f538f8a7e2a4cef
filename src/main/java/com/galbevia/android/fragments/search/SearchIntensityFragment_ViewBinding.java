package com.galbevia.android.fragments.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

/**
 * ButterKnife binder that sets SearchIntensityFragment's recycler view from the inflated layout
 * when it is constructed and sets it back to null on unbind.
 */
public class SearchIntensityFragment_ViewBinding implements Unbinder {
    private SearchIntensityFragment target;

    public SearchIntensityFragment_ViewBinding(SearchIntensityFragment target, View source) {
        this.target = target;

        target.mIntensityRecyclerView = Utils.findRequiredViewAsType(source, R.id.intensity_recycler_view, "field 'mIntensityRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchIntensityFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIntensityRecyclerView = null;
    }
}
