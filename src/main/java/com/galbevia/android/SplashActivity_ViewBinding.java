/*
 * Binds SplashActivity's logo field to the view with id logo_splash, and clears the field again on
 * unbind.
 */
package com.galbevia.android;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds SplashActivity's logo to its view; unbind() clears it again.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Without a view passed in, the logo is looked up from the window's decor view, which must
    // already exist.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashLogo = Utils.findRequiredViewAsType(source, R.id.logo_splash, "field 'splashLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashLogo = null;
  }
}
