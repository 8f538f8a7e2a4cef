/*
 * Connects the fragment's @BindView fields to views found in the inflated layout, and clears them
 * again. The constructor, reached through ButterKnife.bind in onCreateView, looks up each id under
 * the source view and throws if a view is missing or has the wrong type. unbind nulls the same
 * nine fields and may be called only once.
 */
package com.galbevia.android.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.controllers.CountdownTimerController;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomViewPager;

public class AuctionResultParentFragment_ViewBinding implements Unbinder {
  private AuctionResultParentFragment target;

  public AuctionResultParentFragment_ViewBinding(AuctionResultParentFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when a lookup fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterButton = Utils.findRequiredViewAsType(source, R.id.filter_button, "field 'mFilterButton'", VdbButtonWidget.class);
    target.mItemSortMessageTextView = Utils.findRequiredViewAsType(source, R.id.item_sort_message_text_view, "field 'mItemSortMessageTextView'", TextView.class);
    target.filterContainer = Utils.findRequiredView(source, R.id.filter_container, "field 'filterContainer'");
    target.mAuctionSwitch = Utils.findRequiredViewAsType(source, R.id.auction_results_switch, "field 'mAuctionSwitch'", BigSwitch.class);
    target.auctionSwitchContainer = Utils.findRequiredView(source, R.id.auction_results_switch_frame, "field 'auctionSwitchContainer'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", VdbCustomViewPager.class);
    target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container, "field 'mMenuContainer'", RelativeLayout.class);
    target.countDownWidget = Utils.findRequiredViewAsType(source, R.id.countDownWidget, "field 'countDownWidget'", CountdownTimerController.class);
  }

  @Override
  public void unbind() {
    AuctionResultParentFragment target = this.target;
    // A second unbind throws because the first one already nulled target; after unbind,
    // getViewPagerPosition falls back to returning 0.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFilterButton = null;
    target.mItemSortMessageTextView = null;
    target.filterContainer = null;
    target.mAuctionSwitch = null;
    target.auctionSwitchContainer = null;
    target.mViewPager = null;
    target.mMenuContainer = null;
    target.countDownWidget = null;
  }
}
