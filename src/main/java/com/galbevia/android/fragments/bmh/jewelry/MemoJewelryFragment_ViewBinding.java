/*
 * Binds and releases the three views of MemoJewelryFragment. The constructor finds each view by id
 * in the inflated layout and assigns it to the fragment's public field, and unbind clears those
 * fields.
 */
package com.galbevia.android.fragments.bmh.jewelry;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;

public class MemoJewelryFragment_ViewBinding implements Unbinder {
  private MemoJewelryFragment target;

  public MemoJewelryFragment_ViewBinding(MemoJewelryFragment target, View source) {
    this.target = target;

    target.jewelryMemoHeader = Utils.findRequiredView(source, R.id.jewelery_header_layout, "field 'jewelryMemoHeader'");
    target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
    target.mPlaceRequest = Utils.findRequiredViewAsType(source, R.id.place_request, "field 'mPlaceRequest'", VdbButtonWidget.class);
  }

  @Override
  public void unbind() {
    MemoJewelryFragment target = this.target;
    // Calling unbind twice throws, since the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jewelryMemoHeader = null;
    target.inputFieldComments = null;
    target.mPlaceRequest = null;
  }
}
