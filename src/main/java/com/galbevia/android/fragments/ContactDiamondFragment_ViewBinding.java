/*
 * Connects the fields of a ContactDiamondFragment to views found by id under a root view, and
 * releases them later. The constructor does all the lookups at once. unbind nulls the same fields
 * and can run only once per binding.
 */
package com.galbevia.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;

public class ContactDiamondFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which also uses it to detect a repeated call.
   */
  private ContactDiamondFragment target;

  /**
   * Each lookup searches source for the id and fails with an exception naming the field if the
   * view is missing or is not of the requested type. The field must therefore exist in the layout
   * before the fragment is bound.
   */
  public ContactDiamondFragment_ViewBinding(ContactDiamondFragment target, View source) {
    this.target = target;

    // The email and office call rows are LinearLayouts, while the phone call row is a
    // RelativeLayout; the layout's view types must match these classes.
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
    target.officeCallLayout = Utils.findRequiredViewAsType(source, R.id.officeCallLayout, "field 'officeCallLayout'", LinearLayout.class);
    target.phoneCallLayout = Utils.findRequiredViewAsType(source, R.id.phoneCallLayout, "field 'phoneCallLayout'", RelativeLayout.class);
    target.stockNumber = Utils.findRequiredViewAsType(source, R.id.stock_number, "field 'stockNumber'", InfoWidget.class);
    target.shareContactInfoButton = Utils.findRequiredViewAsType(source, R.id.share_contact, "field 'shareContactInfoButton'", VdbButtonWidget.class);
    target.callImage = Utils.findRequiredViewAsType(source, R.id.contact_diamond, "field 'callImage'", ImageView.class);
    // findRequiredView checks only that the view exists, so this field receives a plain View with
    // no type check. vendorLocationLayout and groupLayout are bound the same way.
    target.diamondInfoBackground = Utils.findRequiredView(source, R.id.headerInfoContainer, "field 'diamondInfoBackground'");
    // The vendor_name view is bound to the contact_person field; the field name and the id differ.
    target.contact_person = Utils.findRequiredViewAsType(source, R.id.vendor_name, "field 'contact_person'", InfoWidget.class);
    target.vendorChangeLocation = Utils.findRequiredViewAsType(source, R.id.button_change_location, "field 'vendorChangeLocation'", VdbButtonWidget.class);
    target.vendorWidget = Utils.findRequiredViewAsType(source, R.id.vendor_location, "field 'vendorWidget'", InfoWidget.class);
    target.vendorLocationLayout = Utils.findRequiredView(source, R.id.vendor_location_layout, "field 'vendorLocationLayout'");
    target.vendorAddress = Utils.findRequiredViewAsType(source, R.id.vendor_address, "field 'vendorAddress'", InfoWidget.class);
    target.vendorCity = Utils.findRequiredViewAsType(source, R.id.vendor_city, "field 'vendorCity'", InfoWidget.class);
    target.vendorState = Utils.findRequiredViewAsType(source, R.id.vendor_state, "field 'vendorState'", InfoWidget.class);
    target.vendorZip = Utils.findRequiredViewAsType(source, R.id.vendor_zip, "field 'vendorZip'", InfoWidget.class);
    target.vendorCountry = Utils.findRequiredViewAsType(source, R.id.vendor_country, "field 'vendorCountry'", InfoWidget.class);
    target.mGroupButton = Utils.findRequiredViewAsType(source, R.id.group_button, "field 'mGroupButton'", ImageView.class);
    target.groupLayout = Utils.findRequiredView(source, R.id.group_layout, "field 'groupLayout'");
    target.emailWidget = Utils.findRequiredViewAsType(source, R.id.emailWidget, "field 'emailWidget'", InfoWidget.class);
    target.officeNumberWidget = Utils.findRequiredViewAsType(source, R.id.officeNumberWidget, "field 'officeNumberWidget'", InfoWidget.class);
    target.mobileNumberWidget = Utils.findRequiredViewAsType(source, R.id.mobileNumberWidget, "field 'mobileNumberWidget'", InfoWidget.class);
    // The headerInfo id holds the custom info layout, while headerInfoContainer above is its
    // background view.
    target.customInfoLayout = Utils.findRequiredViewAsType(source, R.id.headerInfo, "field 'customInfoLayout'", VdbCustomInfoLayout.class);
    target.mGroupDescription = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'mGroupDescription'", ImageView.class);
  }

  /**
   * Clears the stored target first, so a second call throws instead of nulling the fields again.
   */
  @Override
  public void unbind() {
    ContactDiamondFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the fragment holds no view
    // references after unbinding.
    target.emailLayout = null;
    target.officeCallLayout = null;
    target.phoneCallLayout = null;
    target.stockNumber = null;
    target.shareContactInfoButton = null;
    target.callImage = null;
    target.diamondInfoBackground = null;
    target.contact_person = null;
    target.vendorChangeLocation = null;
    target.vendorWidget = null;
    target.vendorLocationLayout = null;
    target.vendorAddress = null;
    target.vendorCity = null;
    target.vendorState = null;
    target.vendorZip = null;
    target.vendorCountry = null;
    target.mGroupButton = null;
    target.groupLayout = null;
    target.emailWidget = null;
    target.officeNumberWidget = null;
    target.mobileNumberWidget = null;
    target.customInfoLayout = null;
    target.mGroupDescription = null;
  }
}
