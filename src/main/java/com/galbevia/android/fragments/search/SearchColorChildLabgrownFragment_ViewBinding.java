/*
 * Finds the required colors_buttons_bar table in the inflated view and stores it in the fragment's
 * mButtonBar; unbind clears that field again.
 */
package com.galbevia.android.fragments.search;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class SearchColorChildLabgrownFragment_ViewBinding implements Unbinder {
  private SearchColorChildLabgrownFragment target;

  public SearchColorChildLabgrownFragment_ViewBinding(SearchColorChildLabgrownFragment target,
      View source) {
    this.target = target;

    target.mButtonBar = Utils.findRequiredViewAsType(source, R.id.colors_buttons_bar, "field 'mButtonBar'", TableLayout.class);
  }

  @Override
  public void unbind() {
    SearchColorChildLabgrownFragment target = this.target;
    // A second unbind throws here because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonBar = null;
  }
}
