/*
 * Assigns MainActivity's toolbar, drawer and menu-item views from its layout, and later releases
 * them. The source constructor looks up each field by resource id and checks its type, while the
 * single-argument constructor searches the whole window. unbind drops the target and sets every
 * bound field to null. A second unbind throws.
 */
package com.galbevia.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.controllers.VdbMenuItemWidget;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it doubles as the guard against clearing twice.
   */
  private MainActivity target;

  /**
   * Delegates with the decor view, so ids are resolved across the full window hierarchy.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails at once with an exception naming the field if the id is absent under source
   * or the view is not the requested class.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerLayoutContent = Utils.findRequiredViewAsType(source, R.id.drawer_content, "field 'mDrawerLayoutContent'", RelativeLayout.class);
    target.mChildDrawer = Utils.findRequiredViewAsType(source, R.id.child_drawer, "field 'mChildDrawer'", RelativeLayout.class);
    target.mCustomChildDrawer = Utils.findRequiredViewAsType(source, R.id.custom_child_drawer, "field 'mCustomChildDrawer'", RelativeLayout.class);
    // The field name and the id differ here; the binding follows the id first_page.
    target.mDrawerLayoutItems = Utils.findRequiredViewAsType(source, R.id.first_page, "field 'mDrawerLayoutItems'", ScrollView.class);
    // These drawer items are bound as plain View, so their layout types are not checked.
    target.drawerItemSearch = Utils.findRequiredView(source, R.id.drawer_item_search, "field 'drawerItemSearch'");
    target.drawerItemHome = Utils.findRequiredView(source, R.id.drawer_item_home, "field 'drawerItemHome'");
    target.drawerItemSignout = Utils.findRequiredView(source, R.id.drawer_item_signout, "field 'drawerItemSignout'");
    target.drawerItemTermsOfUse = Utils.findRequiredView(source, R.id.drawer_item_terms_of_use, "field 'drawerItemTermsOfUse'");
    target.drawerItemLoginSignUp = Utils.findRequiredView(source, R.id.drawer_item_login_signup, "field 'drawerItemLoginSignUp'");
    target.mHamburgerCustomizedView = Utils.findRequiredViewAsType(source, R.id.custom_hamburger_container, "field 'mHamburgerCustomizedView'", LinearLayout.class);
    target.mMarkupPriceEditText = Utils.findRequiredViewAsType(source, R.id.markup_percent, "field 'mMarkupPriceEditText'", EditText.class);
    target.mDrawerLogoArea = Utils.findRequiredViewAsType(source, R.id.logo_area, "field 'mDrawerLogoArea'", ImageView.class);
    target.mVdbLogo = Utils.findRequiredView(source, R.id.mask_vdb, "field 'mVdbLogo'");
    target.mPoweredByVdb = Utils.findRequiredView(source, R.id.powered_by, "field 'mPoweredByVdb'");
    target.itemTypeSwitch = Utils.findRequiredViewAsType(source, R.id.item_type_switch, "field 'itemTypeSwitch'", MultiSwitch.class);
    // Only the ViewGroup type is required, so any layout container with this id fits.
    target.triStateLayout = Utils.findRequiredViewAsType(source, R.id.triStateLayout, "field 'triStateLayout'", ViewGroup.class);
    target.saveSearchOption = Utils.findRequiredViewAsType(source, R.id.drawer_item_save_search, "field 'saveSearchOption'", VdbMenuItemWidget.class);
  }

  /**
   * Sets the same fields to null as the constructor assigned, so the activity keeps no views after
   * unbinding.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mDrawerLayoutContent = null;
    target.mChildDrawer = null;
    target.mCustomChildDrawer = null;
    target.mDrawerLayoutItems = null;
    target.drawerItemSearch = null;
    target.drawerItemHome = null;
    target.drawerItemSignout = null;
    target.drawerItemTermsOfUse = null;
    target.drawerItemLoginSignUp = null;
    target.mHamburgerCustomizedView = null;
    target.mMarkupPriceEditText = null;
    target.mDrawerLogoArea = null;
    target.mVdbLogo = null;
    target.mPoweredByVdb = null;
    target.itemTypeSwitch = null;
    target.triStateLayout = null;
    target.saveSearchOption = null;
  }
}
