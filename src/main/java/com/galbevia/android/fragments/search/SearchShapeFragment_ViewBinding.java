/*
 * Connects the three annotated view fields of SearchShapeFragment to views found by id in the
 * given root view, casting each to its declared type, and later disconnects them. unbind nulls
 * those fields and the stored target, so a second call throws IllegalStateException instead of
 * clearing again.
 */
package com.galbevia.android.fragments.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;

public class SearchShapeFragment_ViewBinding implements Unbinder {
  private SearchShapeFragment target;

  @UiThread
  public SearchShapeFragment_ViewBinding(SearchShapeFragment target, View source) {
    this.target = target;

    target.singleShapeButton = Utils.findRequiredViewAsType(source, R.id.single_shape_button, "field 'singleShapeButton'", VdbButtonWidget.class);
    target.pairShapeButton = Utils.findRequiredViewAsType(source, R.id.pair_shape_button, "field 'pairShapeButton'", VdbButtonWidget.class);
    target.shapeRecyclerView = Utils.findRequiredViewAsType(source, R.id.shapes_recycler_view, "field 'shapeRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchShapeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleShapeButton = null;
    target.pairShapeButton = null;
    target.shapeRecyclerView = null;
  }
}
