/*
 * Binds a MediaSliderFragment's ViewPager and page indicator from its inflated view by id, and
 * clears both fields on unbind. The constructor fails if either view is missing, and a second
 * unbind throws IllegalStateException.
 */
package com.galbevia.android.fragments.details;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;
import com.galbevia.android.R;

public class MediaSliderFragment_ViewBinding implements Unbinder {
  private MediaSliderFragment target;

  public MediaSliderFragment_ViewBinding(MediaSliderFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    MediaSliderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any later unbind into the exception above.
    this.target = null;

    target.viewPager = null;
    target.pageIndicatorView = null;
  }
}
