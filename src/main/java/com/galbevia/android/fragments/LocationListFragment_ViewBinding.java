/*
 * ButterKnife binding for LocationListFragment. The constructor looks up each @BindView id in the
 * inflated view and assigns the result to the matching field. unbind later sets the same fields
 * back to null. findRequiredViewAsType throws when an id is missing from the layout or the view
 * has a different type, and the message names the field.
 */
package com.galbevia.android.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.controllers.VdbTextWidget;

public class LocationListFragment_ViewBinding implements Unbinder {
  private LocationListFragment target;

  /**
   * Must run after inflation, because source has to contain every id listed below.
   */
  public LocationListFragment_ViewBinding(LocationListFragment target, View source) {
    this.target = target;

    target.mLocationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_recycler_view, "field 'mLocationsRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.searchInputField = Utils.findRequiredViewAsType(source, R.id.search_input_field, "field 'searchInputField'", VdbInputField.class);
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mDialogTitle'", VdbTextWidget.class);
    // Uses the untyped lookup because this field is declared as a plain View.
    target.mLocationSupplierButtonContainer = Utils.findRequiredView(source, R.id.location_buttons_container, "field 'mLocationSupplierButtonContainer'");
    target.mSelectedItemsHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_name, "field 'mSelectedItemsHeaderTitle'", VdbTextWidget.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", VdbButtonWidget.class);
    target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'mDoneButton'", VdbButtonWidget.class);
    target.selectedLocationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_recycler_view, "field 'selectedLocationsRecyclerView'", RecyclerView.class);
    target.supplierButton = Utils.findRequiredViewAsType(source, R.id.supplier_select_button, "field 'supplierButton'", VdbButtonWidget.class);
    target.locationButton = Utils.findRequiredViewAsType(source, R.id.location_select_button, "field 'locationButton'", VdbButtonWidget.class);
  }

  @Override
  public void unbind() {
    LocationListFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationsRecyclerView = null;
    target.mProgressBar = null;
    target.searchInputField = null;
    target.mDialogTitle = null;
    target.mLocationSupplierButtonContainer = null;
    target.mSelectedItemsHeaderTitle = null;
    target.mCancelButton = null;
    target.mDoneButton = null;
    target.selectedLocationsRecyclerView = null;
    target.supplierButton = null;
    target.locationButton = null;
  }
}
