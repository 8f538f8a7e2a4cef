/*
 * Attaches the fragment's annotated view fields to the views in an inflated layout and detaches
 * them again. The constructor looks up each id in the given root view and casts it to the field's
 * declared type. unbind clears every field, and it may run only once per binding.
 */
package com.galbevia.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
  private ShoppingCartFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws with the field name
   * in the message, so the layout must contain every id used here.
   */
  public ShoppingCartFragment_ViewBinding(ShoppingCartFragment target, View source) {
    this.target = target;

    target.mRecyclerShoppingCartList = Utils.findRequiredViewAsType(source, R.id.recycler_bulk_request_items, "field 'mRecyclerShoppingCartList'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mParentContainer = Utils.findRequiredView(source, R.id.main_container, "field 'mParentContainer'");
    target.mEmptyListContainer = Utils.findRequiredView(source, R.id.message_container, "field 'mEmptyListContainer'");
    target.mItemContainer = Utils.findRequiredView(source, R.id.item_container, "field 'mItemContainer'");
    target.mNumberOfItems = Utils.findRequiredViewAsType(source, R.id.num_of_items, "field 'mNumberOfItems'", InfoWidget.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", InfoWidget.class);
    target.mContinueShopping = Utils.findRequiredViewAsType(source, R.id.continue_shopping, "field 'mContinueShopping'", VdbButtonWidget.class);
    target.mContinueShoppingBottom = Utils.findRequiredViewAsType(source, R.id.continue_shopping_bottom, "field 'mContinueShoppingBottom'", VdbButtonWidget.class);
    target.mPayPal = Utils.findRequiredViewAsType(source, R.id.pay_pal, "field 'mPayPal'", VdbButtonWidget.class);
    target.mPayPalLayout = Utils.findRequiredViewAsType(source, R.id.paypal_layout, "field 'mPayPalLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ShoppingCartFragment target = this.target;
    // A second call throws; the target reference is cleared before the fields, so this binding
    // cannot act on the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerShoppingCartList = null;
    target.mScrollView = null;
    target.mParentContainer = null;
    target.mEmptyListContainer = null;
    target.mItemContainer = null;
    target.mNumberOfItems = null;
    target.mTotalPrice = null;
    target.mContinueShopping = null;
    target.mContinueShoppingBottom = null;
    target.mPayPal = null;
    target.mPayPalLayout = null;
    target.progressBar = null;
  }
}
