/*
 * Links AuctionFiltersFragment's annotated fields to views found by id in the given layout root.
 * It routes clicks on the results, clear and select-all views to the fragment's handler methods.
 * The constructor does every lookup at once and fails if a view is missing or has the wrong type.
 * unbind reverses this: it detaches the three click listeners through the view references kept
 * here and nulls the fragment's fields.
 */
package com.galbevia.android.fragments.filters;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbTextWidget;

public class AuctionFiltersFragment_ViewBinding implements Unbinder {
  private AuctionFiltersFragment target;

  /**
   * This field and the two below exist only so that unbind can remove the click listener set on
   * each view.
   */
  private View view7f0900f2;

  private View view7f090240;

  private View view7f090248;

  public AuctionFiltersFragment_ViewBinding(final AuctionFiltersFragment target, View source) {
    this.target = target;

    View view;
    // Close and back get no listener here because the fragment sets theirs in onCreateView. The
    // quoted description is what the thrown error names if the id is missing or the view has
    // another type.
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'closeButton'", VdbButtonWidget.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'backButton'", VdbButtonWidget.class);
    view = Utils.findRequiredView(source, R.id.button_view_results, "field 'buttonViewResults' and method 'viewResults'");
    target.buttonViewResults = Utils.castView(view, R.id.button_view_results, "field 'buttonViewResults'", VdbButtonWidget.class);
    view7f0900f2 = view;
    // The listener is debounced, so a repeat click that arrives before the next main-thread pass
    // is ignored and a double tap runs viewResults once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewResults();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_clear, "field 'clearTextWidget' and method 'clearFilterSelection'");
    target.clearTextWidget = Utils.castView(view, R.id.filter_clear, "field 'clearTextWidget'", VdbTextWidget.class);
    view7f090240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilterSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_select_all, "field 'selectAllWidget' and method 'selectAllSubtypes'");
    target.selectAllWidget = Utils.castView(view, R.id.filter_select_all, "field 'selectAllWidget'", VdbTextWidget.class);
    view7f090248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAllSubtypes();
      }
    });
    target.filterTitleWidget = Utils.findRequiredViewAsType(source, R.id.filter_title, "field 'filterTitleWidget'", VdbTextWidget.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AuctionFiltersFragment target = this.target;
    // A second unbind throws, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.backButton = null;
    target.buttonViewResults = null;
    target.clearTextWidget = null;
    target.selectAllWidget = null;
    target.filterTitleWidget = null;
    target.fragmentContainer = null;

    // Removing the listener drops the view's reference to the handler, which holds the fragment.
    view7f0900f2.setOnClickListener(null);
    view7f0900f2 = null;
    view7f090240.setOnClickListener(null);
    view7f090240 = null;
    view7f090248.setOnClickListener(null);
    view7f090248 = null;
  }
}
