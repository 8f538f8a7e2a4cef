/*
 * Wires the color fragment's button table to its inflated layout: the constructor finds the
 * required colors bar and stores it in the fragment, and unbind later drops that reference and the
 * link to the fragment.
 */
package com.galbevia.android.fragments.search;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class SearchColorChildFragment_ViewBinding implements Unbinder {
  private SearchColorChildFragment target;

  public SearchColorChildFragment_ViewBinding(SearchColorChildFragment target, View source) {
    this.target = target;

    target.mButtonBar = Utils.findRequiredViewAsType(source, R.id.colors_buttons_bar, "field 'mButtonBar'", TableLayout.class);
  }

  @Override
  public void unbind() {
    SearchColorChildFragment target = this.target;
    // A second call throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonBar = null;
  }
}
