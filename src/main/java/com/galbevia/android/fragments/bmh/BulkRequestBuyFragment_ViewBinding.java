/*
 * The constructor finds each required view in the inflated layout and casts it where the field has
 * a widget type. It stores the view in the fragment, and for the seven buttons it also keeps the
 * view here and sets a click listener that calls the fragment's handler. unbind() reverses all of
 * this exactly once: it nulls the fragment's fields, detaches the listeners through the kept views
 * and forgets them. A second call throws.
 */
package com.galbevia.android.fragments.bmh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbInputField;

/**
 * Binds BulkRequestBuyFragment's view fields and click handlers to views in the inflated layout.
 * Every view is required, so a layout without one of these ids makes binding throw; unbind() clears
 * the fields and the listeners again.
 */
public class BulkRequestBuyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); its null value is what marks the bindings as
   * already cleared.
   */
  private BulkRequestBuyFragment target;

  /**
   * The clickable views are kept separately so unbind() can still reach them to remove their
   * listeners after the fragment's own fields are nulled.
   */
  private View viewButtonCod;

  private View viewButtonInvoice;

  private View viewButtonCashMemo;

  private View viewPlaceOrder;

  private View viewSubmitOffer;

  private View viewWithdrawOffer;

  private View viewEditButton;

  public BulkRequestBuyFragment_ViewBinding(BulkRequestBuyFragment target, View source) {
    this.target = target;

    // Reused for every clickable view, since each needs both a field assignment and a listener on
    // the same object.
    View view;
    target.mListCollapseMenu = Utils.findRequiredViewAsType(source, R.id.bulk_request_list_menu, "field 'mListCollapseMenu'", VdbCollapseMenu.class);
    target.mBulkListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_bulk_items, "field 'mBulkListRecyclerView'", RecyclerView.class);
    target.mTotalListedPriceWidget = Utils.findRequiredViewAsType(source, R.id.total_listed_price, "field 'mTotalListedPriceWidget'", InfoWidget.class);
    target.mTotalOfferPriceWidget = Utils.findRequiredViewAsType(source, R.id.total_offer_price, "field 'mTotalOfferPriceWidget'", InfoWidget.class);
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.button_cod, "field 'mCOD' and method 'onCODClick'");
    // castView throws when the found view is not a VdbButtonWidget, so a change of view type in
    // the layout shows up at bind time.
    target.mCOD = Utils.castView(view, R.id.button_cod, "field 'mCOD'", VdbButtonWidget.class);
    viewButtonCod = view;
    // The debouncing listener drops clicks that follow too quickly on the first, so a double tap
    // calls onCODClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCODClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_invoice, "field 'mInvoice' and method 'onInvoiceClick'");
    target.mInvoice = Utils.castView(view, R.id.button_invoice, "field 'mInvoice'", VdbButtonWidget.class);
    viewButtonInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cash_memo, "field 'mCashMemo' and method 'onCashMemoClick'");
    target.mCashMemo = Utils.castView(view, R.id.button_cash_memo, "field 'mCashMemo'", VdbButtonWidget.class);
    viewButtonCashMemo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCashMemoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.place_order, "field 'mPlaceOrder' and method 'onPlaceOrderClick'");
    target.mPlaceOrder = Utils.castView(view, R.id.place_order, "field 'mPlaceOrder'", VdbButtonWidget.class);
    viewPlaceOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaceOrderClick();
      }
    });
    target.mTotalInputField = Utils.findRequiredViewAsType(source, R.id.total_price_input_field, "field 'mTotalInputField'", InfoWidget.class);
    // Kept as a plain View with no cast, so a view of any type with this id binds.
    target.mPaymentTitle = Utils.findRequiredView(source, R.id.payment_title, "field 'mPaymentTitle'");
    target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
    target.mPayWithinInputField = Utils.findRequiredViewAsType(source, R.id.pay_within_input_field, "field 'mPayWithinInputField'", VdbInputField.class);
    target.mModifyButtonsContainer = Utils.findRequiredView(source, R.id.modify_buttons_container, "field 'mModifyButtonsContainer'");
    view = Utils.findRequiredView(source, R.id.submit_offer, "field 'mSubmit' and method 'onSubmitClick'");
    // Unlike the other buttons, submit and withdraw are stored uncast as plain Views.
    target.mSubmit = view;
    viewSubmitOffer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_offer, "field 'mWithdraw' and method 'onWithdrawClick'");
    target.mWithdraw = view;
    viewWithdrawOffer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditPriceButton' and method 'onEditTotalOfferPrice'");
    target.mEditPriceButton = Utils.castView(view, R.id.edit_button, "field 'mEditPriceButton'", VdbButtonWidget.class);
    viewEditButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTotalOfferPrice();
      }
    });
  }

  @Override
  public void unbind() {
    BulkRequestBuyFragment target = this.target;
    // A second unbind() fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any field is touched, so the bindings count as cleared even if a later step
    // throws.
    this.target = null;

    target.mListCollapseMenu = null;
    target.mBulkListRecyclerView = null;
    target.mTotalListedPriceWidget = null;
    target.mTotalOfferPriceWidget = null;
    target.mCOD = null;
    target.mInvoice = null;
    target.mCashMemo = null;
    target.mPlaceOrder = null;
    target.mTotalInputField = null;
    target.mPaymentTitle = null;
    target.inputFieldComments = null;
    target.mPayWithinInputField = null;
    target.mModifyButtonsContainer = null;
    target.mSubmit = null;
    target.mWithdraw = null;
    target.mEditPriceButton = null;

    // Each listener holds the fragment it calls, so detaching it drops the views' reference to the
    // fragment; the kept view fields are then nulled too.
    viewButtonCod.setOnClickListener(null);
    viewButtonCod = null;
    viewButtonInvoice.setOnClickListener(null);
    viewButtonInvoice = null;
    viewButtonCashMemo.setOnClickListener(null);
    viewButtonCashMemo = null;
    viewPlaceOrder.setOnClickListener(null);
    viewPlaceOrder = null;
    viewSubmitOffer.setOnClickListener(null);
    viewSubmitOffer = null;
    viewWithdrawOffer.setOnClickListener(null);
    viewWithdrawOffer = null;
    viewEditButton.setOnClickListener(null);
    viewEditButton = null;
  }
}
