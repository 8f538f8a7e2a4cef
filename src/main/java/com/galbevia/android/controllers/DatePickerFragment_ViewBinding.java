/*
 * Binds DatePickerFragment to its inflated view. It assigns the recycler and routes debounced
 * cancel clicks to dismissDialog. unbind clears both and throws if it is called a second time.
 */
package com.galbevia.android.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class DatePickerFragment_ViewBinding implements Unbinder {
  private DatePickerFragment target;

  private View cancelActionView;

  @UiThread
  public DatePickerFragment_ViewBinding(final DatePickerFragment target, View source) {
    this.target = target;

    // This throws if recycler_time_picker is missing or is not a RecyclerView. The quoted text
    // names the field in the error.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_time_picker, "field 'mRecycler'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_action, "method 'dismissDialog'");
    cancelActionView = view;
    // Debouncing drops a second click that arrives before the first has been handled, so
    // dismissDialog runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerFragment target = this.target;
    // Clearing target before the views means a repeated unbind fails fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;

    cancelActionView.setOnClickListener(null);
    cancelActionView = null;
  }
}
