/*
 * ButterKnife binding: the constructor looks up the required recycler view and assigns it to the
 * fragment's field. unbind nulls that field and the stored target, so calling unbind a second time
 * throws IllegalStateException.
 */
package com.galbevia.android.fragments.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class SearchFancyColorChildFragment_ViewBinding implements Unbinder {
  private SearchFancyColorChildFragment target;

  public SearchFancyColorChildFragment_ViewBinding(SearchFancyColorChildFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // RecyclerView.
    target.mFancyColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.fancy_colors_recycler_view, "field 'mFancyColorRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchFancyColorChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFancyColorRecyclerView = null;
  }
}
