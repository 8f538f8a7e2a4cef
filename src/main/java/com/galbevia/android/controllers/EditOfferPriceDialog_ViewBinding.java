/*
 * Attaches an EditOfferPriceDialog to the views under a source view using ButterKnife helpers: the
 * constructor fills the dialog's widget fields by view id and connects the cancel and done buttons
 * to the dialog's dismissDialog and onDoneClicked methods. The two button views are also kept here
 * so unbind can remove their click listeners. unbind clears every bound field and both listeners,
 * and it may run only once, because it nulls target first and a second call then throws.
 */
package com.galbevia.android.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class EditOfferPriceDialog_ViewBinding implements Unbinder {
  private EditOfferPriceDialog target;

  /**
   * Kept only so that unbind can detach the listener from the cancel button.
   */
  private View cancelClickedView;

  private View doneClickedView;

  public EditOfferPriceDialog_ViewBinding(EditOfferPriceDialog target, View source) {
    this.target = target;

    target.mNumOfItemWidget = Utils.findRequiredViewAsType(source, R.id.num_of_items, "field 'mNumOfItemWidget'", InfoWidget.class);
    target.mTotalListedPriceWidget = Utils.findRequiredViewAsType(source, R.id.total_listed_price, "field 'mTotalListedPriceWidget'", InfoWidget.class);
    target.mPriceInputField = Utils.findRequiredViewAsType(source, R.id.price_input_field, "field 'mPriceInputField'", VdbInputField.class);
    View view;
    // The same view serves as the cancel button field and as the click source. It is looked up
    // once and then cast, so a missing id fails with a message naming both uses.
    view = Utils.findRequiredView(source, R.id.action_cancel, "field 'mCancelButton' and method 'dismissDialog'");
    target.mCancelButton = Utils.castView(view, R.id.action_cancel, "field 'mCancelButton'", VdbButtonWidget.class);
    cancelClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_done, "field 'mDoneButton' and method 'onDoneClicked'");
    target.mDoneButton = Utils.castView(view, R.id.action_done, "field 'mDoneButton'", VdbButtonWidget.class);
    doneClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditOfferPriceDialog target = this.target;
    // A second unbind call reaches this line with target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumOfItemWidget = null;
    target.mTotalListedPriceWidget = null;
    target.mPriceInputField = null;
    target.mCancelButton = null;
    target.mDoneButton = null;

    cancelClickedView.setOnClickListener(null);
    cancelClickedView = null;
    doneClickedView.setOnClickListener(null);
    doneClickedView = null;
  }
}
