/*
 * Binds CustomUrlPickerFragment to its inflated view. It assigns the edit field and wires the
 * cancel and done buttons to the fragment's methods through debounced click listeners. unbind
 * undoes all of this and can succeed only once.
 */
package com.galbevia.android.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class CustomUrlPickerFragment_ViewBinding implements Unbinder {
  private CustomUrlPickerFragment target;

  private View cancelActionView;
  private View doneActionView;

  @UiThread
  public CustomUrlPickerFragment_ViewBinding(final CustomUrlPickerFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or has the wrong type. The quoted
    // description names the field or method in that error.
    target.editTextWidget = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editTextWidget'", VdbEditTextWidget.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'dismissDialog'");
    cancelActionView = view;
    // The debouncing listener drops clicks that arrive before the previous click's re-enable post
    // has run, so a fast double tap triggers only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_action, "method 'saveCustomUrl'");
    doneActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCustomUrl();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally and the field is cleared first, so a second unbind throws
    // instead of clearing twice.
    CustomUrlPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextWidget = null;

    cancelActionView.setOnClickListener(null);
    cancelActionView = null;
    doneActionView.setOnClickListener(null);
    doneActionView = null;
  }
}
