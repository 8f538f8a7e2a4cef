/*
 * Connects the detail screen's fields to its inflated views. The constructor looks up each view by
 * id and stores it on the target activity, and unbind() nulls the same fields so the activity
 * stops holding them. The binding keeps the target only between those two calls.
 */
package com.galbevia.android;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.controllers.VdbButtonWidget;

/**
 * Binds DiamondDetailsActivity's radial buttons and progress bar to views by resource id; unbind()
 * clears them again.
 */
public class DiamondDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind(); that is how a second unbind() is
   * detected.
   */
  private DiamondDetailsActivity target;

  public DiamondDetailsActivity_ViewBinding(DiamondDetailsActivity target) {
    // Without an explicit root, views are looked up in the window's decor view, so setContentView
    // must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public DiamondDetailsActivity_ViewBinding(DiamondDetailsActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent from the source view or the view is not a
    // VdbButtonWidget, so a mismatched layout shows up as soon as the binding is built.
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.share_button, "field 'mShareButton'", VdbButtonWidget.class);
    target.mCertButton = Utils.findRequiredViewAsType(source, R.id.cert_button, "field 'mCertButton'", VdbButtonWidget.class);
    target.mInfoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'mInfoButton'", VdbButtonWidget.class);
    target.mImageButton = Utils.findRequiredViewAsType(source, R.id.image_button, "field 'mImageButton'", VdbButtonWidget.class);
    target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.favorite_button, "field 'mFavoriteButton'", VdbButtonWidget.class);
    target.mMatchButton = Utils.findRequiredViewAsType(source, R.id.match_button, "field 'mMatchButton'", VdbButtonWidget.class);
    target.mVideoButton = Utils.findRequiredViewAsType(source, R.id.video_button, "field 'mVideoButton'", VdbButtonWidget.class);
    target.mRadialShareButton = Utils.findRequiredViewAsType(source, R.id.radial_share_button, "field 'mRadialShareButton'", VdbButtonWidget.class);
    // The radial container is fetched without a type check.
    target.mRadialButtons = Utils.findRequiredView(source, R.id.radial_buttons, "field 'mRadialButtons'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_result_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DiamondDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareButton = null;
    target.mCertButton = null;
    target.mInfoButton = null;
    target.mImageButton = null;
    target.mFavoriteButton = null;
    target.mMatchButton = null;
    target.mVideoButton = null;
    target.mRadialShareButton = null;
    target.mRadialButtons = null;
    target.progressBar = null;
  }
}
