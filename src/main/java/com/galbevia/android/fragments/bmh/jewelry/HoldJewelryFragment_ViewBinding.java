/*
 * Binds and releases the views of HoldJewelryFragment. The constructor looks up each view by id in
 * the inflated layout and stores it in the fragment's public fields, and unbind clears the same
 * fields again. Every id must be present, and the typed lookups also require the matching widget
 * class.
 */
package com.galbevia.android.fragments.bmh.jewelry;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;

public class HoldJewelryFragment_ViewBinding implements Unbinder {
  private HoldJewelryFragment target;

  public HoldJewelryFragment_ViewBinding(HoldJewelryFragment target, View source) {
    this.target = target;

    target.mHoldHoursButton = Utils.findRequiredViewAsType(source, R.id.hold_date_picker, "field 'mHoldHoursButton'", VdbButtonWidget.class);
    target.mPlaceRequest = Utils.findRequiredView(source, R.id.place_request, "field 'mPlaceRequest'");
    target.mModifyButtonsContainer = Utils.findRequiredView(source, R.id.modify_buttons_container, "field 'mModifyButtonsContainer'");
    target.mSubmit = Utils.findRequiredView(source, R.id.submit_offer, "field 'mSubmit'");
    target.holdJewelryHeader = Utils.findRequiredView(source, R.id.jewelery_header_layout, "field 'holdJewelryHeader'");
    target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
  }

  @Override
  public void unbind() {
    HoldJewelryFragment target = this.target;
    // A second unbind call fails here, because the first call nulls target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHoldHoursButton = null;
    target.mPlaceRequest = null;
    target.mModifyButtonsContainer = null;
    target.mSubmit = null;
    target.holdJewelryHeader = null;
    target.inputFieldComments = null;
  }
}
