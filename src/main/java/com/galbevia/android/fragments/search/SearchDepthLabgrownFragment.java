/*
 * A search filter for a depth percentage range, set either with a two-handle slider or by typing
 * into a "from" and a "to" field. onCreateView wires each field's label, hint and edit text to
 * this class as its click, focus and editor-action listener. It seeds the slider from the shared
 * SearchMainFragment search params, and slider moves write minDepth and maxDepth back before
 * calling updateParent. Focus decides whether a field shows its editable text or its formatted
 * label, and closing the keyboard drops focus through removeFocus. The depth and table buttons act
 * as a two-way toggle that reports the chosen label to mListener.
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
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class SearchDepthLabgrownFragment extends SearchFragmentBase implements TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Each VdbInputField supplies three widgets: a primary label, a secondary "tap to type" view
     * and an edit text. onClick and onFocusChange tell the two fields apart by view tag.
     */
    private VdbInputField mToDepthInputField, mFromDepthInputField;
    private EditText mFromEditText, mToEditText;
    private TextView mFromTextView, mToTextView, tapToTypeTopTextView, tapToTypeBottomTextView;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private VdbButtonWidget mDepthButton, mTableButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_percent, container, false);

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchDepthFragment");
        mFromDepthInputField = (VdbInputField) view.findViewById(R.id.from_input_field);
        mToDepthInputField = (VdbInputField) view.findViewById(R.id.to_input_field);

        mFromTextView = mFromDepthInputField.getPrimaryTextWidget();
        mFromTextView.setOnClickListener(this);
        tapToTypeTopTextView = mFromDepthInputField.getSecondaryTextWidget();
        tapToTypeTopTextView.setVisibility(View.VISIBLE);
        tapToTypeTopTextView.setOnClickListener(this);
        mFromEditText = mFromDepthInputField.getInputFieldEditText();
        // The empty prefix, the "%" suffix and the 1 match the formatting later given to the
        // slider and to showTextView, so typed and displayed values agree.
        NumberTextWatcher textWatcher = new NumberTextWatcher(mFromEditText, "", "%", 1);
        mFromEditText.addTextChangedListener(textWatcher);
        mFromEditText.setOnEditorActionListener(this);
        mFromEditText.setOnFocusChangeListener(this);

        mToTextView = mToDepthInputField.getPrimaryTextWidget();
        mToTextView.setOnClickListener(this);
        tapToTypeBottomTextView = mToDepthInputField.getSecondaryTextWidget();
        tapToTypeBottomTextView.setVisibility(View.VISIBLE);
        tapToTypeBottomTextView.setOnClickListener(this);
        mToEditText = mToDepthInputField.getInputFieldEditText();
        NumberTextWatcher textWatcher2 = new NumberTextWatcher(mToEditText, "", "%", 1);
        mToEditText.addTextChangedListener(textWatcher2);
        mToEditText.setOnEditorActionListener(this);
        mToEditText.setOnFocusChangeListener(this);
        // When the soft keyboard closes, removeFocus clears whichever edit text holds focus. That
        // fires onFocusChange with false, which switches the field back to its formatted label.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (!isOpen)
                            removeFocus();
                    }
                });

        Toolbar mToolbar = getActivity().findViewById(R.id.toolbar);
        TextView mToolbarTextView = mToolbar.findViewById(R.id.toolbar_title);
        mToolbarTextView.setText(R.string.depth);

        float minDepth, maxDepth;
        float topPercentOfChange[] = {};
        float bottomPercentOfChange[] = {};
        // The static params may be null here. In that case getSearchParams() is read only for the
        // starting values, and the slider listeners below then skip their writes.
        SearchParams searchParams = SearchMainFragment.mSearchParams;
        if (searchParams == null) {
            searchParams = SearchMainFragment.getSearchParams();
        }
        minDepth = searchParams.minDepth;
        maxDepth = searchParams.maxDepth;
        // The scale is not inverted and runs from 0 at the top to 100 at the bottom. The top
        // handle takes minDepth and drives the "from" widgets, and the bottom handle takes
        // maxDepth and drives the "to" widgets.
        initSlider(view, R.id.depth_percent)
                .setIsScaleInverted(false)
                .setScaleBottomValue(100f)
                .setScaleTopValue(0f)
                .setScaleValuesOfChange(bottomPercentOfChange)
                .setPercentOfChange(topPercentOfChange)
                .setTopTextWidgets(mFromEditText, mFromTextView)
                .setBottomTextWidgets(mToEditText, mToTextView)
                .setSuffix("%")
                .setFractionDigit(1)
                .setMinimumFraction(true)
                .setDefaultBottomValue(maxDepth)
                .setDefaultTopValue(minDepth).
                setListener(
                        new Slider.OnValueChanged() {
                            @Override
                            public void topValueChanged(float value) {
                                // Writes go only to the static field, not through
                                // getSearchParams(), so while it is null a slider change is
                                // neither stored nor reported to the parent.
                                if (SearchMainFragment.mSearchParams != null) {
                                    SearchMainFragment.mSearchParams.minDepth = value;
                                    updateParent();
                                }
                            }

                            @Override
                            public void bottomValueChanged(float value) {
                                if (SearchMainFragment.mSearchParams != null) {
                                    SearchMainFragment.mSearchParams.maxDepth = value;
                                    updateParent();
                                }
                            }
                        });

        initButtons(view);
        return view;
    }


    /**
     * The depth button starts activated. Clicking the button that is already active does nothing.
     * Clicking the other one activates it, deactivates its peer and passes its label text to
     * mListener when a listener is set. The table listener reads mDepthButton, which is assigned
     * further down but before any click can arrive.
     */
    private void initButtons(View view) {
        mTableButton = view.findViewById(R.id.inner_table_button);
        mTableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isActivated()) {
                    v.setActivated(true);
                    mDepthButton.setActivated(false);
                    if (mListener != null) {
                        mListener.buttonClicked(((VdbButtonWidget) v).getText().toString());
                    }
                }
            }
        });

        mDepthButton = view.findViewById(R.id.inner_depth_button);
        mDepthButton.setActivated(true);
        mDepthButton.setOnClickListener(v -> {
            if (!v.isActivated()) {
                // This branch runs only when v is not activated, so the toggle always sets it to
                // true.
                v.setActivated(!v.isActivated());
                mTableButton.setActivated(false);
                if (mListener != null) {
                    mListener.buttonClicked(((VdbButtonWidget) v).getText().toString());
                }
            }
        });
    }

    /**
     * Only the two edit texts register this listener, which makes the cast valid. A tag other than
     * the two cases leaves textView null and changes no field's focus resources.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final EditText editText = (EditText) v;
        final String VIEW_TAG = v.getTag().toString();
        TextView textView = null;
        switch (VIEW_TAG) {
            case "FromInputField":
                textView = mFromTextView;
                mFromDepthInputField.setFocusResources(hasFocus);
                break;
            case "ToInputField":
                textView = mToTextView;
                mToDepthInputField.setFocusResources(hasFocus);
                break;
        }

        editText.setCursorVisible(hasFocus);
        if (hasFocus) {
            // Seed the suffix and place the cursor before it
            editText.setText("%");
            // With the text "%" of length 1, the selection goes to index 0, so digits typed
            // afterwards land before the suffix. Gaining focus replaces whatever text was there
            // before.
            editText.setSelection(editText.getText().toString().length() - 1);
        } else {
            TextView finalTextView = textView;
            // On losing focus, the edit text and its paired label go to showTextView with the same
            // prefix, suffix and digit count as the field's NumberTextWatcher.
            showTextView(editText, finalTextView, "", "%", 1);
        }

    }

    /**
     * NEXT from either field simulates a click on the bottom hint view, which onClick routes by
     * its tag. DONE hides the keyboard and clears focus, and it still returns false so the action
     * is not reported as consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            tapToTypeBottomTextView.performClick();
            handled = true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            UIUtil.hideKeyboard(getContext(), v);
            v.clearFocus();
            handled = false;
        }
        return handled;
    }

    /**
     * The "to" field is checked first and only one field is cleared. Focus resources are reset
     * directly as well as through the onFocusChange that clearFocus triggers.
     */
    public void removeFocus() {
        if (mToEditText.isFocused()) {
            mToEditText.clearFocus();
            mToDepthInputField.setFocusResources(false);
        } else if (mFromEditText.isFocused()) {
            mFromEditText.clearFocus();
            mFromDepthInputField.setFocusResources(false);
        }
    }

    /**
     * Clicks on either field's label or hint move focus to the matching edit text through
     * changeFocusToEditText. Views with any other tag are ignored.
     */
    @Override
    public void onClick(View view) {
        final String VIEW_TAG = view.getTag().toString();
        switch (VIEW_TAG) {
            case "FromInputField":
                changeFocusToEditText(mFromEditText, mFromTextView);
                break;
            case "ToInputField":
                changeFocusToEditText(mToEditText, mToTextView);
                break;
        }
    }
}
