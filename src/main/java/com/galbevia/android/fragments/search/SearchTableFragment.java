/*
 * Builds a search screen where the user sets a lower and upper table percentage, either with a
 * two-handled slider or by typing into two input fields. Slider callbacks write the values into
 * the shared SearchParams held by SearchMainFragment and then call updateParent. Focus, click,
 * editor-action and keyboard listeners keep each field's EditText and display text in step. Two
 * mutually exclusive buttons pass the label of the newly chosen one to mListener.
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

public class SearchTableFragment extends SearchFragmentBase implements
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
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, so it is set
     * when the screen name is logged.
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
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchTableFragment");

        mFromTableInputField = v.findViewById(R.id.from_input_field);
        mToTableInputField = v.findViewById(R.id.to_input_field);

        mFromTextView = mFromTableInputField.getPrimaryTextWidget();
        mFromTextView.setOnClickListener(this);
        tapToTypeTopTextView = mFromTableInputField.getSecondaryTextWidget();
        tapToTypeTopTextView.setVisibility(View.VISIBLE);
        tapToTypeTopTextView.setOnClickListener(this);
        mFromEditText = mFromTableInputField.getInputFieldEditText();
        // Built with the same "", "%" and 1 arguments that showTextView receives, matching the
        // slider's % suffix and single fraction digit.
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

        // When the soft keyboard closes, removeFocus clears the focused field, which fires
        // onFocusChange with hasFocus false so the typed value is shown in its display view.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isShown -> {
            if (!isShown) {
                removeFocus();
            }
        });

        // Needs the host activity's layout to hold a toolbar with a toolbar_title view.
        Toolbar myToolbar = getActivity().findViewById(R.id.toolbar);
        TextView textView;
        textView = myToolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.table);

        float[] scaleValuesOfChange = {};

        float[] percentOfChange = {};

        float minTable;
        float maxTable;

        // The static mSearchParams is read first, with getSearchParams() as the fallback while it
        // is null; its minTable and maxTable become the slider's starting values.
        SearchParams params = SearchMainFragment.mSearchParams;
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        minTable = params.minTable;
        maxTable = params.maxTable;

        // Scale runs from 0 at the top handle to 100 at the bottom, with the top handle tied to
        // the From widgets and the bottom to the To widgets.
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
                        // Params are looked up on each callback, not captured, so the value goes
                        // to whatever shared object SearchMainFragment holds at that moment before
                        // updateParent runs.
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

                        params.maxTable = value;
                        updateParent();
                    }
                });
        initButtons(v);

        return v;
    }

    /**
     * Table starts active. A click on the already active button does nothing, so mListener hears
     * only of real switches.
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
                // Inside this branch the button is inactive, so the negation always activates it.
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
        // On gaining focus the content becomes just "%" and the cursor goes to length minus one,
        // index 0 here, so typed digits land before the suffix; on losing focus showTextView
        // formats the entry into the display view.
        if (hasFocus) {
            editText.setText("%");
            editText.setSelection(editText.getText().toString().length() - 1);
        } else{
            showTextView(editText, textView, "", "%",1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next simulates a click on the To field's secondary text, which onClick routes by that
        // view's tag; Done hides the keyboard and drops focus, and returning false lets default
        // editor handling run too.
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
     * Checks To first and clears only the first focused field found, resetting its focus styling
     * directly.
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
     * A click on either text view of a field hands focus to that field's EditText; tags other than
     * the two field names are ignored.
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
