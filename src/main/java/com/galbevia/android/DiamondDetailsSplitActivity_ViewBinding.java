/*
 * Connects the split details screen's fields to its inflated views. The constructor finds each
 * view by id and stores it on the activity, and unbind() nulls every field it set. The id and the
 * field name do not always match: mImageButton is bound to R.id.photo_button.
 */
package com.galbevia.android;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds DiamondDetailsSplitActivity's compare pager, navigation and favorite views by resource
 * id; unbind() clears them again.
 */
public class DiamondDetailsSplitActivity_ViewBinding implements Unbinder {
  private DiamondDetailsSplitActivity target;

  public DiamondDetailsSplitActivity_ViewBinding(DiamondDetailsSplitActivity target) {
    // Looks views up in the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DiamondDetailsSplitActivity_ViewBinding(DiamondDetailsSplitActivity target, View source) {
    this.target = target;

    target.mFavoriteSplitButton = Utils.findRequiredViewAsType(source, R.id.favorite_split_button, "field 'mFavoriteSplitButton'", ImageView.class);
    // These four buttons and the nav bar are bound untyped; the lookup throws only when the id is
    // missing, not because of the view's class.
    target.mInfoButton = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton'");
    target.mImageButton = Utils.findRequiredView(source, R.id.photo_button, "field 'mImageButton'");
    target.mVideoButton = Utils.findRequiredView(source, R.id.video_button, "field 'mVideoButton'");
    target.mCertButton = Utils.findRequiredView(source, R.id.cert_button, "field 'mCertButton'");
    target.mNavBar = Utils.findRequiredView(source, R.id.nav_bar, "field 'mNavBar'");
    // Throws at once if compare_pager is missing or is not a ViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.compare_pager, "field 'mViewPager'", ViewPager.class);
    target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'mFavoriteButton'", ImageView.class);
    target.mPrevPageButton = Utils.findRequiredViewAsType(source, R.id.prev_page, "field 'mPrevPageButton'", ImageView.class);
    target.mNextPageButton = Utils.findRequiredViewAsType(source, R.id.next_page, "field 'mNextPageButton'", ImageView.class);
    target.mAvailabilityDotTop = Utils.findRequiredViewAsType(source, R.id.availability_dot_top, "field 'mAvailabilityDotTop'", ImageView.class);
    target.mAvailabilityDotBottom = Utils.findRequiredViewAsType(source, R.id.availability_dot_bottom, "field 'mAvailabilityDotBottom'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiamondDetailsSplitActivity target = this.target;
    // A second unbind() finds target already null and throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes any later unbind() call fail at the check above.
    this.target = null;

    target.mFavoriteSplitButton = null;
    target.mInfoButton = null;
    target.mImageButton = null;
    target.mVideoButton = null;
    target.mCertButton = null;
    target.mNavBar = null;
    target.mViewPager = null;
    target.mFavoriteButton = null;
    target.mPrevPageButton = null;
    target.mNextPageButton = null;
    target.mAvailabilityDotTop = null;
    target.mAvailabilityDotBottom = null;
  }
}
