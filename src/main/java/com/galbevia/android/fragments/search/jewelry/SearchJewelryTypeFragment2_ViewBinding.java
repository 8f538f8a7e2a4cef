/*
 * ButterKnife view binding for SearchJewelryTypeFragment2. It looks up the watch size switch and
 * the type RecyclerView by id and fails if either is missing or of the wrong type. unbind clears
 * both fields.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.MultiSwitch;

public class SearchJewelryTypeFragment2_ViewBinding implements Unbinder {
  private SearchJewelryTypeFragment2 target;

  public SearchJewelryTypeFragment2_ViewBinding(SearchJewelryTypeFragment2 target, View source) {
    this.target = target;

    target.mTriStateWatchLayout = Utils.findRequiredViewAsType(source, R.id.tri_state_watch_type, "field 'mTriStateWatchLayout'", MultiSwitch.class);
    target.jewelryTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.jewelry_type_recycler_view, "field 'jewelryTypeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchJewelryTypeFragment2 target = this.target;
    // A second unbind throws because the target is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTriStateWatchLayout = null;
    target.jewelryTypeRecyclerView = null;
  }
}
