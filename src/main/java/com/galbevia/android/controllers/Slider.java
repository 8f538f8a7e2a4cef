/*
 * Vertical two-handle range slider: the first handle sets a top value, the second sets a bottom
 * value, and the selection view is stretched between them. Dragging a handle changes its Y
 * position. That position becomes a fraction of the free track height, and the piecewise-linear
 * scale built from mPercentOfChange and mScaleValuesOfChange turns the fraction into a value,
 * which is shown in the paired TextView and reported to OnValueChanged. Setting a value in code or
 * by typing runs the inverse mapping in getButtonPercent, places the handle, and replays a
 * synthetic touch so the drag handler records the position. The scale values and both arrays must
 * be set before any value is set or a handle is dragged.
 */
package com.galbevia.android.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class Slider extends RelativeLayout {

	/**
	 * mTopValue is the value at the top of the track and the lower limit in verifyTopValue.
	 * mBottomValue is the value at the bottom and the upper limit in verifyBottomValue; inverting
	 * the scale swaps these limits.
	 */
	private float mTopValue;
	private float mBottomValue;
	/**
	 * Always set together with mBottomValue. Values at or above it show mMaxLabel when a label is
	 * given.
	 */
	private float mMaxValue;

	private float mCurrentTopValue;
	private float mCurrentBottomValue;

	/**
	 * Current Y of each handle in this layout. Only the touch handlers write these, including for
	 * synthetic touches.
	 */
	private float mCurrentFirstPos;
	private float mCurrentSecondPos;
	/**
	 * Gap between the handle's Y and the finger's raw Y at ACTION_DOWN, so the handle keeps its
	 * grab point instead of jumping under the finger.
	 */
	private float mFirstDelta;
	private float mSecondDelta;
	/**
	 * Stays 0 until a handle has been laid out, so offsets that use it are zero before then.
	 */
	private float mButtonHeight;
	private View selection;
	private final Drawable mBackgroundDrawable;
	private ImageView sliderBg;

	private String mEditTextPrefix;
	private String mEditTextSuffix;
	private int mFractionDigit;

	private TextView mTopTextView;
	private TextView mBottomTextView;

	private EditText mTopEditText;
	private EditText mBottomEditText;

	private String mMaxLabel;

	/**
	 * Parallel breakpoint arrays: mPercentOfChange holds track fractions checked in order, and
	 * mScaleValuesOfChange holds the value at each one. getValue reads both at the same index, so
	 * they need equal length.
	 */
	private float[] mScaleValuesOfChange;
	private float[] mPercentOfChange;

	private OnValueChanged mListener;

	private VdbColors vdbColors;

	private boolean mIsScaleInverted;
	/**
	 * Any value up to 0, such as the default -1, turns off rounding up to chunk multiples in
	 * getValue.
	 */
	private float mChunksValue;
	private String mSliderType;
	private boolean mIsMinimumFraction;

	public Slider setSliderType(String sliderType) {
		mSliderType = sliderType;
		return this;
	}

	public Slider setPercentOfChange(float[] percentOfChange) {
		mPercentOfChange = percentOfChange;
		return this;
	}

	public Slider(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		vdbColors = ViewUtils.getActivity(context).mColors;

		mEditTextPrefix = "";
		mEditTextSuffix = "";
		mFractionDigit = 0;

		// Only index 0 of the sliderOptions styleable is read, a drawable that initView sets as
		// the track image.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sliderOptions, 0, 0);
		mBackgroundDrawable = a.getDrawable(0);
		a.recycle();

		// Inflation must come before setupButtons and setCustomSettings, which look up the
		// inflated children.
		initView(context);

		View secondButton = findViewById(R.id.second_slider_button);
		// Height is 0 until the button is laid out, so it is read in a posted runnable; onLayout
		// keeps it current later.
		secondButton.post(() -> {
			this.mButtonHeight = secondButton.getHeight();
		});

		setupButtons();

		mIsScaleInverted = false;
		mChunksValue = -1;

		setCustomSettings();
	}

	public Slider setTopTextWidgets(final EditText editText, final TextView textView) {
		this.mTopTextView = textView;
		// Without an EditText only the display view is kept, and tapping it does nothing.
		if (editText == null)
			return this;

		mTopTextView.setOnClickListener(v -> {
			mTopTextView.setVisibility(GONE);
			mTopEditText.setVisibility(VISIBLE);
			mTopEditText.clearFocus();

			// requestFocus reports whether the field now holds focus, and the keyboard opens only
			// then.
			if (mTopEditText.requestFocus()) {
				UIUtil.showKeyboard(getContext(), mTopEditText);
			}
		});

		return setTopEditText(editText);
	}

	private Slider setTopEditText(final EditText editText) {

		this.mTopEditText = editText;
		mTopEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				final String input = s.toString();
				// Keeps digits and dots and drops dots not followed by a digit: "$1,250.5 ct"
				// becomes "1250.5" and "12." becomes "12".
				final String cleared = input.replaceAll("[^\\d.]+|\\.(?!\\d)", "");

				// Only text entered while the field has focus moves the handle. An empty or
				// unparsable result such as "1.2.3" is ignored.
				if (mTopEditText.hasFocus()) {
					try {
						setTopValue(Float.parseFloat(cleared));
					} catch (NumberFormatException ignored) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return this;
	}

	public Slider setBottomTextWidgets(final EditText editText, final TextView textView) {

		this.mBottomTextView = textView;
		if (editText == null)
			return this;

		mBottomTextView.setOnClickListener(v -> {
			mBottomTextView.setVisibility(GONE);
			mBottomEditText.setVisibility(VISIBLE);
			mBottomEditText.clearFocus();

			if (mBottomEditText.requestFocus()) {
				UIUtil.showKeyboard(getContext(), mBottomEditText);
			}
		});

		return setBottomEditText(editText);
	}

	public Slider setMaxLabel(String label) {
		mMaxLabel = label;
		return this;
	}

	public Slider setMinimumFraction(boolean minimumFraction) {
		mIsMinimumFraction = minimumFraction;
		return this;
	}

	public Slider setPrefix(String prefix) {
		mEditTextPrefix = prefix;
		return this;
	}

	public Slider setSuffix(String suffix) {
		mEditTextSuffix = suffix;
		return this;
	}

	public Slider setFractionDigit(int fractionDigit) {
		mFractionDigit = fractionDigit;
		return this;
	}

	private Slider setBottomEditText(EditText editText) {

		this.mBottomEditText = editText;
		mBottomEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				final String input = s.toString();
				final String cleared = input.replaceAll("[^\\d.]+|\\.(?!\\d)", "");

				// Same cleaning and focus rule as the top field, feeding setBottomValue instead.
				if (mBottomEditText.hasFocus()) {
					try {
						setBottomValue(Float.parseFloat(cleared));
					} catch (NumberFormatException ignored) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return this;
	}

	/**
	 * Styles both handles alike. mutate() gives each handle its own drawable state, so the color
	 * filters stay off other users of the same resource. Each handle is 52 by 35 dp with extra
	 * right padding.
	 */
	private void setCustomSettings() {
		VdbActionImageButton firstButton = findViewById(R.id.first_slider_button);
		firstButton.setBackground(getResources().getDrawable(R.drawable.slider_handle_background).mutate());
		firstButton.getBackground().setColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.MULTIPLY);
		firstButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_slider_handle_icon).mutate());
		firstButton.getDrawable().setColorFilter(vdbColors.option_btn_on_icon_color, PorterDuff.Mode.SRC_ATOP);
		firstButton.setScaleType(ImageView.ScaleType.FIT_XY);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstButton.getLayoutParams();
		layoutParams.width = ViewUtils.parseDpValues(52);
		layoutParams.height = ViewUtils.parseDpValues(35);
		firstButton.setPadding(
				ViewUtils.parseDpValues(7),
				ViewUtils.parseDpValues(7),
				ViewUtils.parseDpValues(20),
				ViewUtils.parseDpValues(7)
		);
		firstButton.setLayoutParams(layoutParams);


		VdbActionImageButton secondButton = findViewById(R.id.second_slider_button);
		secondButton.setBackground(getResources().getDrawable(R.drawable.slider_handle_background).mutate());
		secondButton.getBackground().setColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.MULTIPLY);
		secondButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_slider_handle_icon).mutate());
		secondButton.getDrawable().setColorFilter(vdbColors.option_btn_on_icon_color, PorterDuff.Mode.SRC_ATOP);
		secondButton.setScaleType(ImageView.ScaleType.FIT_XY);

		layoutParams = (RelativeLayout.LayoutParams) secondButton.getLayoutParams();
		layoutParams.width = ViewUtils.parseDpValues(52);
		layoutParams.height = ViewUtils.parseDpValues(35);
		secondButton.setPadding(
				ViewUtils.parseDpValues(7),
				ViewUtils.parseDpValues(7),
				ViewUtils.parseDpValues(20),
				ViewUtils.parseDpValues(7)
		);
		secondButton.setLayoutParams(layoutParams);

		sliderBg.setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);


		selection.getBackground().setColorFilter(vdbColors.main_bg_highlight, PorterDuff.Mode.SRC_OVER);
	}

	public Slider setIsScaleInverted(boolean isScaleInverted) {
		mIsScaleInverted = isScaleInverted;
		return this;
	}

	public Slider setChunksValue(float chunksValue) {
		mChunksValue = chunksValue;
		return this;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Refreshes the handle height on every layout so the position and value math follows size
		// changes.
		View firstButton = findViewById(R.id.first_slider_button);
		this.mButtonHeight = firstButton.getHeight();
	}

	public void setListener(OnValueChanged listener) {
		mListener = listener;
	}

	private void initView(Context context) {
		inflate(context, R.layout.slider_layout, this);
		this.sliderBg = this.findViewById(R.id.slider_backgroud);
		this.sliderBg.setImageDrawable(mBackgroundDrawable);
	}

	public Slider setScaleBottomValue(float bottomValue) {
		this.mBottomValue = bottomValue;
		this.mMaxValue = bottomValue;
		return this;
	}

	public Slider setScaleTopValue(float topValue) {
		this.mTopValue = topValue;
		return this;
	}

	public Slider setScaleValuesOfChange(float[] scaleValuesOfChange) {
		mScaleValuesOfChange = scaleValuesOfChange;
		return this;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupButtons() {
		selection = findViewById(R.id.slider_selection);

		final View firstButton = findViewById(R.id.first_slider_button);
		firstButton.setY(0);
		firstButton.bringToFront();
		firstButton.setOnTouchListener((v12, event) -> {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Stores the grab offset, which ACTION_MOVE adds back to the raw Y.
					mFirstDelta = v12.getY() - event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					final float yPos = event.getRawY() + mFirstDelta;
					// A move is applied only inside the track and not below the second handle.
					// Moves out of range change nothing.
					if (yPos >= 0 && yPos <= getHeight() - v12.getHeight() && yPos <= mCurrentSecondPos) {
						mCurrentFirstPos = yPos;
						v12.setY(yPos);
						// The selection starts at the handle's vertical center, and its height is
						// the gap down to the second handle.
						selection.setY(mButtonHeight / 2 + yPos);

						setViewHeight(selection, mCurrentSecondPos - yPos);

						if (event.getMetaState() != -1)
							evaluateTopValue();
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					// Other actions, such as ACTION_CANCEL, are not consumed.
					return false;
			}
			return true;
		});

		final View secondButton = findViewById(R.id.second_slider_button);
		secondButton.setY(pxFromDp(32));
		// mButtonHeight is still 0 during construction, so the selection starts at y 0 and spans
		// the 32 dp down to the second handle.
		selection.setY((mButtonHeight / 2) + 0);
		setViewHeight(selection, secondButton.getY() - firstButton.getY());

		secondButton.setOnTouchListener((v1, event) -> {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mSecondDelta = v1.getY() - event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					final float yPos = event.getRawY() + mSecondDelta;
					// Mirrors the first handle's bounds: not above the first handle and not past
					// the track end.
					if (yPos >= 0 && yPos >= mCurrentFirstPos && yPos <= getHeight() - v1.getHeight()) {
						mCurrentSecondPos = yPos;

						v1.setY(yPos);
						selection.setY((mButtonHeight / 2) + mCurrentFirstPos);
						setViewHeight(selection, yPos - mCurrentFirstPos);
						if (event.getMetaState() != -1)
							evaluateBottomValue();
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					return false;
			}
			return true;
		});
	}

	/**
	 * Normally no result is below mTopValue, so with mTopValue 0.3 an input of 0.1 gives 0.3. When
	 * inverted, no result is above it.
	 */
	private float verifyTopValue(float topV) {
		float updateTopValue = (topV < mTopValue) ? mTopValue : topV;
		if (mIsScaleInverted)
			updateTopValue = (topV > mTopValue) ? mTopValue : topV;
		return updateTopValue;
	}

	/**
	 * The stored value and the listener update right away. The handle is placed in a post so
	 * getHeight and mButtonHeight reflect layout.
	 */
	private void setTopValue(final float value) {
		float verifiedTopValue = verifyTopValue(value);
		mCurrentTopValue = verifiedTopValue;

		if (mListener != null)
			mListener.topValueChanged(mCurrentTopValue);

		View topButton = findViewById(R.id.first_slider_button);
		topButton.post(() -> {

			final float per = getButtonPercent(verifiedTopValue);
			final int height = getHeight();
			final float top = height - mButtonHeight;
			// Fraction 1 maps to y 0 and fraction 0 maps to y top. For example, height 400, handle
			// 100 and fraction 0.25 give 300 - 75 = 225.
			float yTo = top - per * top;

			// Checked in order: the exact top limit pins the handle to y 0. A Carat slider with a
			// value above 11 sits on the second handle, or at the track end while that position is
			// still 0. Otherwise the handle moves only if it stays at or above the second handle.
			// Failing that, it snaps to the second handle when the value is above the first scale
			// breakpoint and below the current bottom value, and in all other cases it stays put.
			if (value == mTopValue) {
				yTo = 0;
				topButton.setY(yTo);
				// The synthetic touch makes the drag handler record the new position and resize
				// the selection.
				touchView(topButton, yTo);
			} else if (mSliderType != null && mSliderType.equals("Carat") && value > 11) {
				yTo = mCurrentSecondPos == 0f ? top : mCurrentSecondPos;
				topButton.setY(yTo);
				touchView(topButton, yTo);
			} else if (yTo <= mCurrentSecondPos) {
				topButton.setY(yTo);
				touchView(topButton, yTo);
			} else if (mCurrentTopValue < mCurrentBottomValue && mScaleValuesOfChange.length > 0 && mCurrentTopValue > mScaleValuesOfChange[0]) {
				topButton.setY(mCurrentSecondPos);
				touchView(topButton, mCurrentSecondPos);
			}
		});
	}

	/**
	 * Sets the value and its text now; the handle moves after layout.
	 */
	public Slider setDefaultTopValue(float value) {
		setTopValue(value);
		setTopText(value);
		return this;
	}

	public Slider setDefaultBottomValue(float value) {
		setBottomValue(value);
		setBottomText(value);
		return this;
	}

	private float verifyBottomValue(float bottomV) {
		// Mirror of verifyTopValue: normally capped at mBottomValue, and floored at it when
		// inverted.
		float updateBottomValue = (bottomV > mBottomValue) ? mBottomValue : bottomV;
		if (mIsScaleInverted)
			updateBottomValue = (bottomV < mBottomValue) ? mBottomValue : bottomV;
		return updateBottomValue;
	}

	private void setBottomValue(float value) {
		float verifiedBottomValue = verifyBottomValue(value);
		mCurrentBottomValue = verifiedBottomValue;

		if (mListener != null)
			mListener.bottomValueChanged(mCurrentBottomValue);

		View bottomButton = findViewById(R.id.second_slider_button);
		bottomButton.post(() -> {

			final float per = getButtonPercent(verifiedBottomValue);
			final int height = getHeight();
			final float top = height - mButtonHeight;
			// A fraction of 1, or a value equal to mMaxValue, keeps the handle at the track end y
			// top. Other values use the same mapping as the top handle.
			float yTo = top;
			if (per != 1 && verifiedBottomValue != mMaxValue)
				yTo = top - per * top;

			// The handle moves only if it stays at or below the first handle.
			if (yTo >= mCurrentFirstPos) {
				bottomButton.setY(yTo);
				touchView(bottomButton, yTo);
			}
		});
	}

	// Synthetic events carry meta state -1 so the move handlers skip re-evaluating the values
	@SuppressLint("NewApi")
	private void touchView(View view, float y) {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 100;

		int xPoint = 0;
		float yPoint = y;

		int metaState = -1;

		MotionEvent motionEvent = MotionEvent.obtain(
				downTime,
				eventTime,
				MotionEvent.ACTION_DOWN,
				xPoint,
				yPoint,
				metaState
		);
		MotionEvent motionEvent2 = MotionEvent.obtain(
				downTime,
				eventTime,
				MotionEvent.ACTION_MOVE,
				xPoint,
				yPoint,
				metaState
		);

		MotionEvent motionEvent3 = MotionEvent.obtain(
				downTime,
				eventTime,
				MotionEvent.ACTION_UP,
				xPoint,
				yPoint,
				metaState
		);

		// Since setY already moved the view, DOWN stores delta = getY - y and MOVE computes y +
		// delta = getY. The handler therefore accepts the current position when it is in bounds.
		view.dispatchTouchEvent(motionEvent);
		view.dispatchTouchEvent(motionEvent2);
		view.dispatchTouchEvent(motionEvent3);
	}

	/**
	 * Turns the top handle's Y into a fraction of the free track, rounded to three decimals.
	 * Height 400 and handle 100 leave 300, so y 75 gives 225 / 300 = 0.75. Before layout the
	 * fraction stays 0.
	 */
	private void evaluateTopValue() {
		float updateTopValue = 0f;
		final float height = getHeight() - mButtonHeight;
		if (height > 0)
			updateTopValue = roundDecimals((height - mCurrentFirstPos) / height);

		// setTopText may replace this with mMaxValue when the max label applies, so the listener
		// receives the snapped value.
		mCurrentTopValue = getValue(updateTopValue);
		setTopText(mCurrentTopValue);

		if (mListener != null)
			mListener.topValueChanged(mCurrentTopValue);
	}

	/**
	 * Same conversion for the bottom handle, measured from its own Y.
	 */
	private void evaluateBottomValue() {
		float updateBottomValue = 0f;
		final float height = getHeight() - mButtonHeight;
		if (height > 0)
			updateBottomValue = roundDecimals((height - mCurrentSecondPos) / height);

		mCurrentBottomValue = getValue(updateBottomValue);
		setBottomText(mCurrentBottomValue);

		if (mListener != null)
			mListener.bottomValueChanged(mCurrentBottomValue);
	}

	/**
	 * With no TextView given, nothing happens, not even the max snap.
	 */
	private void setTopText(float topValue) {
		if (mTopTextView != null) {
			// The US locale keeps a dot separator. Up to mFractionDigit decimals are shown, padded
			// to that many when mIsMinimumFraction is set: with 2 digits, 3.5 shows as 3.5 or
			// 3.50.
			final NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setMaximumFractionDigits(mFractionDigit);
			if (mIsMinimumFraction)
				nf.setMinimumFractionDigits(mFractionDigit);

			// At or beyond mMaxValue, with a label set, the label replaces the number and the
			// stored value snaps to mMaxValue.
			if (topValue >= mMaxValue && mMaxLabel != null) {
				mTopTextView.setText(mMaxLabel);
				mCurrentTopValue = mMaxValue;
			} else {
				final String newText = mEditTextPrefix + nf.format(topValue) + mEditTextSuffix;
				mTopTextView.setText(newText);
			}
		}
	}

	private void setBottomText(float bottomValue) {
		if (mBottomTextView != null) {
			final NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setMaximumFractionDigits(mFractionDigit);
			if (mIsMinimumFraction)
				nf.setMinimumFractionDigits(mFractionDigit);

			if (bottomValue >= mMaxValue && mMaxLabel != null) {
				mBottomTextView.setText(mMaxLabel);
				mCurrentBottomValue = mMaxValue;
			} else {
				final String newText = mEditTextPrefix + nf.format(bottomValue) + mEditTextSuffix;
				mBottomTextView.setText(newText);
			}
		}
	}

	/**
	 * Applies the same max-label snap as setBottomText to the current bottom value.
	 */
	public void checkMaxBottomValue() {
		if (mCurrentBottomValue >= mMaxValue && mMaxLabel != null) {
			mBottomTextView.setText(mMaxLabel);
			mCurrentBottomValue = mMaxValue;
		}
	}

	/**
	 * Rounds to at most three decimals using DecimalFormat's default half-even rounding. US
	 * symbols ensure a dot, so Float.valueOf parses the string in any locale.
	 */
	private float roundDecimals(float pValue) {
		final DecimalFormat roundFormat = new DecimalFormat("#.###");
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		symbols.setDecimalSeparator('.');
		roundFormat.setDecimalFormatSymbols(symbols);
		String rounded = roundFormat.format(pValue);
		return Float.valueOf(rounded);
	}

	/**
	 * Returns the first index whose fraction is at or above per, or the array length when per is
	 * above all of them. An empty array gives 0; with {0.5}, 0.75 gives 1.
	 */
	private int getPercentageIndex(float per) {
		int index = 0;
		for (int i = 0; i < mPercentOfChange.length; i++) {
			if (per <= mPercentOfChange[i]) {
				index = i;
				break;
			}
			index = mPercentOfChange.length;
		}
		return index;
	}


	/**
	 * Returns the first index i where value is at or above mScaleValuesOfChange[i], or the array
	 * length when there is none. An empty array gives 0.
	 */
	private int getValueIndex(float value) {
		int index = 0;
		for (int i = 0; i < mScaleValuesOfChange.length; i++) {
			if (value >= mScaleValuesOfChange[i]) {
				index = i;
				break;
			}
			index = mScaleValuesOfChange.length;
		}
		return index;
	}

	private float getValue(float xValue) {

		// Negative fractions and NaN both fail this test and become 0.
		if (!(xValue >= 0))
			xValue = 0;

		final int interval = getPercentageIndex(xValue);

		float scaleFrom = 0f;
		float scaleTo = 1f;

		float yValueFrom = mBottomValue;
		float yValueTo = mTopValue;

		if (interval != 0) {
			scaleFrom = mPercentOfChange[interval - 1];
			yValueFrom = mScaleValuesOfChange[interval - 1];
		}

		if (interval < mScaleValuesOfChange.length) {
			scaleTo = mPercentOfChange[interval];
			yValueTo = mScaleValuesOfChange[interval];
		}

		// Take mBottomValue 100, mTopValue 0, fractions {0.5} and values {20}. Then 0.25 falls in
		// interval 0, from (0, 100) to (0.5, 20), giving 60. And 0.75 falls in interval 1, from
		// (0.5, 20) to (1, 0), giving 10.
		final float scale = (xValue - scaleFrom) / (scaleTo - scaleFrom);
		float value = yValueFrom + (scale * (yValueTo - yValueFrom));
		// Values of 1 or more round up to the next chunk multiple, so chunk 5 turns 62 into 65.
		// Exact multiples and values below 1 are left as they are.
		if (mChunksValue > 0 && value >= 1) {
			final float rest = value % mChunksValue;
			if (rest > 0)
				value = value - rest + mChunksValue;
		}

		return value;
	}

	/**
	 * Inverse of getValue: finds the value's breakpoint interval and interpolates back to a track
	 * fraction. With the same setup, 60 gives ratio -40 / -80 = 0.5 and fraction 0.25.
	 */
	private float getButtonPercent(float value) {

		final int interval = getValueIndex(value);
		float scaleFrom = 0f;
		float scaleTo = 1f;

		float yValueFrom = mBottomValue;
		float yValueTo = mTopValue;

		if (interval != 0) {
			scaleFrom = mPercentOfChange[interval - 1];
			yValueFrom = mScaleValuesOfChange[interval - 1];
		}

		if (interval < mScaleValuesOfChange.length) {
			scaleTo = mPercentOfChange[interval];
			yValueTo = mScaleValuesOfChange[interval];
		}

		float yRange = yValueTo - yValueFrom;
		float progress = value - yValueFrom;

		float ratio = 1f;
		// With zero progress or a zero range the ratio stays 1, so the result is scaleTo, and no
		// division by zero happens.
		if (progress != 0 && yRange != 0)
			ratio = progress / yRange;

		float xRange = scaleTo - scaleFrom;
		return scaleFrom + (ratio * xRange);
	}

	private void setViewHeight(View view, float height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The height is truncated to whole pixels.
		lp.height = (int) height;

		view.setLayoutParams(lp);
		view.requestLayout();
	}

	private float pxFromDp(final float dp) {
		// Converts dp to pixels with the display density, so 32 dp at density 2 is 64 px.
		return dp * getResources().getDisplayMetrics().density;
	}

	public interface OnValueChanged {
		void topValueChanged(float currentTopValue);
		void bottomValueChanged(float currentBottomValue);
	}

}
