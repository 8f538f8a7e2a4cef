/*
 * Sets the lower and upper table percentage for lab-grown searches, using the same layout, slider
 * and input handling as the table screen. Slider moves store minTable or maxTable in the shared
 * SearchParams from SearchMainFragment and call updateParent. Focus, click, editor-action and
 * keyboard listeners swap each field between its editable and display forms. Two exclusive buttons
 * report the newly chosen label to mListener.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galbevia.android.R;
import com.galbevia.android.controllers.Slider;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.NumberTextWatcher;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class SearchTableLabgrownFragment extends SearchFragmentBase implements
        TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnClickListener {

    private VdbInputField mFromTableInputField;
    private VdbInputField mToTableInputField;
    private TextView mFromTextView;
    private TextView mToTextView;
    private EditText mFromEditText;
    private EditText mToEditText;
    private TextView tapToTypeTopTextView;
    private TextView tapToTypeBottomTextView;

    private VdbButtonWidget mTableButton;
    private VdbButtonWidget mDepthButton;

    /**
     * Assigned in onCreate, which runs before onCreateView, so setCurrentScreen below has an
     * instance.
     */
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_percent, container, false);
        // Reports the same screen name as SearchTableFragment.
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchTableFragment");

        mFromTableInputField = v.findViewById(R.id.from_input_field);
        mToTableInputField = v.findViewById(R.id.to_input_field);

        mFromTextView = mFromTableInputField.getPrimaryTextWidget();
        mFromTextView.setOnClickListener(this);
        tapToTypeTopTextView = mFromTableInputField.getSecondaryTextWidget();
        tapToTypeTopTextView.setVisibility(View.VISIBLE);
        tapToTypeTopTextView.setOnClickListener(this);
        mFromEditText = mFromTableInputField.getInputFieldEditText();
        // Uses the "", "%" and 1 arguments that showTextView also gets, in line with the slider's
        // suffix and one fraction digit.
        NumberTextWatcher numberTextFromWatch = new NumberTextWatcher(mFromEditText, "", "%", 1);
        mFromEditText.addTextChangedListener(numberTextFromWatch);
        mFromEditText.setOnEditorActionListener(this);
        mFromEditText.setOnFocusChangeListener(this);

        mToTextView = mToTableInputField.getPrimaryTextWidget();
        mToTextView.setOnClickListener(this);
        tapToTypeBottomTextView = mToTableInputField.getSecondaryTextWidget();
        tapToTypeBottomTextView.setVisibility(View.VISIBLE);
        tapToTypeBottomTextView.setOnClickListener(this);
        mToEditText = mToTableInputField.getInputFieldEditText();
        NumberTextWatcher numberTextToWatch = new NumberTextWatcher(mToEditText, "", "%", 1);
        mToEditText.addTextChangedListener(numberTextToWatch);
        mToEditText.setOnEditorActionListener(this);
        mToEditText.setOnFocusChangeListener(this);

        // A hidden keyboard triggers removeFocus; the cleared field then gets onFocusChange with
        // hasFocus false and shows its formatted value.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isShown -> {
            if (!isShown) {
                removeFocus();
            }
        });

        // The host activity must provide a toolbar containing toolbar_title.
        Toolbar myToolbar = getActivity().findViewById(R.id.toolbar);
        TextView textView;
        textView = myToolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.table);

        float[] scaleValuesOfChange = {};

        float[] percentOfChange = {};

        float minTable;
        float maxTable;

        // Falls back to getSearchParams() while the static mSearchParams is null; the stored
        // bounds seed the two slider handles.
        SearchParams params = SearchMainFragment.mSearchParams;
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        minTable = params.minTable;
        maxTable = params.maxTable;


        // A 0 to 100 scale, top handle bound to the From widgets and bottom handle to the To
        // widgets.
        initSlider(v, R.id.depth_percent)
                .setIsScaleInverted(false)
                .setScaleBottomValue(100.0f)
                .setScaleTopValue(0.0f)
                .setScaleValuesOfChange(scaleValuesOfChange)
                .setPercentOfChange(percentOfChange)
                .setTopTextWidgets(mFromEditText, mFromTextView)
                .setBottomTextWidgets(mToEditText, mToTextView)
                .setSuffix("%")
                .setFractionDigit(1)
                .setMinimumFraction(true)
                .setDefaultBottomValue(maxTable)
                .setDefaultTopValue(minTable)
                .setListener(new Slider.OnValueChanged() {
                    @Override
                    public void topValueChanged(float value) {
                        // The shared params are fetched at callback time so the lower bound is
                        // written into the current object before updateParent is told.
                        SearchParams params = SearchMainFragment.mSearchParams;
                        if (params == null) {
                            params = SearchMainFragment.getSearchParams();
                        }

                        params.minTable = value;

                        updateParent();

                    }

                    @Override
                    public void bottomValueChanged(float value) {
                        SearchParams params = SearchMainFragment.mSearchParams;
                        if (params == null) {
                            params = SearchMainFragment.getSearchParams();
                        }

                        // Upper bound goes into maxTable, then the parent is refreshed.
                        params.maxTable = value;

                        updateParent();
                    }
                });
        initButtons(v);

        return v;
    }

    /**
     * Table is active from the start; clicking the active button is a no-op, so the listener is
     * only called when the selection actually changes, with the button's text.
     */
    private void initButtons(View v) {
        mTableButton = v.findViewById(R.id.inner_table_button);
        mTableButton.setActivated(true);
        mTableButton.setOnClickListener(v1 -> {
            if (!v1.isActivated()) {
                v1.setActivated(true);
                mDepthButton.setActivated(false);
                if (mListener != null) {
                    mListener.buttonClicked(((VdbButtonWidget) v1).getText().toString());
                }
            }
        });

        mDepthButton = v.findViewById(R.id.inner_depth_button);
        mDepthButton.setOnClickListener(v12 -> {
            if (!v12.isActivated()) {
                // Reached only when inactive, so this always sets it active.
                v12.setActivated(!v12.isActivated());
                mTableButton.setActivated(false);
                if (mListener != null) {
                    mListener.buttonClicked(((VdbButtonWidget) v12).getText().toString());
                }
            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TextView textView = null;
        EditText editText = (EditText) v;

        // The tag picks which field's display view and focus styling are affected.
        Object tag = v.getTag();
        switch (tag.toString()) {
            case "FromInputField":
                textView = mFromTextView;
                mFromTableInputField.setFocusResources(hasFocus);
                break;
            case "ToInputField":
                textView = mToTextView;
                mToTableInputField.setFocusResources(hasFocus);
                break;
        }

        editText.setCursorVisible(hasFocus);
        // Focus replaces the content with "%" and puts the cursor at index length minus one, 0 for
        // "%", ahead of the suffix; losing focus hands the entry to showTextView for display.
        if (hasFocus) {
            editText.setText("%");
            editText.setSelection(editText.getText().toString().length() - 1);
        } else{
            showTextView(editText, textView, "", "%",1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next jumps to the To field by clicking its secondary text, which onClick dispatches by
        // tag; Done hides the keyboard and clears focus, and false leaves the event to default
        // handling as well.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            tapToTypeBottomTextView.performClick();
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UIUtil.hideKeyboard(getContext(), v);
            v.clearFocus();
        }
        return false;
    }

    /**
     * To is checked before From; only one field is cleared and its focus styling reset.
     */
    public void removeFocus() {
        if (mToEditText.isFocused()) {
            mToEditText.clearFocus();
            mToTableInputField.setFocusResources(false);
        } else if (mFromEditText.isFocused()) {
            mFromEditText.clearFocus();
            mFromTableInputField.setFocusResources(false);
        }
    }

    /**
     * Routes a click on a field's text views to changeFocusToEditText for that field; unknown tags
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        switch (tag.toString()) {
            case "FromInputField":
                changeFocusToEditText(mFromEditText, mFromTextView);
                break;
            case "ToInputField":
                changeFocusToEditText(mToEditText, mToTextView);
                break;
        }
    }
}
