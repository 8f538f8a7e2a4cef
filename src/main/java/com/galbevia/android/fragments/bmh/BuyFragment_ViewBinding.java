/*
 * Looks up each view this buy screen needs in an inflated layout by resource id and assigns it to
 * the matching field of the given BuyFragment. Some views are cast to widget types and others are
 * kept as plain Views. unbind reverses this: it clears every field it set and drops the fragment
 * reference. Binding happens once, in the constructor, and a second unbind is rejected.
 */
package com.galbevia.android.fragments.bmh;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbInputField;

public class BuyFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the bindings as cleared.
   */
  private BuyFragment target;

  @UiThread
  public BuyFragment_ViewBinding(BuyFragment target, View source) {
    this.target = target;

    target.mCOD = Utils.findRequiredViewAsType(source, R.id.button_cod, "field 'mCOD'", VdbButtonWidget.class);
    target.mInvoice = Utils.findRequiredViewAsType(source, R.id.button_invoice, "field 'mInvoice'", VdbButtonWidget.class);
    target.mCashMemo = Utils.findRequiredViewAsType(source, R.id.button_cash_memo, "field 'mCashMemo'", VdbButtonWidget.class);
    target.mPricePerCaratInputField = Utils.findRequiredViewAsType(source, R.id.price_per_carat_input_field, "field 'mPricePerCaratInputField'", VdbInputField.class);
    target.mPayWithinInputField = Utils.findRequiredViewAsType(source, R.id.pay_within_input_field, "field 'mPayWithinInputField'", VdbInputField.class);
    target.mTotalInputField = Utils.findRequiredViewAsType(source, R.id.total_price_input_field, "field 'mTotalInputField'", VdbInputField.class);
    target.stockNumber = Utils.findRequiredViewAsType(source, R.id.stock_number, "field 'stockNumber'", InfoWidget.class);
    // These four are bound as plain Views with no cast to a widget type.
    target.mPaymentTitle = Utils.findRequiredView(source, R.id.payment_title, "field 'mPaymentTitle'");
    target.mModifyButtonsContainer = Utils.findRequiredView(source, R.id.modify_buttons_container, "field 'mModifyButtonsContainer'");
    target.mSubmit = Utils.findRequiredView(source, R.id.submit_offer, "field 'mSubmit'");
    target.mWithdraw = Utils.findRequiredView(source, R.id.withdraw_offer, "field 'mWithdraw'");
    target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
    target.diamondInfoBackground = Utils.findRequiredView(source, R.id.diamond_data, "field 'diamondInfoBackground'");
    target.customInfoLayout = Utils.findRequiredViewAsType(source, R.id.custom_request_view, "field 'customInfoLayout'", VdbCustomInfoLayout.class);
    target.buyImage = Utils.findRequiredViewAsType(source, R.id.buy_diamond, "field 'buyImage'", ImageView.class);
    target.mPlaceOrder = Utils.findRequiredViewAsType(source, R.id.place_order, "field 'mPlaceOrder'", VdbButtonWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing the reference first makes a second unbind throw, rather than nulling an
    // already-cleared fragment again.
    BuyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor so the fragment no longer holds the views after
    // unbind.
    target.mCOD = null;
    target.mInvoice = null;
    target.mCashMemo = null;
    target.mPricePerCaratInputField = null;
    target.mPayWithinInputField = null;
    target.mTotalInputField = null;
    target.stockNumber = null;
    target.mPaymentTitle = null;
    target.mModifyButtonsContainer = null;
    target.mSubmit = null;
    target.mWithdraw = null;
    target.inputFieldComments = null;
    target.diamondInfoBackground = null;
    target.customInfoLayout = null;
    target.buyImage = null;
    target.mPlaceOrder = null;
  }
}
