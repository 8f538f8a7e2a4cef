/*
 * Connects a SearchMainFragment to the views of its inflated layout. The constructor looks up each
 * required view by id inside source and stores it in the matching field of the target, and the
 * quoted field name goes into the error raised when a view is missing or of the wrong type. unbind
 * clears the same fields so the fragment no longer holds the views, and can run only once per
 * binding.
 */
package com.galbevia.android.fragments.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;

public class SearchMainFragment_ViewBinding implements Unbinder {
  private SearchMainFragment target;

  public SearchMainFragment_ViewBinding(SearchMainFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.locations_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLocationButton = Utils.findRequiredViewAsType(source, R.id.location_select_button, "field 'mLocationButton'", VdbButtonWidget.class);
    target.mSupplierButton = Utils.findRequiredViewAsType(source, R.id.supplier_select_button, "field 'mSupplierButton'", VdbButtonWidget.class);
    target.mCircleDial = Utils.findRequiredViewAsType(source, R.id.circle_dial, "field 'mCircleDial'", CircleDial.class);
    target.mButtonsContainer = Utils.findRequiredViewAsType(source, R.id.search_buttons_container, "field 'mButtonsContainer'", RelativeLayout.class);
    target.mLocationContainer = Utils.findRequiredViewAsType(source, R.id.location_container, "field 'mLocationContainer'", LinearLayout.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.more_button, "field 'mMore'", VdbButtonWidget.class);
    target.mLocationsSearchInputField = Utils.findRequiredViewAsType(source, R.id.search_input_field, "field 'mLocationsSearchInputField'", VdbInputField.class);
    // mDoneButton, mFragmentPager and mLocationSupplierButtonContainer are looked up with
    // findRequiredView, which casts to no specific view class.
    target.mDoneButton = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton'");
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.main_search_button, "field 'searchButton'", VdbButtonWidget.class);
    target.mFragmentPager = Utils.findRequiredView(source, R.id.fragment_pager, "field 'mFragmentPager'");
    target.mLocationSupplierButtonContainer = Utils.findRequiredView(source, R.id.location_buttons_container, "field 'mLocationSupplierButtonContainer'");
  }

  @Override
  public void unbind() {
    SearchMainFragment target = this.target;
    // The target is detached before its fields are cleared, so a repeated unbind fails at once
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLocationButton = null;
    target.mSupplierButton = null;
    target.mCircleDial = null;
    target.mButtonsContainer = null;
    target.mLocationContainer = null;
    target.mMore = null;
    target.mLocationsSearchInputField = null;
    target.mDoneButton = null;
    target.searchButton = null;
    target.mFragmentPager = null;
    target.mLocationSupplierButtonContainer = null;
  }
}
