/*
 * Fills NoBidsFragment's three bound fields from the inflated view and nulls them again on unbind;
 * the findRequired helpers throw if an id is absent or the view has the wrong type.
 */
package com.galbevia.android.fragments.auction;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbTextWidget;

public class NoBidsFragment_ViewBinding implements Unbinder {
  private NoBidsFragment target;

  public NoBidsFragment_ViewBinding(NoBidsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.no_bids_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredView(source, R.id.search_result_progress, "field 'mProgress'");
    target.noDataPresent = Utils.findRequiredViewAsType(source, R.id.no_data_present, "field 'noDataPresent'", VdbTextWidget.class);
  }

  @Override
  public void unbind() {
    NoBidsFragment target = this.target;
    // A second unbind throws, because the first one clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgress = null;
    target.noDataPresent = null;
  }
}
