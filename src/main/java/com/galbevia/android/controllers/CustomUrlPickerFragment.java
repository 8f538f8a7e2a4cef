/*
 * A dialog for editing the custom base URL kept in UserPreferences. It opens with the stored value
 * in the text field. Done writes the field's text back and closes; Cancel only closes.
 */
package com.galbevia.android.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.utils.UserPreferences;

public class CustomUrlPickerFragment extends VdbBaseDialogFragment {

    CustomUrlListener customUrlListener;

    /**
     * The framework needs this no-argument constructor to recreate the fragment.
     */
    public CustomUrlPickerFragment() {
    }

    public CustomUrlPickerFragment(CustomUrlListener customUrlListener) {
        this.customUrlListener = customUrlListener;
    }

    public interface CustomUrlListener {
        void onCustomUrlSelected(String url);
    }

    @BindView(R.id.edit_text) VdbEditTextWidget editTextWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_url_picker, container);
        // The binding must happen before setText, because it is what assigns editTextWidget.
        ButterKnife.bind(this, view);
        editTextWidget.setText(UserPreferences.getCustomBaseUrl(getContext()));
        return view;
    }

    @OnClick(R.id.cancel_action)
    void dismissDialog() {
        dismiss();
    }

    @OnClick(R.id.done_action)
    void saveCustomUrl() {
        // Whatever the field holds is stored as is, with no check on the text.
        UserPreferences.setCustomBaseUrl(getContext(), editTextWidget.getText().toString());
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
