/*
 * Attaches the fragment's annotated view fields to the views in an inflated layout and detaches
 * them again. The constructor looks up each view by id in the given source view and assigns it to
 * the matching field of the target fragment. unbind clears the stored target and every one of
 * those fields, and may be called only once per binding.
 */
package com.galbevia.android.fragments.bmh.jewelry;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;

public class BuyJewelryFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which is how a second unbind is detected.
   */
  private BuyJewelryFragment target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails at bind time with a
   * message naming the field.
   */
  public BuyJewelryFragment_ViewBinding(BuyJewelryFragment target, View source) {
    this.target = target;

    target.mPlaceOrder = Utils.findRequiredViewAsType(source, R.id.place_order, "field 'mPlaceOrder'", VdbButtonWidget.class);
    target.mPayWithinInputField = Utils.findRequiredViewAsType(source, R.id.pay_within_input_field, "field 'mPayWithinInputField'", VdbInputField.class);
    target.mTotalInputField = Utils.findRequiredViewAsType(source, R.id.total_price_input_field, "field 'mTotalInputField'", VdbInputField.class);
    target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
    target.mSubmit = Utils.findRequiredView(source, R.id.submit_offer, "field 'mSubmit'");
    target.mWithdraw = Utils.findRequiredView(source, R.id.withdraw_offer, "field 'mWithdraw'");
    target.mCOD = Utils.findRequiredViewAsType(source, R.id.button_cod, "field 'mCOD'", VdbButtonWidget.class);
    target.mInvoice = Utils.findRequiredViewAsType(source, R.id.button_invoice, "field 'mInvoice'", VdbButtonWidget.class);
    target.mCashMemo = Utils.findRequiredViewAsType(source, R.id.button_cash_memo, "field 'mCashMemo'", VdbButtonWidget.class);
    target.buyJewelryHeader = Utils.findRequiredView(source, R.id.jewelery_header_layout, "field 'buyJewelryHeader'");
    target.mModifyButtonsContainer = Utils.findRequiredView(source, R.id.modify_buttons_container, "field 'mModifyButtonsContainer'");
    target.mPaymentTitle = Utils.findRequiredView(source, R.id.payment_title, "field 'mPaymentTitle'");
    target.mPaymentTypeButtonContainer = Utils.findRequiredView(source, R.id.buttons_container, "field 'mPaymentTypeButtonContainer'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BuyJewelryFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so the binding itself no longer refers to the fragment.
    this.target = null;

    // Nulls every bound field so the fragment no longer holds references to the views of the
    // discarded layout.
    target.mPlaceOrder = null;
    target.mPayWithinInputField = null;
    target.mTotalInputField = null;
    target.inputFieldComments = null;
    target.mSubmit = null;
    target.mWithdraw = null;
    target.mCOD = null;
    target.mInvoice = null;
    target.mCashMemo = null;
    target.buyJewelryHeader = null;
    target.mModifyButtonsContainer = null;
    target.mPaymentTitle = null;
    target.mPaymentTypeButtonContainer = null;
    target.mScrollView = null;
    target.mParentContainer = null;
  }
}
