/*
 * Collects from/to ranges for length, width, height and ratio and writes them straight into the
 * static SearchMainFragment.mSearchParams, which outlives this fragment's views. onCreateView
 * wires eight VdbInputField widgets, each pairing a display TextView with an EditText: tapping the
 * text view goes to changeFocusToEditText, and losing focus or closing the keyboard calls
 * showTextView to show the formatted value again. Each edit text has a TextWatcher that, on every
 * non-empty change that passes checkValue, writes the number into a MIN_/MAX_ field and a meas_
 * field, then calls updateParent. checkAlreadyHasValue runs on each view creation and either
 * restores the saved range or resets all defaults, depending on MEASUREMENT and AFTER_SEARCH. The
 * two inner buttons switch layouts and copy the hidden group's MIN_/MAX_ values into its meas_
 * fields.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.NumberTextWatcher;
import com.galbevia.android.utils.StringUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

/**
 * Search fragment for measurement (length, width, height) and ratio ranges.
 */
public class SearchMeasurementFragment extends SearchFragmentBase implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Entry fields, one per range end; their tags ("FromLength", "ToRatio" and so on) drive the
     * switches in onClick and onFocusChange.
     */
    private EditText mFromLengthEdittext, mToLengthEditText, mFromWidthEditText, mToWidthEditText, mFromHeightEditText, mToHeightEditText, mFromRatioEditText, mToRatioEditText;
    private VdbButtonWidget mMeasurementButton, mRatioButton;
    private LinearLayout mMeasurementLayout;
    /**
     * Display views paired with the edit texts above; they show the formatted value while the
     * matching edit text is not being edited.
     */
    private TextView mFromLengthTextView, mToLengthTextView, mFromWidthTextView, mToWidthTextView, mToHeightTextView, mFromHeightTextView, mFromRatioTextView, mToRatioTextView;
    /**
     * Compound widgets that own each edit text / text view pair and switch their own focus styling
     * through setFocusResources.
     */
    private VdbInputField mFromLengthInputInputField, mFromWidthInputInputField, mFromHeightInputInputField, mFromRatioInputInputField, mToLengthInputInputField, mToWidthInputInputField, mToHeightInputInputField, mToRatioInputInputField;
    private RelativeLayout mRatioLayout;
    /**
     * Only read by checkAlreadyHasValue; every write in this class goes to
     * SearchMainFragment.mSearchParams directly.
     */
    private SearchParams params;

    /**
     * Set from getParentFragment in onCreateView and used only to forward toolbar titles.
     */
    SearchMainFragment parent;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so state
     * must not be passed in here.
     */
    public SearchMeasurementFragment() {
    }

    /**
     * The analytics helper is created here because onCreateView uses it to report the current
     * screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_search_measurements_ratio, container, false);

        mFromLengthInputInputField = rootView.findViewById(R.id.from_length_input_field);
        mToLengthInputInputField = rootView.findViewById(R.id.to_length_input_field);
        mFromHeightInputInputField = rootView.findViewById(R.id.from_height_input_field);
        mToHeightInputInputField = rootView.findViewById(R.id.to_height_input_field);
        mFromWidthInputInputField = rootView.findViewById(R.id.from_width_input_field);
        mToWidthInputInputField = rootView.findViewById(R.id.to_width_input_field);
        mFromRatioInputInputField = rootView.findViewById(R.id.from_ratio_input_field);
        mToRatioInputInputField = rootView.findViewById(R.id.to_ratio_input_field);

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(),"SearchMeasurementFragment");

        // Unpacks each compound widget into its edit text and primary text view so the listeners
        // below can be attached to the inner views.
        mFromHeightEditText = mFromHeightInputInputField.getInputFieldEditText();
        mFromHeightTextView = mFromHeightInputInputField.getPrimaryTextWidget();
        mToHeightEditText = mToHeightInputInputField.getInputFieldEditText();
        mToHeightTextView = mToHeightInputInputField.getPrimaryTextWidget();
        mFromLengthTextView = mFromLengthInputInputField.getPrimaryTextWidget();
        mFromLengthEdittext = mFromLengthInputInputField.getInputFieldEditText();
        mToLengthTextView = mToLengthInputInputField.getPrimaryTextWidget();
        mToLengthEditText = mToLengthInputInputField.getInputFieldEditText();
        mFromWidthTextView = mFromWidthInputInputField.getPrimaryTextWidget();
        mFromWidthEditText = mFromWidthInputInputField.getInputFieldEditText();
        mToWidthTextView = mToWidthInputInputField.getPrimaryTextWidget();
        mToWidthEditText = mToWidthInputInputField.getInputFieldEditText();
        mFromRatioEditText = mFromRatioInputInputField.getInputFieldEditText();
        mFromRatioTextView = mFromRatioInputInputField.getPrimaryTextWidget();
        mToRatioEditText = mToRatioInputInputField.getInputFieldEditText();
        mToRatioTextView = mToRatioInputInputField.getPrimaryTextWidget();

        mMeasurementLayout = rootView.findViewById(R.id.measurement_layout);
        mRatioLayout = rootView.findViewById(R.id.ratio_layout);

        mMeasurementButton = rootView.findViewById(R.id.inner_measurment_button);
        mRatioButton = rootView.findViewById(R.id.inner_ratio_button);


        // Both buttons go to onClick, which tells them apart by view id after its tag switch.
        mMeasurementButton.setOnClickListener(this);
        mRatioButton.setOnClickListener(this);


        // Each edit text gets the fragment as its focus listener and a NumberTextWatcher; TextView
        // calls watchers in the order they are added, so these run before the range watchers
        // attached further down.
        mFromRatioEditText.setOnFocusChangeListener(this);
        mFromRatioEditText.addTextChangedListener(new NumberTextWatcher(mFromRatioEditText,"",""));

        mToRatioEditText.setOnFocusChangeListener(this);
        mToRatioEditText.addTextChangedListener(new NumberTextWatcher(mToRatioEditText,"",""));

        mFromLengthEdittext.setOnFocusChangeListener(this);
        mFromLengthEdittext.addTextChangedListener(new NumberTextWatcher(mFromLengthEdittext,"",""));
        mToLengthEditText.setOnFocusChangeListener(this);
        mToLengthEditText.addTextChangedListener(new NumberTextWatcher(mToLengthEditText,"",""));
        mFromWidthEditText.setOnFocusChangeListener(this);
        mFromWidthEditText.addTextChangedListener(new NumberTextWatcher(mFromWidthEditText,"",""));
        mToWidthEditText.setOnFocusChangeListener(this);
        mToWidthEditText.addTextChangedListener(new NumberTextWatcher(mToWidthEditText,"",""));
        mFromHeightEditText.setOnFocusChangeListener(this);
        mFromHeightEditText.addTextChangedListener(new NumberTextWatcher(mFromHeightEditText,"",""));
        mToHeightEditText.setOnFocusChangeListener(this);
        mToHeightEditText.addTextChangedListener(new NumberTextWatcher(mToHeightEditText,"",""));

        // Clicking a display text view is routed through onClick by its tag, which moves input to
        // the matching edit text.
        mFromRatioTextView.setOnClickListener(this);
        mToRatioTextView.setOnClickListener(this);
        mFromWidthTextView.setOnClickListener(this);
        mToWidthTextView.setOnClickListener(this);
        mToLengthTextView.setOnClickListener(this);
        mFromLengthTextView.setOnClickListener(this);
        mToHeightTextView.setOnClickListener(this);
        mFromHeightTextView.setOnClickListener(this);

        // The cast needs the parent fragment to be a SearchMainFragment; with no parent fragment
        // the result is null, which updateToolbarTitle checks for.
        parent = (SearchMainFragment) getParentFragment();

        // The static search params are shared with the parent; getSearchParams is the fallback
        // when none exist yet.
        params = SearchMainFragment.mSearchParams;

        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        // Runs before the range watchers below are attached, so its restore or reset does not feed
        // back into them; an empty text would be ignored by them anyway.
        checkAlreadyHasValue();

        // Marks the measurement group as the active one, matching the measurement button activated
        // next; pressing the ratio button sets it back to false.
        SearchMainFragment.mSearchParams.MEASUREMENT_HAS_VALUE = true;

        mMeasurementButton.setActivated(true);

        // Range watcher for the length lower bound: fires on every edit, so partial input such as
        // "1" on the way to "12" is written at once.
        mFromLengthEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text is skipped, so clearing a field keeps the last value: typing "12"
                // then deleting both digits leaves MIN_LENGTH at 1, written when the text was "1".
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {

                    try {

                        // MEASUREMENT tells checkAlreadyHasValue on the next view creation that
                        // there is a saved range to restore.
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;

                        // The value goes into both MIN_LENGTH, which checkAlreadyHasValue
                        // displays, and meas_length_from, which setSearchParamsValue copies back
                        // into MIN_LENGTH.
                        SearchMainFragment.mSearchParams.MIN_LENGTH = FloatUtils.getFormattedFloatValue(editable.toString());
                        Double.valueOf(Double.parseDouble(editable.toString()));
                        SearchMainFragment.mSearchParams.meas_length_from = FloatUtils.getFormattedFloatValue(editable.toString());

                    } catch (NumberFormatException n) {
                        // Only the meas_ field falls back to 0; MEASUREMENT stays true, the MIN_
                        // field keeps whatever it held, and updateParent still runs.
                        SearchMainFragment.mSearchParams.meas_length_from = 0;
                    }

                    updateParent();
                }
            }
        });

        // Same pattern as the length lower bound, writing MAX_LENGTH and meas_length_to.
        mToLengthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MAX_LENGTH = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_length_to = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_length_to = 0;
                    }

                    updateParent();
                }
            }
        });

        // Width lower bound: writes MIN_WIDTH and meas_width_from.
        mFromWidthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MIN_WIDTH = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_width_from = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_width_from = 0;
                    }

                    updateParent();
                }
            }
        });

        // Width upper bound: writes MAX_WIDTH and meas_width_to.
        mToWidthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MAX_WIDTH = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_width_to = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_width_to = 0;
                    }

                    updateParent();
                }
            }
        });

        // Height lower bound: writes MIN_HEIGHT, but its meas_ counterpart is meas_depth_from.
        mFromHeightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MIN_HEIGHT = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_depth_from = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_depth_from = 0;
                    }
                    updateParent();
                }
            }
        });

        // Height upper bound: writes MAX_HEIGHT and meas_depth_to.
        mToHeightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MAX_HEIGHT = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_depth_to = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_depth_to = 0;
                    }
                    updateParent();
                }
            }
        });

        // Ratio lower bound: writes MIN_RATIO and meas_ratio_from and, like the size watchers,
        // also sets MEASUREMENT.
        mFromRatioEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MIN_RATIO = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_ratio_from = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_ratio_from = 0;
                    }
                    updateParent();
                }
            }
        });

        // Ratio upper bound: writes MAX_RATIO and meas_ratio_to.
        mToRatioEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null && editable.toString().length() > 0 && checkValue(editable.toString())) {
                    try {
                        SearchMainFragment.mSearchParams.MEASUREMENT = true;
                        SearchMainFragment.mSearchParams.MAX_RATIO = FloatUtils.getFormattedFloatValue(editable.toString());
                        SearchMainFragment.mSearchParams.meas_ratio_to = FloatUtils.getFormattedFloatValue(editable.toString());
                    } catch (NumberFormatException n) {
                        SearchMainFragment.mSearchParams.meas_ratio_to = 0;
                    }
                    updateParent();
                }
            }
        });

        // When the soft keyboard closes, focus is cleared so onFocusChange runs with hasFocus
        // false and the typed value returns to its text view.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    removeFocus();
                }
            }
        });

        return rootView;
    }

    /**
     * Chooses between restoring and resetting the shared range; AFTER_SEARCH is set false in
     * onStop, so after the fragment stops, a range with MEASUREMENT set is restored on return.
     */
    private void checkAlreadyHasValue() {

        if (params.MEASUREMENT && !params.AFTER_SEARCH) {
            // Copies the meas_ fields into MIN_/MAX_ first so the checks below show the saved
            // range.
            setSearchParamsValue();

            // Values equal to the defaults (0 and 100 for sizes, 0 and 10 for ratio) are not
            // written, so those text views keep their layout text; e.g. a saved length of 5 to 100
            // shows only "from" as 5.
            if (SearchMainFragment.mSearchParams.MIN_LENGTH != 0)
                mFromLengthTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MIN_LENGTH)));

            if (SearchMainFragment.mSearchParams.MAX_LENGTH != 100)
                mToLengthTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MAX_LENGTH)));

            if (SearchMainFragment.mSearchParams.MIN_WIDTH != 0)
                mFromWidthTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MIN_WIDTH)));

            if (SearchMainFragment.mSearchParams.MAX_WIDTH != 100)
                mToWidthTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MAX_WIDTH)));

            if (SearchMainFragment.mSearchParams.MIN_HEIGHT != 0)
                mFromHeightTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MIN_HEIGHT)));

            if (SearchMainFragment.mSearchParams.MAX_HEIGHT != 100)
                mToHeightTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MAX_HEIGHT)));

            if (SearchMainFragment.mSearchParams.MIN_RATIO != 0)
                mFromRatioTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MIN_RATIO)));

            if (SearchMainFragment.mSearchParams.MAX_RATIO != 10)
                mToRatioTextView.setText(StringUtils.getFormattedValue(Float.valueOf(SearchMainFragment.mSearchParams.MAX_RATIO)));

        } else {
            // Reset to the defaults that the checks above treat as unset: length, width and height
            // 0 to 100, ratio 0 to 10, in both the MIN_/MAX_ and meas_ fields.
            SearchMainFragment.mSearchParams.MAX_LENGTH = 100;
            SearchMainFragment.mSearchParams.MIN_LENGTH = 0;
            SearchMainFragment.mSearchParams.MAX_WIDTH = 100;
            SearchMainFragment.mSearchParams.MIN_WIDTH = 0;
            SearchMainFragment.mSearchParams.MAX_HEIGHT = 100;
            SearchMainFragment.mSearchParams.MIN_HEIGHT = 0;
            SearchMainFragment.mSearchParams.MAX_RATIO = 10;
            SearchMainFragment.mSearchParams.MIN_RATIO = 0;
            SearchMainFragment.mSearchParams.meas_length_from = 0;
            SearchMainFragment.mSearchParams.meas_length_to = 100;
            SearchMainFragment.mSearchParams.meas_width_from = 0;
            SearchMainFragment.mSearchParams.meas_width_to = 100;
            SearchMainFragment.mSearchParams.meas_depth_from = 0;
            SearchMainFragment.mSearchParams.meas_depth_to = 100;
            SearchMainFragment.mSearchParams.meas_ratio_from = 0;
            SearchMainFragment.mSearchParams.meas_ratio_to = 10;
            // Empties the edit texts; only the NumberTextWatchers are attached at this point.
            mFromLengthEdittext.getText().clear();
            mToLengthEditText.setText("");
            mFromWidthEditText.setText("");
            mToWidthEditText.setText("");
            mFromHeightEditText.setText("");
            mToHeightEditText.setText("");
            mFromRatioEditText.setText("");
            mToRatioEditText.setText("");
        }

    }

    /**
     * Copies meas_ into MIN_/MAX_, the reverse direction of resetMeasurementValues and
     * resetRatioValues; height maps from the meas_depth fields.
     */
    private void setSearchParamsValue() {
        SearchMainFragment.mSearchParams.MIN_LENGTH = SearchMainFragment.mSearchParams.meas_length_from;
        SearchMainFragment.mSearchParams.MAX_LENGTH = SearchMainFragment.mSearchParams.meas_length_to;
        SearchMainFragment.mSearchParams.MIN_WIDTH = SearchMainFragment.mSearchParams.meas_width_from;
        SearchMainFragment.mSearchParams.MAX_WIDTH = SearchMainFragment.mSearchParams.meas_width_to;
        SearchMainFragment.mSearchParams.MIN_HEIGHT = SearchMainFragment.mSearchParams.meas_depth_from;
        SearchMainFragment.mSearchParams.MAX_HEIGHT = SearchMainFragment.mSearchParams.meas_depth_to;
        SearchMainFragment.mSearchParams.MIN_RATIO = SearchMainFragment.mSearchParams.meas_ratio_from;
        SearchMainFragment.mSearchParams.MAX_RATIO = SearchMainFragment.mSearchParams.meas_ratio_to;
    }

    /**
     * Clearing the edit texts here fires the range watchers with empty text, which they skip, so
     * the shared params survive for the next view creation.
     */
    @Override
    public void onStop() {
        super.onStop();
        // With AFTER_SEARCH false, checkAlreadyHasValue takes its restore branch next time if
        // MEASUREMENT is set.
        SearchMainFragment.mSearchParams.AFTER_SEARCH = false;

        mFromLengthEdittext.getText().clear();
        mToLengthEditText.getText().clear();
        mFromWidthEditText.getText().clear();
        mToWidthEditText.getText().clear();
        mFromHeightEditText.getText().clear();
        mToHeightEditText.getText().clear();
        mFromRatioEditText.getText().clear();
        mToRatioEditText.getText().clear();
    }

    /**
     * Handles both the display text views and the two inner buttons; every view registered with
     * this listener needs a non-null tag, because the switch calls getTag().toString() before the
     * id check.
     */
    @Override
    public void onClick(View view) {

        switch (view.getTag().toString()) {

            case "FromLength":
                changeFocusToEditText(mFromLengthEdittext, mFromLengthTextView);
                break;
            case "ToLength":
                changeFocusToEditText(mToLengthEditText, mToLengthTextView);
                break;
            case "FromHeight":
                changeFocusToEditText(mFromHeightEditText, mFromHeightTextView);
                break;
            case "ToHeight":
                changeFocusToEditText(mToHeightEditText, mToHeightTextView);
                break;
            case "FromWidth":
                changeFocusToEditText(mFromWidthEditText, mFromWidthTextView);
                break;
            case "ToWidth":
                changeFocusToEditText(mToWidthEditText, mToWidthTextView);
                break;
            case "FromRatio":
                changeFocusToEditText(mFromRatioEditText, mFromRatioTextView);
                break;
            case "ToRatio":
                changeFocusToEditText(mToRatioEditText, mToRatioTextView);
                break;

        }

        // Checked after the tag switch; the buttons are matched by id.
        int id = view.getId();
        if (id == R.id.inner_measurment_button) {

            // Activation changes only when the pressed button is not already active, so repeated
            // presses leave the pair as it is.
            if (!view.isActivated()) {
                showActivatedButton(true, false);
            }

            // Argument order is ratio visibility, then measurement visibility: this shows the
            // measurement layout and hides the ratio one.
            showActivatedLayout(View.GONE, View.VISIBLE);
            SearchMainFragment.mSearchParams.MEASUREMENT_HAS_VALUE = true;

            updateToolbarTitle(getString(R.string.measurement_title));

            // Switching to measurements copies MIN_RATIO/MAX_RATIO back into the meas_ratio
            // fields, so the ratio side holds what its watchers last wrote, or 0 and 10 after a
            // reset.
            resetRatioValues();

        } else if (id == R.id.inner_ratio_button) {

            if (!view.isActivated()) {
                showActivatedButton(false, true);
            }

            // Shows the ratio layout and hides the measurement layout.
            showActivatedLayout(View.VISIBLE, View.GONE);
            SearchMainFragment.mSearchParams.MEASUREMENT_HAS_VALUE = false;

            updateToolbarTitle(getString(R.string.ratio_title));

            // Switching to ratio does the same for the length, width and height meas_ fields.
            resetMeasurementValues();
        }
    }

    /**
     * Copies MIN_RATIO/MAX_RATIO into the meas_ratio fields and leaves the size fields as they
     * are.
     */
    private void resetRatioValues() {
        SearchMainFragment.mSearchParams.meas_ratio_to = SearchMainFragment.mSearchParams.MAX_RATIO;
        SearchMainFragment.mSearchParams.meas_ratio_from = SearchMainFragment.mSearchParams.MIN_RATIO;
    }

    /**
     * Copies the size MIN_/MAX_ values into their meas_ fields; height maps to meas_depth and
     * ratio is left as it is.
     */
    private void resetMeasurementValues() {
        SearchMainFragment.mSearchParams.meas_length_from = SearchMainFragment.mSearchParams.MIN_LENGTH;
        SearchMainFragment.mSearchParams.meas_length_to = SearchMainFragment.mSearchParams.MAX_LENGTH;
        SearchMainFragment.mSearchParams.meas_width_from = SearchMainFragment.mSearchParams.MIN_WIDTH;
        SearchMainFragment.mSearchParams.meas_width_to = SearchMainFragment.mSearchParams.MAX_WIDTH;
        SearchMainFragment.mSearchParams.meas_depth_from = SearchMainFragment.mSearchParams.MIN_HEIGHT;
        SearchMainFragment.mSearchParams.meas_depth_to = SearchMainFragment.mSearchParams.MAX_HEIGHT;
    }

    /**
     * Registered only on the eight edit texts, which is what lets the cast below hold.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        TextView textView = null;
        EditText editText = (EditText) view;

        // The tag picks which compound widget restyles and which text view receives the value; an
        // edit text without one of these tags would leave textView null for showTextView.
        switch (view.getTag().toString()) {
            case "FromLength":
                mFromLengthInputInputField.setFocusResources(hasFocus);
                textView = mFromLengthTextView;
                break;
            case "ToLength":
                mToLengthInputInputField.setFocusResources(hasFocus);
                textView = mToLengthTextView;
                break;
            case "FromWidth":
                mFromWidthInputInputField.setFocusResources(hasFocus);
                textView = mFromWidthTextView;
                break;
            case "ToWidth":
                mToWidthInputInputField.setFocusResources(hasFocus);
                textView = mToWidthTextView;
                break;
            case "FromHeight":
                mFromHeightInputInputField.setFocusResources(hasFocus);
                textView = mFromHeightTextView;
                break;
            case "ToHeight":
                mToHeightInputInputField.setFocusResources(hasFocus);
                textView = mToHeightTextView;
                break;
            case "FromRatio":
                mFromRatioInputInputField.setFocusResources(hasFocus);
                textView = mFromRatioTextView;
                break;
            case "ToRatio":
                mToRatioInputInputField.setFocusResources(hasFocus);
                textView = mToRatioTextView;
                break;
        }

        // The cursor shows only while the field has focus.
        editText.setCursorVisible(hasFocus);

        if (!hasFocus) {
            // Validate the entered value and show it in the text view
            showTextView(editText, textView);
        }

    }

    /**
     * Returns true when textValue's number is at least the number in the given field; e.g. field
     * "5" and textValue "3" gives false, "5" gives true.
     */
    private boolean checkHigherValue(EditText from, String textValue) {
        float to = FloatUtils.getFormattedFloatValue(from.getText().toString());

        float val = FloatUtils.getFormattedFloatValue(textValue);

        return !(val < to);
    }

    /**
     * Gate used by every range watcher before writing to the shared params.
     */
    private boolean checkValue(String textValue) {
        boolean returnValue = false;
        try {
            // Accepts input of up to three characters whose value is at most 100, or longer input
            // with a '.' at index 1 or 2 or a value of exactly 100. So "100", "12.5" and the
            // "100.00" cap pass, "150" and "1234" fail. A NumberFormatException from parsing
            // leaves the result false, so unparsable text is ignored by the watchers.
            if (textValue.length() <= 3 && !(FloatUtils.getFormattedFloatValue(textValue) > 100)) {
                returnValue = true;
            } else {

                // charAt(2) is safe here because this branch is reached only with more than three
                // characters, or with up to three whose value exceeds 100; e.g. "1000" has no '.'
                // at index 1 or 2 and is not 100, so it is rejected.
                if (textValue.charAt(2) == '.' || textValue.charAt(1) == '.' || FloatUtils.getFormattedFloatValue(textValue) == 100) {
                    returnValue = true;
                }

            }
        } catch (NumberFormatException n) {

        }

        return returnValue;
    }

    /**
     * Verify the size of values for search
     *
     * @param value     EditText value
     * @param textValue Formatted text value
     * @return true if the value is accepted, false if it was replaced by the maximum
     */

    private boolean checkTextViewValue(EditText value, String textValue) {

        boolean check = false;

        // Same first test as checkValue, but without the exactly-100 branch, so "100.00" ends up
        // rewritten with the same text.
        if (textValue.length() <= 3 && !(FloatUtils.getFormattedFloatValue(textValue) > 100)) {
            check = true;
        } else {

            if (textValue.charAt(2) == '.' || textValue.charAt(1) == '.') {
                check = true;
            } else {
                // Setting the text fires the range watchers: "150" becomes "100.00", which
                // checkValue accepts through its equals-100 case, so the upper or lower bound is
                // written as 100.
                value.setText("100.00");
                check = false;
            }
        }
        return check;
    }


    /**
     * Parameter order is ratio first, measurement second, the reverse of showActivatedButton.
     */
    private void showActivatedLayout(int ratioVisibility, int measurementVisibility) {
        mMeasurementLayout.setVisibility(measurementVisibility);
        mRatioLayout.setVisibility(ratioVisibility);
    }

    /**
     * Measurement first, ratio first second; onClick always passes one true and one false.
     */
    private void showActivatedButton(boolean measurementButtonActivated, boolean ratioButtonActivated) {
        mMeasurementButton.setActivated(measurementButtonActivated);
        mRatioButton.setActivated(ratioButtonActivated);
    }

    /**
     * Called when an edit text loses focus: hides it, shows its text view with the formatted
     * value, and hides the keyboard.
     */
    private void showTextView(EditText editText, TextView textView) {

        editText.setVisibility(View.GONE);

        String fromString = editText.getText().toString();
        fromString.replace(",", "");
        fromString = StringUtils.formatEmptyString(fromString);

        // With empty text the text view keeps whatever it showed before and only its visibility
        // changes.
        if (fromString.length() >= 1) {
            float fromValue = FloatUtils.getFormattedFloatValue(fromString);
            String textValue = StringUtils.getFormattedValue(Float.valueOf(fromValue));
            // When checkTextViewValue rejects the value it has already replaced the edit text with
            // the cap, so the display shows "100.00" to match.
            if (!checkTextViewValue(editText, fromString)) {
                textValue = "100.00";
            }

            textView.setText(textValue);
        }
        textView.setVisibility(View.VISIBLE);

        // Hidden here as well as in onEditorAction, so leaving a field by tapping elsewhere also
        // closes the keyboard.
        UIUtil.hideKeyboard(getContext(), editText);
    }


    /**
     * Clearing focus triggers onFocusChange with hasFocus false, which shows the value; returning
     * false leaves the event unconsumed so default editor handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        textView.clearFocus();

        UIUtil.hideKeyboard(getContext(), textView);

        return false;
    }

    /**
     * Clears the first focused edit text in this order; at most one view holds focus, and clearing
     * it goes through onFocusChange to showTextView.
     */
    public void removeFocus() {

        if (mToLengthEditText.isFocused()) {
            mToLengthEditText.clearFocus();
        } else if (mFromLengthEdittext.isFocused()) {
            mFromLengthEdittext.clearFocus();
        } else if (mToWidthEditText.isFocused()) {
            mToWidthEditText.clearFocus();
        } else if (mFromWidthEditText.isFocused()) {
            mFromWidthEditText.clearFocus();
        } else if (mToHeightEditText.isFocused()) {
            mToHeightEditText.clearFocus();
        } else if (mFromHeightEditText.isFocused()) {
            mFromHeightEditText.clearFocus();
        } else if (mToRatioEditText.isFocused()) {
            mToRatioEditText.clearFocus();
        } else if (mFromRatioEditText.isFocused()) {
            mFromRatioEditText.clearFocus();
        }
    }

    /**
     * Forwards to the parent fragment; does nothing when there is none.
     */
    public void updateToolbarTitle(String title) {
        if (parent != null) {
            parent.updateToolBarTitle(title);
        }
    }
}
