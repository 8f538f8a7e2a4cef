/*
 * Connects HoldFragment's annotated view fields to the views with matching ids in the inflated
 * layout, and clears them again. The constructor looks up each id with the required-view helpers,
 * which fail instead of returning null when a view is missing or of the wrong type. unbind drops
 * the stored fragment and nulls every bound field, so the fragment no longer holds those views.
 */
package com.galbevia.android.fragments.bmh;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.controllers.VdbTextWidget;

public class HoldFragment_ViewBinding implements Unbinder {
  private HoldFragment target;

  /**
   * source must be the inflated hold layout; every one of these ids has to be present in it,
   * including both the gem row and the diamond row.
   */
  public HoldFragment_ViewBinding(HoldFragment target, View source) {
    this.target = target;

    target.mHoldHoursButton = Utils.findRequiredViewAsType(source, R.id.hold_date_picker, "field 'mHoldHoursButton'", VdbButtonWidget.class);
    target.mPlaceRequest = Utils.findRequiredViewAsType(source, R.id.place_request, "field 'mPlaceRequest'", VdbButtonWidget.class);
    target.mModifyButtonsContainer = Utils.findRequiredView(source, R.id.modify_buttons_container, "field 'mModifyButtonsContainer'");
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit_offer, "field 'mSubmit'", VdbButtonWidget.class);
    target.mHoldHoursTitle = Utils.findRequiredViewAsType(source, R.id.hold_hours_title, "field 'mHoldHoursTitle'", VdbTextWidget.class);
    target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
    target.stockNumber = Utils.findRequiredViewAsType(source, R.id.stock_number, "field 'stockNumber'", InfoWidget.class);
    target.gemView = Utils.findRequiredView(source, R.id.gem_info_one_line, "field 'gemView'");
    target.diamondView = Utils.findRequiredView(source, R.id.diamond_info_one_line, "field 'diamondView'");
    target.holdImage = Utils.findRequiredViewAsType(source, R.id.hold_diamond, "field 'holdImage'", ImageView.class);
    target.diamondInfoBackground = Utils.findRequiredView(source, R.id.diamond_data, "field 'diamondInfoBackground'");
    target.defaultRequestView = Utils.findRequiredView(source, R.id.default_request_view, "field 'defaultRequestView'");
    target.customInfoLayout = Utils.findRequiredViewAsType(source, R.id.custom_request_view, "field 'customInfoLayout'", VdbCustomInfoLayout.class);
  }

  @Override
  public void unbind() {
    HoldFragment target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHoldHoursButton = null;
    target.mPlaceRequest = null;
    target.mModifyButtonsContainer = null;
    target.mSubmit = null;
    target.mHoldHoursTitle = null;
    target.inputFieldComments = null;
    target.stockNumber = null;
    target.gemView = null;
    target.diamondView = null;
    target.holdImage = null;
    target.diamondInfoBackground = null;
    target.defaultRequestView = null;
    target.customInfoLayout = null;
  }
}
