/*
 * Connects a MultiImageFragment to its inflated view. The gallery RecyclerView and the ViewPager
 * are looked up and cast in one step. The two arrow ImageViews are looked up, cast, stored, and
 * given debounced click listeners that call onPrevClick and onNextClick. unbind nulls the four
 * fields and detaches both listeners, and calling it again throws IllegalStateException.
 */
package com.galbevia.android.fragments.details;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class MultiImageFragment_ViewBinding implements Unbinder {
  private MultiImageFragment target;

  private View prevPageView;

  private View nextPageView;

  public MultiImageFragment_ViewBinding(final MultiImageFragment target, View source) {
    this.target = target;

    View view;
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.recycler_images, "field 'rvImages'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.prev_page, "field 'mPrevPage' and method 'onPrevClick'");
    target.mPrevPage = Utils.castView(view, R.id.prev_page, "field 'mPrevPage'", ImageView.class);
    // The view is kept so unbind can remove its listener after target.mPrevPage is nulled.
    prevPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_page, "field 'mNextPage' and method 'onNextClick'");
    target.mNextPage = Utils.castView(view, R.id.next_page, "field 'mNextPage'", ImageView.class);
    nextPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    MultiImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any later unbind into the exception above.
    this.target = null;

    target.rvImages = null;
    target.mViewPager = null;
    target.mPrevPage = null;
    target.mNextPage = null;

    // Listeners are removed before the references are dropped, so the arrows stop calling into the
    // fragment.
    prevPageView.setOnClickListener(null);
    prevPageView = null;
    nextPageView.setOnClickListener(null);
    nextPageView = null;
  }
}
