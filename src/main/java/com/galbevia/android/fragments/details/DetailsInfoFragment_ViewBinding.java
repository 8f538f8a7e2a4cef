/*
 * Binds DetailsInfoFragment's view fields to views found under a source layout, then clears them
 * again. The constructor assigns each field by id. Most go through Utils.findOptionalViewAsType,
 * which checks the class and leaves null when the id is absent. The others use plain findViewById.
 * unbind nulls the same fields and drops the fragment reference, so a second unbind throws
 * IllegalStateException. Every field appears in both methods in one order, so a new binding needs
 * a matching line in each.
 */
package com.galbevia.android.fragments.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.ObservableScrollView;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;

public class DetailsInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to detect a repeated call.
   */
  private DetailsInfoFragment target;

  /**
   * source is the root searched for every id; the target's fields must be visible from this
   * package for these direct assignments.
   */
  public DetailsInfoFragment_ViewBinding(DetailsInfoFragment target, View source) {
    this.target = target;

    // The string only names the field in the error raised when the view found is not a
    // VdbButtonWidget; a missing id just leaves the field null.
    target.mOwnerInfoButton = Utils.findOptionalViewAsType(source, R.id.owner_info_btn, "field 'mOwnerInfoButton'", VdbButtonWidget.class);
    target.mScrollView = Utils.findOptionalViewAsType(source, R.id.info_scroll, "field 'mScrollView'", ObservableScrollView.class);
    target.mGroupButton = Utils.findOptionalViewAsType(source, R.id.group_button, "field 'mGroupButton'", ImageView.class);
    // Plain findViewById takes the field's declared type, so a view of the wrong class fails with
    // a ClassCastException at this assignment instead of the described message.
    target.mGroupDescription = source.findViewById(R.id.group_description);
    target.mDetailScrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'mDetailScrollView'", ScrollView.class);
    target.mCustomDetailsInfoLayout = Utils.findOptionalViewAsType(source, R.id.custom_info_layout, "field 'mCustomDetailsInfoLayout'", VdbCustomInfoLayout.class);
    target.mCustomDetailsHeaderLayout = Utils.findOptionalViewAsType(source, R.id.custom_header_layout, "field 'mCustomDetailsHeaderLayout'", VdbCustomInfoLayout.class);
    target.detailHeader = Utils.findOptionalViewAsType(source, R.id.detailsMenu, "field 'detailHeader'", VdbCollapseMenu.class);
    target.availabilityDot = Utils.findOptionalViewAsType(source, R.id.availability_dot, "field 'availabilityDot'", ImageView.class);
    target.mProgress = source.findViewById(R.id.progress_bar);
    target.mImageView = Utils.findOptionalViewAsType(source, R.id.search_result_image, "field 'mImageView'", ImageView.class);
    target.mGroupLayout = source.findViewById(R.id.group_layout);
    target.mVendorInfoContainer = source.findViewById(R.id.vendor_info_container);
    target.vendorInfoHeader = Utils.findOptionalViewAsType(source, R.id.vendorMenu, "field 'vendorInfoHeader'", VdbCollapseMenu.class);
    target.mDiamondDetailContainer = source.findViewById(R.id.diamond_detail_container);
    target.mCommentContainer = source.findViewById(R.id.comment_container);
    // Action buttons mix both lookups: buy, hold and call use findViewById, while memo uses the
    // checked optional lookup.
    target.mBuyButton = source.findViewById(R.id.buy_action_button);
    target.mMemoButton = Utils.findOptionalViewAsType(source, R.id.memo_action_button, "field 'mMemoButton'", VdbButtonWidget.class);
    target.mHoldButton = source.findViewById(R.id.hold_action_button);
    target.mCallButton = source.findViewById(R.id.call_action_button);
    target.commentMenu = Utils.findOptionalViewAsType(source, R.id.commentMenu, "field 'commentMenu'", VdbCollapseMenu.class);
    target.mCustomSplitInfoLayout = Utils.findOptionalViewAsType(source, R.id.custom_split_info_layout, "field 'mCustomSplitInfoLayout'", VdbCustomInfoLayout.class);
    target.vendor = Utils.findOptionalViewAsType(source, R.id.vendor, "field 'vendor'", InfoWidget.class);
    target.mVendorContainer = source.findViewById(R.id.vendor_main_container);
    target.mCommentMainContainer = source.findViewById(R.id.comment_main_container);
    target.mCommentWidget = Utils.findOptionalViewAsType(source, R.id.diamond_comment_value, "field 'mCommentWidget'", VdbTextWidget.class);
    target.mVendorName = Utils.findOptionalViewAsType(source, R.id.vendor_name, "field 'mVendorName'", InfoWidget.class);
    target.mVendorEmail = Utils.findOptionalViewAsType(source, R.id.vendor_email, "field 'mVendorEmail'", InfoWidget.class);
    target.mVendorPhone = Utils.findOptionalViewAsType(source, R.id.vendor_phone, "field 'mVendorPhone'", InfoWidget.class);
    target.mVendorMobile = Utils.findOptionalViewAsType(source, R.id.vendor_mobile_phone, "field 'mVendorMobile'", InfoWidget.class);
    target.mChangeLocation = Utils.findOptionalViewAsType(source, R.id.button_change_location, "field 'mChangeLocation'", VdbButtonWidget.class);
    target.mVendorLocation = Utils.findOptionalViewAsType(source, R.id.vendor_location, "field 'mVendorLocation'", InfoWidget.class);
    target.mVendorLocationLayout = source.findViewById(R.id.vendor_location_layout);
    target.mVendorAddress = Utils.findOptionalViewAsType(source, R.id.vendor_address, "field 'mVendorAddress'", InfoWidget.class);
    target.mVendorCity = Utils.findOptionalViewAsType(source, R.id.vendor_city, "field 'mVendorCity'", InfoWidget.class);
    target.mVendorState = Utils.findOptionalViewAsType(source, R.id.vendor_state, "field 'mVendorState'", InfoWidget.class);
    target.mVendorZip = Utils.findOptionalViewAsType(source, R.id.vendor_zip, "field 'mVendorZip'", InfoWidget.class);
    target.mVendorCountry = Utils.findOptionalViewAsType(source, R.id.vendor_country, "field 'mVendorCountry'", InfoWidget.class);
    target.mDiamondInfoLayout = source.findViewById(R.id.diamond_info_layout);
    target.mShoppingCart = Utils.findOptionalViewAsType(source, R.id.shopping_cart, "field 'mShoppingCart'", VdbButtonWidget.class);
    // Any field added here needs a matching null assignment in unbind, or the fragment keeps that
    // view after unbinding.
    target.mHeartAndArrowLayout = Utils.findOptionalViewAsType(source, R.id.heart_and_arrow_layout, "field 'mHeartAndArrowLayout'", LinearLayout.class);
  }

  /**
   * Reads target into a local before clearing it, so the resets below still reach the fragment
   * while a repeated call sees null and throws.
   */
  @Override
  public void unbind() {
    DetailsInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the fragment outlive its layout without keeping it reachable
    // through these references.
    target.mOwnerInfoButton = null;
    target.mScrollView = null;
    target.mGroupButton = null;
    target.mGroupDescription = null;
    target.mDetailScrollView = null;
    target.mCustomDetailsInfoLayout = null;
    target.mCustomDetailsHeaderLayout = null;
    target.detailHeader = null;
    target.availabilityDot = null;
    target.mProgress = null;
    target.mImageView = null;
    target.mGroupLayout = null;
    target.mVendorInfoContainer = null;
    target.vendorInfoHeader = null;
    target.mDiamondDetailContainer = null;
    target.mCommentContainer = null;
    target.mBuyButton = null;
    target.mMemoButton = null;
    target.mHoldButton = null;
    target.mCallButton = null;
    target.commentMenu = null;
    target.mCustomSplitInfoLayout = null;
    target.vendor = null;
    target.mVendorContainer = null;
    target.mCommentMainContainer = null;
    target.mCommentWidget = null;
    target.mVendorName = null;
    target.mVendorEmail = null;
    target.mVendorPhone = null;
    target.mVendorMobile = null;
    target.mChangeLocation = null;
    target.mVendorLocation = null;
    target.mVendorLocationLayout = null;
    target.mVendorAddress = null;
    target.mVendorCity = null;
    target.mVendorState = null;
    target.mVendorZip = null;
    target.mVendorCountry = null;
    target.mDiamondInfoLayout = null;
    target.mShoppingCart = null;
    target.mHeartAndArrowLayout = null;
  }
}
