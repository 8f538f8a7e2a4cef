/*
 * Wires the three views of a value row holder: the constructor finds each one by id in the row
 * view and stores it in the holder's field, and unbind nulls those fields and drops the holder.
 * The required lookups throw when an id is missing or has the wrong view type, so the row layout
 * must contain all three ids.
 */
package com.galbevia.android.fragments.filters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbTextWidget;

public class AuctionFiltersListFragment$FilterSubtypeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AuctionFiltersListFragment.FilterSubtypeAdapter.ItemViewHolder target;

  @UiThread
  public AuctionFiltersListFragment$FilterSubtypeAdapter$ItemViewHolder_ViewBinding(
      AuctionFiltersListFragment.FilterSubtypeAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.filterValue = Utils.findRequiredViewAsType(source, R.id.filter_value_text_widget, "field 'filterValue'", VdbTextWidget.class);
    target.imageSelected = Utils.findRequiredViewAsType(source, R.id.image_selected, "field 'imageSelected'", ImageView.class);
    target.lineSeparator = Utils.findRequiredView(source, R.id.line_separator, "field 'lineSeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionFiltersListFragment.FilterSubtypeAdapter.ItemViewHolder target = this.target;
    // Clearing target before the fields makes unbind one-shot, so a second call on the same
    // binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterValue = null;
    target.imageSelected = null;
    target.lineSeparator = null;
  }
}
