/*
 * Attaches the overtone recycler view of the inflated layout to a SearchOvertoneFragment and
 * detaches it again in unbind, which can run only once per binding.
 */
package com.galbevia.android.fragments.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class SearchOvertoneFragment_ViewBinding implements Unbinder {
  private SearchOvertoneFragment target;

  public SearchOvertoneFragment_ViewBinding(SearchOvertoneFragment target, View source) {
    this.target = target;

    // Fails with an error naming the field if the view is missing or is not a RecyclerView.
    target.mOvertoneRecyclerView = Utils.findRequiredViewAsType(source, R.id.overtone_recycler_view, "field 'mOvertoneRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchOvertoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOvertoneRecyclerView = null;
  }
}
