/*
 * ButterKnife view binding for TransactionFailureFragment, invoked by ButterKnife.bind in
 * onCreateView. The constructor looks up the three views by id and assigns them to the fragment's
 * annotated fields. unbind clears those fields and the stored target.
 */
package com.galbevia.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;

public class TransactionFailureFragment_ViewBinding implements Unbinder {
  private TransactionFailureFragment target;

  public TransactionFailureFragment_ViewBinding(TransactionFailureFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and its
    // message names the field.
    target.mMerchantContactDetails = Utils.findRequiredViewAsType(source, R.id.merchant_contact_detail_layout, "field 'mMerchantContactDetails'", VdbCustomInfoLayout.class);
    target.mPaymentDetailLayout = Utils.findRequiredViewAsType(source, R.id.payment_detail_layout, "field 'mPaymentDetailLayout'", VdbCustomInfoLayout.class);
    target.mBackToCart = Utils.findRequiredViewAsType(source, R.id.back_to_cart, "field 'mBackToCart'", VdbButtonWidget.class);
  }

  @Override
  public void unbind() {
    TransactionFailureFragment target = this.target;
    // A second unbind throws, because the target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMerchantContactDetails = null;
    target.mPaymentDetailLayout = null;
    target.mBackToCart = null;
  }
}
