/*
 * Connects a MediaSliderDialogFragment to its inflated view: the constructor finds the close
 * image, stores it in the fragment's ivClose field and routes its clicks to the fragment's close
 * method; unbind later clears the field and the listener, and may run only once.
 */
package com.galbevia.android.controllers;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class MediaSliderDialogFragment_ViewBinding implements Unbinder {
  private MediaSliderDialogFragment target;

  private View closeView;

  public MediaSliderDialogFragment_ViewBinding(final MediaSliderDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so close runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    MediaSliderDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
