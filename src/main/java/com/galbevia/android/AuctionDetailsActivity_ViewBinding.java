/*
 * Looks up each view the auction details screen needs within a source view and writes it straight
 * into the activity's fields. It fails at once if any id is missing or has the wrong type. The
 * one-argument constructor searches the window's decor view, so it can only run after the
 * activity's content view is set. unbind() nulls the same fields and can succeed only once per
 * binding.
 */
package com.galbevia.android;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.controllers.CountdownTimerController;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.controllers.VdbTextWidget;

/**
 * Binds AuctionDetailsActivity's bid, status and media views by resource id; unbind() clears
 * them again.
 */
public class AuctionDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). It also serves as the sign that the bindings are
   * still live.
   */
  private AuctionDetailsActivity target;

  public AuctionDetailsActivity_ViewBinding(AuctionDetailsActivity target) {
    // The decor view spans the whole window, so views anywhere in the set content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every field goes through findRequiredViewAsType. It throws an IllegalStateException naming the
   * field when the id is absent or the view is not of the given class; the field description
   * string is used only for that message.
   */
  public AuctionDetailsActivity_ViewBinding(AuctionDetailsActivity target, View source) {
    this.target = target;

    // The progress bar is bound from the search_result_progress id, so the layout must contain a
    // view with that id even though the field is named progressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_result_progress, "field 'progressBar'", ProgressBar.class);
    target.titleDescription = Utils.findRequiredViewAsType(source, R.id.title_description, "field 'titleDescription'", VdbTextWidget.class);
    target.totalBidsView = Utils.findRequiredViewAsType(source, R.id.total_bids_text_widget, "field 'totalBidsView'", VdbTextWidget.class);
    target.timeWidget = Utils.findRequiredViewAsType(source, R.id.time_widget, "field 'timeWidget'", CountdownTimerController.class);
    target.mDonorName = Utils.findRequiredViewAsType(source, R.id.donor_name, "field 'mDonorName'", InfoWidget.class);
    target.startingBid = Utils.findRequiredViewAsType(source, R.id.starting_bid, "field 'startingBid'", InfoWidget.class);
    target.bidTimeDescription = Utils.findRequiredViewAsType(source, R.id.bid_time_description, "field 'bidTimeDescription'", VdbTextWidget.class);
    target.editBid = Utils.findRequiredViewAsType(source, R.id.et_bid, "field 'editBid'", VdbInputField.class);
    target.bidStatus = Utils.findRequiredViewAsType(source, R.id.bid_status, "field 'bidStatus'", VdbTextWidget.class);
    target.errorStatusBar = Utils.findRequiredViewAsType(source, R.id.error_status, "field 'errorStatusBar'", VdbTextWidget.class);
    target.bidButton = Utils.findRequiredViewAsType(source, R.id.bid_button, "field 'bidButton'", VdbButtonWidget.class);
    target.jfcPlaceholder = Utils.findRequiredViewAsType(source, R.id.jfc_placeholder, "field 'jfcPlaceholder'", ImageView.class);
    // The out-bid status comes from out_bid_icon but is typed as VdbButtonWidget, so the view with
    // that id must be that widget class or binding throws.
    target.statusOutBidWidget = Utils.findRequiredViewAsType(source, R.id.out_bid_icon, "field 'statusOutBidWidget'", VdbButtonWidget.class);
    target.statusWonWidget = Utils.findRequiredViewAsType(source, R.id.status_won_widget, "field 'statusWonWidget'", VdbButtonWidget.class);
    target.statusLostWidget = Utils.findRequiredViewAsType(source, R.id.status_lost_widget, "field 'statusLostWidget'", VdbButtonWidget.class);
    target.statusSuccessWidget = Utils.findRequiredViewAsType(source, R.id.status_success_widget, "field 'statusSuccessWidget'", VdbButtonWidget.class);
    target.withdrawBid = Utils.findRequiredViewAsType(source, R.id.withdraw_bid, "field 'withdrawBid'", VdbButtonWidget.class);
    // This id is camel case, unlike the others. Renaming it in the layout without renaming it here
    // makes the lookup throw.
    target.detailsCollapseMenu = Utils.findRequiredViewAsType(source, R.id.detailsCollapseMenu, "field 'detailsCollapseMenu'", VdbCollapseMenu.class);
    target.detailsTextWidget = Utils.findRequiredViewAsType(source, R.id.details_text_widget, "field 'detailsTextWidget'", VdbTextWidget.class);
    target.timeLeftTextWidget = Utils.findRequiredViewAsType(source, R.id.time_left_text_widget, "field 'timeLeftTextWidget'", VdbTextWidget.class);
    target.currentBid = Utils.findRequiredViewAsType(source, R.id.current_bid, "field 'currentBid'", InfoWidget.class);
    target.mediaSliderContainer = Utils.findRequiredViewAsType(source, R.id.media_slider_container, "field 'mediaSliderContainer'", FrameLayout.class);
    target.mMediaPageNumberWidget = Utils.findRequiredViewAsType(source, R.id.media_page_number_widget, "field 'mMediaPageNumberWidget'", VdbTextWidget.class);
    target.mediaParent = Utils.findRequiredViewAsType(source, R.id.media_parent, "field 'mediaParent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before clearing. A second unbind()
    // therefore hits the null check and throws instead of clearing twice.
    AuctionDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here. A field added to one list must be added to
    // the other, or the activity keeps holding that view after unbinding.
    target.progressBar = null;
    target.titleDescription = null;
    target.totalBidsView = null;
    target.timeWidget = null;
    target.mDonorName = null;
    target.startingBid = null;
    target.bidTimeDescription = null;
    target.editBid = null;
    target.bidStatus = null;
    target.errorStatusBar = null;
    target.bidButton = null;
    target.jfcPlaceholder = null;
    target.statusOutBidWidget = null;
    target.statusWonWidget = null;
    target.statusLostWidget = null;
    target.statusSuccessWidget = null;
    target.withdrawBid = null;
    target.detailsCollapseMenu = null;
    target.detailsTextWidget = null;
    target.timeLeftTextWidget = null;
    target.currentBid = null;
    target.mediaSliderContainer = null;
    target.mMediaPageNumberWidget = null;
    target.mediaParent = null;
  }
}
