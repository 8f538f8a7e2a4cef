/*
 * Wires the name text, the selection summary text and the separator of a filter type row into its
 * holder, and unbind nulls them again. The required lookups throw when an id is missing or the
 * view is not of the asked type, so the type row layout must hold all three ids.
 */
package com.galbevia.android.fragments.filters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbTextWidget;

public class AuctionFiltersListFragment$FilterTypeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AuctionFiltersListFragment.FilterTypeAdapter.ItemViewHolder target;

  @UiThread
  public AuctionFiltersListFragment$FilterTypeAdapter$ItemViewHolder_ViewBinding(
      AuctionFiltersListFragment.FilterTypeAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.filterName = Utils.findRequiredViewAsType(source, R.id.filter_name_text_widget, "field 'filterName'", VdbTextWidget.class);
    target.selectedValueTextWidget = Utils.findRequiredViewAsType(source, R.id.selected_value_text_widget, "field 'selectedValueTextWidget'", VdbTextWidget.class);
    target.lineSeparator = Utils.findRequiredView(source, R.id.line_separator, "field 'lineSeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionFiltersListFragment.FilterTypeAdapter.ItemViewHolder target = this.target;
    // Because target is nulled right after this check, only the first unbind call clears the
    // holder and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterName = null;
    target.selectedValueTextWidget = null;
    target.lineSeparator = null;
  }
}
