/*
 * Dialog that shows a title and a description with an okay button that dismisses it. setMessage
 * must be called before the view is created, because onCreateView copies the two strings into the
 * text views. onCreateView also sets up the dialog window: it cannot be cancelled by an outside
 * touch, has a rounded background and no title. A NullPointerException during that setup is
 * swallowed, so the content still builds. The button text colour comes from the theme colours the
 * base class copies on attach.
 */
package com.galbevia.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;

public class VDBMessageDialog extends VdbBaseDialogFragment {
  @BindView(R.id.title_text_view)
  TextView titleTextView;
  @BindView(R.id.description_text_view)
  TextView descriptionTextView;
  @BindView(R.id.okay_button)
  Button okayButton;

  private String title;
  private String description;

  /**
   * The strings live only in this instance, not in the arguments, so a recreated dialog shows no
   * text unless setMessage is called again.
   */
  public void setMessage(String title, String description) {
    this.title = title;
    this.description = description;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Done here because DialogFragment sets the dialog's content only after onCreateView returns,
    // and requestFeature must come before that.
    try {
      //noinspection ConstantConditions
      getDialog().setCanceledOnTouchOutside(false);
      //noinspection ConstantConditions
      getDialog().getWindow().setBackgroundDrawableResource(R.drawable.vdb_dialog_white_rect_rounded_background);
      //noinspection ConstantConditions
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    } catch (NullPointerException e) {
      // do nothing
    }

    // Inflated with the container for layout params only; the fragment manager attaches the view.
    View view = inflater.inflate(R.layout.vdb_message_dialog_default_layout, container, false);
    ButterKnife.bind(this, view);

    titleTextView = view.findViewById(R.id.title_text_view);
    descriptionTextView = view.findViewById(R.id.description_text_view);
    // If setMessage was never called, both values are null and the text views show nothing.
    titleTextView.setText(title);
    descriptionTextView.setText(description);

    okayButton = view.findViewById(R.id.okay_button);
    // mColors is set in VdbBaseDialogFragment.onAttach, which runs before onCreateView.
    okayButton.setTextColor(mColors.action_btn_static_color_bottom);

    return view;
  }

  /**
   * Wired to the okay button's click by the binding; getDialog() is non-null while the dialog is
   * shown.
   */
  @OnClick(R.id.okay_button)
  void dismissDialog() {
    //noinspection ConstantConditions
    getDialog().dismiss();
  }
}
