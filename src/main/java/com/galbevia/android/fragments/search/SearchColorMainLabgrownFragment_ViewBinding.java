/*
 * Fills the lab-grown fragment's pager, switch container and switch from the inflated view by id,
 * each one required and checked against its type; unbind sets all three back to null.
 */
package com.galbevia.android.fragments.search;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.controllers.VdbCustomViewPager;

public class SearchColorMainLabgrownFragment_ViewBinding implements Unbinder {
  private SearchColorMainLabgrownFragment target;

  public SearchColorMainLabgrownFragment_ViewBinding(SearchColorMainLabgrownFragment target,
      View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", VdbCustomViewPager.class);
    target.mColorButtonLayout = Utils.findRequiredViewAsType(source, R.id.colors_button, "field 'mColorButtonLayout'", FrameLayout.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.carat_switch, "field 'mSwitch'", BigSwitch.class);
  }

  @Override
  public void unbind() {
    SearchColorMainLabgrownFragment target = this.target;
    // Clearing target first makes any later unbind call fail here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.mColorButtonLayout = null;
    target.mSwitch = null;
  }
}
