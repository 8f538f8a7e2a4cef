/*
 * ButterKnife view binding for SearchJewelryTypeFragment. It assigns the watch size switch and a
 * FrameLayout table container by id, and fails if either view is missing or of the wrong type.
 * unbind nulls both fields.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.MultiSwitch;

public class SearchJewelryTypeFragment_ViewBinding implements Unbinder {
    private SearchJewelryTypeFragment target;

    public SearchJewelryTypeFragment_ViewBinding(SearchJewelryTypeFragment target, View source) {
        this.target = target;

        target.mTriStateWatchLayout = Utils.findRequiredViewAsType(source, R.id.tri_state_watch_type, "field 'mTriStateWatchLayout'", MultiSwitch.class);
        target.defaultTableLayout = Utils.findRequiredViewAsType(source, R.id.defaultTableLayout, "field 'defaultTableLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SearchJewelryTypeFragment target = this.target;
        // Guards against unbinding twice; the target reference is dropped before its fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTriStateWatchLayout = null;
        target.defaultTableLayout = null;
    }
}
