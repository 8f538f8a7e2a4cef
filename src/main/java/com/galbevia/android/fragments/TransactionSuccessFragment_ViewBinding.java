/*
 * Binds the six view fields of TransactionSuccessFragment from its inflated layout and clears them
 * again. The constructor looks each view up by id with findRequiredViewAsType, passing a
 * description of the field for the error raised when the view is missing or of the wrong type.
 * unbind nulls the fields and drops the target, so the fragment no longer holds those views.
 */
package com.galbevia.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;

public class TransactionSuccessFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the binding as already cleared.
   */
  private TransactionSuccessFragment target;

  public TransactionSuccessFragment_ViewBinding(TransactionSuccessFragment target, View source) {
    this.target = target;

    target.mMerchantContactDetails = Utils.findRequiredViewAsType(source, R.id.merchant_contact_detail_layout, "field 'mMerchantContactDetails'", VdbCustomInfoLayout.class);
    target.mPaymentDetailLayout = Utils.findRequiredViewAsType(source, R.id.payment_detail_layout, "field 'mPaymentDetailLayout'", VdbCustomInfoLayout.class);
    target.mShippingAddressLayout = Utils.findRequiredViewAsType(source, R.id.shipping_address_layout, "field 'mShippingAddressLayout'", VdbCustomInfoLayout.class);
    target.mBackToSearch = Utils.findRequiredViewAsType(source, R.id.back_to_search, "field 'mBackToSearch'", VdbButtonWidget.class);
    target.mSuccessEmailMessage = Utils.findRequiredViewAsType(source, R.id.success_email_message, "field 'mSuccessEmailMessage'", VdbTextWidget.class);
    target.mSuccessMessage = Utils.findRequiredViewAsType(source, R.id.success_message, "field 'mSuccessMessage'", VdbTextWidget.class);
  }

  @Override
  public void unbind() {
    TransactionSuccessFragment target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMerchantContactDetails = null;
    target.mPaymentDetailLayout = null;
    target.mShippingAddressLayout = null;
    target.mBackToSearch = null;
    target.mSuccessEmailMessage = null;
    target.mSuccessMessage = null;
  }
}
