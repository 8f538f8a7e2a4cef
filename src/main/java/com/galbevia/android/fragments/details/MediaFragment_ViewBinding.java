/*
 * Connects a MediaFragment to its inflated view. The constructor looks up the two glyph ImageViews
 * and the FrameLayout container by id, stores them in the fragment's fields, and attaches
 * debounced click listeners that call onMediaClick. unbind reverses this by nulling the fields and
 * removing the listeners, and a second call throws IllegalStateException.
 */
package com.galbevia.android.fragments.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  private View pdfWidgetView;

  private View videoWidgetView;

  public MediaFragment_ViewBinding(final MediaFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the description names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.pdf_widget, "field 'pdfWidget' and method 'onMediaClick'");
    target.pdfWidget = Utils.castView(view, R.id.pdf_widget, "field 'pdfWidget'", ImageView.class);
    // The view is kept so unbind can detach its listener after the fragment's field is cleared.
    pdfWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_widget, "field 'videoWidget' and method 'onMediaClick'");
    target.videoWidget = Utils.castView(view, R.id.video_widget, "field 'videoWidget'", ImageView.class);
    videoWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick();
      }
    });
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.pdfWidget = null;
    target.videoWidget = null;
    target.fragmentContainer = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    pdfWidgetView.setOnClickListener(null);
    pdfWidgetView = null;
    videoWidgetView.setOnClickListener(null);
    videoWidgetView = null;
  }
}
