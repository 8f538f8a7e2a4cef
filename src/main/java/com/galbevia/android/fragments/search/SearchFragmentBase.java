/*
 * Holds what the search screens share: callback slots that a parent fills through setters, a
 * cached slider, a pager adapter over a fixed fragment list, and helpers that swap between an
 * editable field and its formatted display text. onCreate makes sure the static
 * SearchMainFragment.mSearchParams is filled before any subclass builds its view. Subclasses
 * report edits by calling updateParent, which forwards to whatever OnSearchParamChanged listener
 * was set. changeFocusToEditText and showTextView are used as a pair: the first opens a field for
 * editing, and the second closes it and writes back the formatted value.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galbevia.android.controllers.Slider;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public abstract class SearchFragmentBase extends VdbBaseFragment {

    public static final int BAR_SIZE = 47;
    public static final int SINGLE_BAR_SIZE = 45;
    private Slider mSlider;

    OnJewTypeClicked mJewListener;
    OnInnerButtonClicked mListener;
    OnOptionSelectedListener mOptionSelectedListener;
    private OnSearchParamChanged mParamChangedListener;


    protected SearchMainFragment.GemTypeColorModeSelected mColorModeListener;
    protected SearchMainFragment.JewSubtypeModeSelected mJewSubtypeModeListener;





    /**
     * Caches the slider it finds, so getSlider returns null until this has been called.
     */
    Slider initSlider(View root, int idRes) {
        mSlider = root.findViewById(idRes);
        return mSlider;
    }

    /**
     * Positions index straight into the given list, and the count is its size. The list reference
     * is stored, not copied, so changes the caller makes to it show through.
     */
    protected class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }


    public SearchFragmentBase() {

    }

    public interface OnInnerButtonClicked {
        void buttonClicked(String selected);
    }
        public void setListener(OnInnerButtonClicked callback) {
            mListener = callback;
        }


    public interface OnJewTypeClicked {
        void jewTypeClicked(String selected);
    }

        public void setJewTypeListener(OnJewTypeClicked callback) {
            mJewListener = callback;

        }

    public interface OnSearchParamChanged {
        void paramChanged();
    }

    public void setParamListener(OnSearchParamChanged callback) {
        mParamChangedListener = callback;
    }

    /**
     * Does nothing when no listener has been set, so subclasses may call it at any time.
     */
    protected void updateParent() {
        if (mParamChangedListener != null) {
            mParamChangedListener.paramChanged();
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String selected);
    }

    public void setOptionListener(OnOptionSelectedListener callback) {
        mOptionSelectedListener = callback;
    }

    public void setColorModeListener(SearchMainFragment.GemTypeColorModeSelected callback) {
        mColorModeListener = callback;
    }

    public void setJewSubtypeModeListener(SearchMainFragment.JewSubtypeModeSelected mJewSubtypeModeListener) {
        this.mJewSubtypeModeListener = mJewSubtypeModeListener;
    }

    public interface ToolbarIconsVisibilityListener{
        void setToolbarIconsVisibility();
    }

    protected Slider getSlider() {
        return mSlider;
    }


    /**
     * Opens editing by hiding the display text, showing the field, focusing it and raising the
     * keyboard.
     */
    protected void changeFocusToEditText(EditText editText, TextView textView) {
        textView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        UIUtil.showKeyboard(getContext(), editText);
    }


    void showTextView(EditText focusedEditText, TextView dependedTextView, String prefix, String postfix) {
        focusedEditText.setVisibility(View.GONE);
        // Prefix, postfix and commas are removed so that only the bare number is parsed, because
        // the US format below puts grouping commas into the shown text.
        String text = focusedEditText.getText().toString().replace(prefix, "").replace(postfix, "").replace(",", "");

        // Empty input leaves the display text as it was, but it is still shown and the keyboard
        // still hidden.
        if (text.length() >= 1) {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            nf.setMaximumFractionDigits(2);
            if (text.contains(".")) {
                // Fraction digits appear only when the user typed a dot: 1234.5 shows as 1,234.50
                // and 7 shows as 7.
                nf.setMinimumFractionDigits(2);
            } else {
                nf.setMinimumFractionDigits(0);
            }
            dependedTextView.setText(prefix + nf.format(FloatUtils.getFormattedFloatValue(text)) + postfix);
        }

        dependedTextView.setVisibility(View.VISIBLE);
        UIUtil.hideKeyboard(getContext(), focusedEditText);
    }


    /**
     * Works like the overload above, but the number of fraction digits comes from acuracy instead
     * of being fixed at 2, and the text first passes through StringUtils.formatEmptyString.
     */
    void showTextView(EditText focusedEditText, TextView dependedTextView, String prefix, String postfix, int acuracy) {
        focusedEditText.setVisibility(View.GONE);
        String text = focusedEditText.getText().toString().replace(prefix, "").replace(postfix, "").replace(",", "");

        text = StringUtils.formatEmptyString(text);

        if (text.length() >= 1) {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            nf.setMaximumFractionDigits(acuracy);
            if (text.contains(".")) {
                nf.setMinimumFractionDigits(acuracy);
            } else {
                nf.setMinimumFractionDigits(0);
            }
            dependedTextView.setText(prefix + nf.format(FloatUtils.getFormattedFloatValue(text)) + postfix);
        }

        dependedTextView.setVisibility(View.VISIBLE);
        UIUtil.hideKeyboard(getContext(), focusedEditText);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeCurrentSearchParams();
    }

    /**
     * Loads the current search only when none is held yet, so an existing shared search set by
     * another screen is kept.
     */
    protected void initializeCurrentSearchParams() {
        if (SearchMainFragment.mSearchParams == null) {
            SearchMainFragment.mSearchParams = SearchParams.getCurrentSearch();
        }
    }
}
