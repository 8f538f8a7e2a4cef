/*
 * Runs the carat-weight step of the search with two number fields and a two-thumb slider, bound to
 * SearchMainFragment.mSearchParams. Each field has an edit text, a formatted display text and a "
 * ct" label. onCreateView connects them to a 0–1000 slider whose moves write minCarat and maxCarat
 * and call updateParent. Focus changes move each field between editing and a formatted two-decimal
 * display, and a hidden keyboard clears focus.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.controllers.Slider;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.NumberTextWatcher;
import com.galbevia.android.utils.StringUtils;

import java.text.NumberFormat;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class SearchCaratFragment extends SearchFragmentBase implements TextView.OnEditorActionListener,
		View.OnFocusChangeListener, View.OnClickListener {

	/**
	 * Shown next to each field while it is edited, appended to formatted values, and stripped out
	 * of typed text before it is parsed.
	 */
	private final static String CARAT_UNIT = " ct";

	private VdbInputField mFromCaratInputField;
	private VdbInputField mToCaratInputField;
	private EditText mFromEditText;
	private EditText mToEditText;
	private TextView mFromTextView;
	private TextView mToTextView;
	private TextView mFromTextViewCarat;
	private TextView mToTextViewCarat;
	private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

	public SearchCaratFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActivity()==null)
			return;
		fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_search_carat, container, false);
		fireBaseAnalyticsUtil.setCurrentScreen(getActivity(),"SearchCaratFragment");

		mFromCaratInputField = view.findViewById(R.id.from_carat_input_field);
		mToCaratInputField = view.findViewById(R.id.to_carat_input_field);

		mFromEditText = mFromCaratInputField.getInputFieldEditText();
		mFromTextView = mFromCaratInputField.getPrimaryTextWidget();
		mFromTextViewCarat = mFromCaratInputField.getPrefixTextWidget();
		// Tapping this widget runs onClick with the field's tag, which moves focus into the
		// lower-bound edit text.
		TextView mFromInputFieldTapToEditTextView = mFromCaratInputField.getSecondaryTextWidget();

		mFromInputFieldTapToEditTextView.setOnClickListener(this);
		mFromTextViewCarat.setText(CARAT_UNIT);

		mFromEditText.setOnFocusChangeListener(this);

		NumberTextWatcher formTextWatcher = new NumberTextWatcher(mFromEditText, "", "");
		mFromEditText.addTextChangedListener(formTextWatcher);
		mFromEditText.setOnEditorActionListener(this);

		showSwitch(view);

		mToEditText = mToCaratInputField.getInputFieldEditText();
		mToTextView = mToCaratInputField.getPrimaryTextWidget();
		mToTextViewCarat = mToCaratInputField.getPrefixTextWidget();
		TextView mToInputFieldTapToEditTextView = mToCaratInputField.getSecondaryTextWidget();

		mToInputFieldTapToEditTextView.setOnClickListener(this);
		mToTextViewCarat.setText(CARAT_UNIT);

		mToEditText.setOnFocusChangeListener(this);

		NumberTextWatcher toTextWatcher = new NumberTextWatcher(mToEditText, "", "");
		mToEditText.addTextChangedListener(toTextWatcher);
		mToEditText.setOnEditorActionListener(this);
		KeyboardVisibilityEvent.setEventListener(getActivity(), keyboardVisible -> {
			if(!keyboardVisible){
				removeFocus();
			}
		});
		// Paired entry by entry with percentOfChange; each array has four entries and both are
		// passed unchanged to the slider.
		float[] scaleValues = {1000,11,1,0};
		float[] percentOfChange = {0.011f,0.077f,0.723f,0.98f};


		float minCarat = SearchMainFragment.mSearchParams.minCarat;
		float maxCarat = SearchMainFragment.mSearchParams.maxCarat;

		// Clamps the saved values into the slider's 0–1000 range. For example, a saved maximum of
		// 1500 becomes 1000.
		minCarat = (minCarat<0)?0:minCarat;
		maxCarat = (maxCarat>1000)?1000:maxCarat;

		// The slider is set to step in chunks of 0.25 and to show two fraction digits with the "
		// ct" suffix. Its 1000 bottom matches the "Max" threshold in showTextView.
		initSlider(view, R.id.carat_slider)
				.setSliderType("Carat")
				.setScaleBottomValue(1000)
				.setScaleTopValue(0)
				.setScaleValuesOfChange(scaleValues)
				.setPercentOfChange(percentOfChange)
				.setTopTextWidgets(mFromEditText, mFromTextView)
				.setBottomTextWidgets(mToEditText, mToTextView)
				.setMaxLabel("Max")
				.setSuffix(" ct")
				.setFractionDigit(2)
				.setMinimumFraction(true)
				.setChunksValue(0.25f)
				.setDefaultBottomValue(maxCarat).setDefaultTopValue(minCarat)
				.setListener(new Slider.OnValueChanged() {

					@Override
					public void topValueChanged(float value) {
						// Written without a null check on mSearchParams, unlike the budget
						// fragment's callbacks.
						SearchMainFragment.mSearchParams.minCarat = value;
						updateParent();

					}

					@Override
					public void bottomValueChanged(float value) {
						SearchMainFragment.mSearchParams.maxCarat = value;
						updateParent();

					}
				});

		return view;
	}

	/**
	 * When mIsJew is set, the switch gets its state and a listener that toggles isCw, but it is
	 * hidden in both branches.
	 */
	private void showSwitch(View view){
		BigSwitch switchView = view.findViewById(R.id.carat_switch);
		if(mIsJew) {
			switchView.setActivated(SearchMainFragment.mSearchParams.isCw, true); //for setting default value
			switchView.setActivated(true);
			switchView.setVisibility(View.GONE);
			// Toggling stores isCw and, only while this fragment is visible, sets the parent's
			// toolbar title to the stone or total carat string. Nothing happens when there is no
			// parent SearchMainFragment.
			switchView.setOnCheckListener(isChecked -> {
				SearchMainFragment parentFragment = (SearchMainFragment) getParentFragment();
				if (parentFragment == null)
					return;
				if (isChecked) {
					SearchMainFragment.mSearchParams.isCw = true;
					if (SearchCaratFragment.this.isVisible())
						parentFragment.updateToolBarTitle(R.string.carat_stone);

				} else {
					SearchMainFragment.mSearchParams.isCw = false;
					if (SearchCaratFragment.this.isVisible())
						parentFragment.updateToolBarTitle(R.string.carat_total);

				}
			});
		}
		else
			switchView.setVisibility(View.GONE);
	}

	/**
	 * Every editor action clears focus, which formats the value through onFocusChange, then hides
	 * the keyboard. Returning false lets the default action handling run as well.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionKey, KeyEvent event) {
		textView.clearFocus();
		UIUtil.hideKeyboard(getContext(),textView);
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText mEditText = (EditText) view;
		TextView mTextView = null;
		TextView mTextViewCarat = null;
		// The tag decides which display text and unit label belong to the field whose focus
		// changed, and sets that field's focus styling.
		switch (view.getTag().toString()){
			case "FromCarat":
				mFromCaratInputField.setFocusResources(hasFocus);
				mTextView = mFromTextView;
				mTextViewCarat = mFromTextViewCarat;
				break;
			case "ToCarat":
				mToCaratInputField.setFocusResources(hasFocus);
				mTextView = mToTextView;
				mTextViewCarat = mToTextViewCarat;
				break;
		}
		mEditText.setCursorVisible(hasFocus);
		if(hasFocus){
			// Gaining focus empties the field for fresh input and shows the unit label beside it.
			mEditText.setText("");
			mTextViewCarat.setVisibility(View.VISIBLE);
			mEditText.setSelection(0);
		}
		else{
			showTextView(mEditText, mTextView, mTextViewCarat);
		}
	}

	/**
	 * Hides the edit text and unit label, and shows the display text with exactly two fraction
	 * digits. For example, if "1.5" yields 1.5, the display becomes "1.50 ct"; values of 1000 or
	 * more show "Max".
	 */
	private void showTextView(EditText mEditText, TextView mTextView, TextView mTextViewCarat) {
		mEditText.setVisibility(View.GONE);
		mTextViewCarat.setVisibility(View.GONE);

		String enteredData = mEditText.getText().toString();

		if (enteredData.length() > 0) {

			NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			// Drops the unit and grouping commas before the text is checked and converted to a
			// float.
			String number = enteredData
					.replace(CARAT_UNIT, "")
					.replace(",", "");
			float formattedData;
			String displayData = StringUtils.formatEmptyString(number);
			if (!TextUtils.isEmpty(displayData)) {
				formattedData = FloatUtils.getFormattedFloatValue(displayData);
				if(formattedData >= 1000)
					mTextView.setText("Max");
				else
					mTextView.setText(numberFormat.format(formattedData) + CARAT_UNIT);
			}

		}
		// Shown even when the field was left empty, so the previous display text stays in place.
		mTextView.setVisibility(View.VISIBLE);
		UIUtil.hideKeyboard(getContext(), mEditText);
	}

	/**
	 * Checks the upper field first and clears focus and focus styling on only one of the two
	 * fields.
	 */
	public void removeFocus(){
		if (mToEditText.isFocused()) {
			mToEditText.clearFocus();
			mToCaratInputField.setFocusResources(false);
		} else if (mFromEditText.isFocused()) {
			mFromEditText.clearFocus();
			mFromCaratInputField.setFocusResources(false);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getTag().toString()) {
			case "FromCarat":
				changeFocusToEditText(mFromEditText,mFromTextView);
				break;
			case "ToCarat":
				changeFocusToEditText(mToEditText,mToTextView);
				break;
		}
	}
}
