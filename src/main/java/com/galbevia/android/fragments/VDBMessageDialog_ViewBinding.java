/*
 * Binds VDBMessageDialog's title, description and okay button, and routes button clicks to
 * dismissDialog through ButterKnife's DebouncingOnClickListener, which suppresses rapid repeat
 * clicks. unbind clears the fields, detaches the listener and drops the target, and a second call
 * throws IllegalStateException.
 */
package com.galbevia.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;

public class VDBMessageDialog_ViewBinding implements Unbinder {
  private VDBMessageDialog target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View okayButtonView;

  public VDBMessageDialog_ViewBinding(final VDBMessageDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    View view;
    // Looked up as a plain View first because it serves both the okayButton field and the click
    // method, then cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.okay_button, "field 'okayButton' and method 'dismissDialog'");
    target.okayButton = Utils.castView(view, R.id.okay_button, "field 'okayButton'", Button.class);
    okayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  public void unbind() {
    VDBMessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.okayButton = null;

    // Detaching the listener stops later clicks from calling dismissDialog on a target whose
    // bindings are cleared.
    okayButtonView.setOnClickListener(null);
    okayButtonView = null;
  }
}
