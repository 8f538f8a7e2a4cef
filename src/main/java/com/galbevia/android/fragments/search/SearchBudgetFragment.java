/*
 * Runs the budget step of the search: two number fields and a two-thumb slider, both bound to the
 * shared search parameters, with a switch for how the budget is applied. onCreateView wires each
 * field's edit text, display text and prefix into the slider, and seeds the slider from the saved
 * minimum and maximum. Slider moves write back to SearchMainFragment.mSearchParams and call
 * updateParent. Focus handling flips each field between a raw editing state and a formatted
 * display state, and removeFocus runs whenever the keyboard hides.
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

import com.galbevia.android.R;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.controllers.Slider;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.NumberTextWatcher;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.ViewUtils;

import java.text.NumberFormat;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

/**
 * Acts as its own editor-action, focus and click listener for both budget fields; each handler
 * tells the fields apart by their view tag.
 */
public class SearchBudgetFragment extends SearchFragmentBase implements
		TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnClickListener {

	private EditText mFromEditText;
	private EditText mToEditText;
	private TextView mFromTextView;
	private TextView mToTextView;
	private TextView mFromTextViewBudget;
	private TextView mToTextViewBudget;
	private TextView tapToTypeBottomTextView;
	private VdbInputField mFromBudgetInputField;
	private VdbInputField mTopBudgetInputField;
	/**
	 * Created in onCreate only when an activity is attached, and used in onCreateView to report
	 * the current screen.
	 */
	private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;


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
		View view = inflater.inflate(R.layout.fragment_search_budget, container,
				false);
		// Relies on onCreate having created the analytics helper; if onCreate returned early
		// because there was no activity, this field is still null.
		fireBaseAnalyticsUtil.setCurrentScreen(getActivity(),"SearchBudgetFragment");
		mFromBudgetInputField = view.findViewById(R.id.from_budget_input_field);
		mTopBudgetInputField = view.findViewById(R.id.top_budget_input_field);

		mFromEditText = mFromBudgetInputField.getInputFieldEditText();
		mFromTextView = mFromBudgetInputField.getPrimaryTextWidget();
		mFromTextViewBudget = mFromBudgetInputField.getPrefixTextWidget();
		TextView tapToTypeTopTextView = mFromBudgetInputField.getSecondaryTextWidget();

		// The lower-bound field shows the budget currency as its prefix while it is being edited;
		// the upper field gets the same prefix below.
		mFromTextViewBudget.setText(budgetCurrency);
		tapToTypeTopTextView.setOnClickListener(this);
		// The budget switch is shown only when mIsJew is false, although showSwitch can hide it
		// again for diamonds.
		showSwitch(view,!mIsJew);

		mToEditText = mTopBudgetInputField.getInputFieldEditText();
		mToTextView = mTopBudgetInputField.getPrimaryTextWidget();
		mToTextViewBudget = mTopBudgetInputField.getPrefixTextWidget();
		mToTextViewBudget.setText(budgetCurrency);
		tapToTypeBottomTextView = mTopBudgetInputField.getSecondaryTextWidget();
		tapToTypeBottomTextView.setOnClickListener(this);


		// Both edit texts use a NumberTextWatcher with empty prefix and suffix, so the currency is
		// never part of the typed text itself.
		NumberTextWatcher fromTextWatcher = new NumberTextWatcher(mFromEditText, "", "");
		mFromEditText.addTextChangedListener(fromTextWatcher);
		mFromEditText.setOnEditorActionListener(this);
		mFromEditText.setOnFocusChangeListener(this);


		NumberTextWatcher formTextWatcher = new NumberTextWatcher(mToEditText, "", "");
		mToEditText.addTextChangedListener(formTextWatcher);
		mToEditText.setOnEditorActionListener(this);
		mToEditText.setOnFocusChangeListener(this);

		// Hiding the keyboard drops focus from whichever field has it, which runs
		// onFocusChange(false) and shows the formatted value.
		KeyboardVisibilityEvent.setEventListener(getActivity(), keyboardVisible -> {
			if(!keyboardVisible){
				removeFocus();
			}
		});


		// Paired entry by entry with percentOfChange; each array has seven entries and both are
		// passed unchanged to the slider.
		float[] scaleValues = {(float) 9e5, (float) 1e5,(float)5e4,(float)4e4,28000,2000,0};
		float[] percentOfChange = {0.013f, 0.279f,0.341f,0.383f,0.443f,0.985f,0.999f};



	    // getting min and max budget from the saved search params
        SearchParams searchParams = (SearchMainFragment.mSearchParams == null)?SearchMainFragment.getSearchParams():SearchMainFragment.mSearchParams;
        float  maxBudget = searchParams.maxBudget;
        float minBudget = searchParams.minBudget;



		// The slider runs from 0 at the top to 1e10 at the bottom, the same threshold showTextView
		// uses to display "Max".
		initSlider(view, R.id.budget_slider)
				.setScaleBottomValue(1e10f)
				.setScaleTopValue(0f)
				.setScaleValuesOfChange(scaleValues)
				.setPercentOfChange(percentOfChange)
				.setTopTextWidgets(mFromEditText, mFromTextView)
				.setBottomTextWidgets(mToEditText, mToTextView)
				.setPrefix(budgetCurrency)
				.setMaxLabel("Max")
				.setDefaultBottomValue(maxBudget).setDefaultTopValue(minBudget)
				.setListener(new Slider.OnValueChanged() {

					@Override
					public void topValueChanged(float value) {
						// Slider callbacks are dropped when there are no shared params to write
						// into, so no value is stored and the parent is not updated.
						if (SearchMainFragment.mSearchParams == null)
							return;

						// The lower budget and the lower price per carat always get the same
						// value, whichever mode the switch selects.
						SearchMainFragment.mSearchParams.minBudget = value;
						SearchMainFragment.mSearchParams.minPricePerCarat = value;
						updateParent();

					}

					@Override
					public void bottomValueChanged(float value) {
						if (SearchMainFragment.mSearchParams == null)
							return;

						SearchMainFragment.mSearchParams.maxBudget = value;
						SearchMainFragment.mSearchParams.maxPricePerCarat = value;
						updateParent();

					}
				});

		return view;
	}

	/**
	 * Sets up the switch's visibility, listener and starting state; for diamonds, the menu
	 * configuration has the final say on visibility.
	 */
	private void showSwitch(View view, boolean shouldBeShown){
		BigSwitch switchView = view.findViewById(R.id.budget_switch);
		if(shouldBeShown){
			switchView.setVisibility(View.VISIBLE);
			// Re-reads the params each time the switch toggles: checked selects "price_per_carat",
			// unchecked selects "total_sales_price".
			switchView.setOnCheckListener(isChecked -> {
				SearchParams searchParams = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
				if (isChecked) {
					searchParams.totalOrPricePerCarat = "price_per_carat";
				} else {
					searchParams.totalOrPricePerCarat = "total_sales_price";
				}
			});
			SearchParams searchParams = (SearchMainFragment.mSearchParams == null)?SearchMainFragment.getSearchParams():SearchMainFragment.mSearchParams;
			String totalOrPricePerCarat = searchParams.totalOrPricePerCarat;
			// Only the exact value "total_sales_price" starts the switch off; any other value,
			// including null, starts it on.
			if("total_sales_price".equals(totalOrPricePerCarat)){
				switchView.setActivated(false);
			}else{
				switchView.setActivated(true);
			}
		}
		else{
			switchView.setVisibility(View.GONE);
			view.findViewById(R.id.budget_switch_frame).setVisibility(View.GONE);
		}

		// Runs after the block above, so for diamonds it overrides the earlier visibility. The
		// switch copies the frame's visibility, and a missing budgetSwitch menu item hides both.
		if(mIsDiamond){
			CustomMenu.SearchItem budgetSwitch = CustomMenu.getInstance().getDiamond().budgetSwitch;
			View budgetSwitchFrame = view.findViewById(R.id.budget_switch_frame);
			if(budgetSwitch!=null){
				boolean visible = ViewUtils.getItemVisibility(searchPreferences,budgetSwitch,mPriceMode);
				budgetSwitchFrame.setVisibility(visible?View.VISIBLE:View.GONE);
				switchView.setVisibility(budgetSwitchFrame.getVisibility());
			}else{
				budgetSwitchFrame.setVisibility(View.GONE);
				switchView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * NEXT moves the user to the upper field and reports the action as handled. DONE hides the
	 * keyboard and clears focus, which formats the value through onFocusChange, but still returns
	 * false. Other actions do nothing.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionKey, KeyEvent event) {
		boolean handled = false;
			switch (actionKey) {

			case EditorInfo.IME_ACTION_NEXT: {


				// Clicking the upper field's tap-to-type widget goes through onClick, which moves
				// focus into the upper edit text.
				tapToTypeBottomTextView.performClick();
				handled = true;
			}
				break;
			case EditorInfo.IME_ACTION_DONE: {

				UIUtil.hideKeyboard(getContext(),textView);
				textView.clearFocus();
			}
			break;

		}

		return handled;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText mEditText = (EditText) view;
		TextView mTextView = null;
		TextView mTextViewBudget = null;


        // The tag decides which display text and prefix belong to the field whose focus changed.
        switch (view.getTag().toString()){
			case "FromBudget":
				mTextView = mFromTextView;
				mTextViewBudget = mFromTextViewBudget;
				mFromBudgetInputField.setFocusResources(hasFocus);
				break;
			case "ToBudget":
				mTextView = mToTextView;
				mTextViewBudget = mToTextViewBudget;
				mTopBudgetInputField.setFocusResources(hasFocus);
				break;
		}


		mEditText.setCursorVisible(hasFocus);
		if(hasFocus){
			// Gaining focus empties the field so the user types a fresh number, and the currency
			// prefix appears beside it.
			mEditText.setText("");
			mTextViewBudget.setVisibility(View.VISIBLE);
			mEditText.setSelection(0);
		}
		else{
			showTextView(mEditText, mTextView,mTextViewBudget);
		}
	}

	/**
	 * Hides the edit text and prefix, and shows the display text with the entered value formatted
	 * in US style. For example, if the typed "1,250.5" yields 1250.5, the decimal point sets at
	 * least two fraction digits and the result is budgetCurrency followed by "1,250.50".
	 */
	private void showTextView(EditText mEditText, TextView mTextView,TextView mTextViewBudget) {
		mEditText.setVisibility(View.GONE);
		mTextViewBudget.setVisibility(View.GONE);

		String enteredData = mEditText.getText().toString();
		String displayData = StringUtils.formatEmptyString(enteredData);
		if (displayData.length() > 0) {


			NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
			// Strips the currency and the grouping commas before the value is converted to a
			// float.
			String number = displayData
					.replace(budgetCurrency, "")
					.replace(",", "");
			if(displayData.contains(".")){
				numberFormat.setMinimumFractionDigits(2);
			}else
				numberFormat.setMinimumFractionDigits(0);


			float formattedData;
			if(!number.isEmpty()) {
				formattedData = FloatUtils.getFormattedFloatValue(number);
				// Any value at or above the slider's 1e10 bottom shows as "Max" instead of a
				// number.
				if(formattedData>= 1e10f)
					mTextView.setText("Max");
				else
					mTextView.setText(budgetCurrency + numberFormat.format(formattedData));
			}
		}
		// Shown even when nothing was entered, so the display text keeps whatever text it had
		// before.
		mTextView.setVisibility(View.VISIBLE);
		UIUtil.hideKeyboard(getContext(), mEditText);

	}

    /**
     * The lower field is checked first; only one of the two fields is cleared and has its focus
     * styling reset.
     */
    public void removeFocus(){
        if (mToEditText.isFocused()) {
            mToEditText.clearFocus();
            mTopBudgetInputField.setFocusResources(false);
        } else if (mFromEditText.isFocused()) {
            mFromEditText.clearFocus();
            mFromBudgetInputField.setFocusResources(false);
        }
    }
	@Override
	public void onClick(View view) {
		switch (view.getTag().toString()){
			case "FromBudget":
				changeFocusToEditText(mFromEditText,mFromTextView);
				break;
			case "ToBudget":
				changeFocusToEditText(mToEditText,mToTextView);
				break;
		}
	}

}
