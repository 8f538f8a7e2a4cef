/*
 * Provides an image view that acts as a checkbox: each click on it toggles the checked state. A
 * real change updates an optional tint, adds android's state_checked to the drawable state so
 * state-list drawables can react, and notifies a listener. The constructors also replace the
 * background using the activity's colors.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.utils.ViewUtils;

public class CheckableImageView extends AppCompatImageView implements Checkable,
        View.OnClickListener {

    /**
     * Merged into the drawable state while checked, so selectors keyed on state_checked switch
     * images.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked = false;
    private boolean mSetCheckedColorTint = false;
    private int mCheckedColorTint = 0;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private VdbColors vdbColors;

    public CheckableImageView(Context context) {
        super(context);
        init();
        setCustomSettings();
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setCustomSettings();
    }

    public CheckableImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init();
        setCustomSettings();
    }

    private void init() {
        vdbColors = ViewUtils.getActivity(getContext()).mColors;
        setClickable(true);
        // The view is its own click listener; setting another OnClickListener replaces this one
        // and stops clicks from toggling.
        setOnClickListener(this);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Only stores the tint; it takes effect on the next setChecked call that changes the state.
     */
    public void setCheckedTint(boolean setColorTint, @ColorInt int checkedColorTint) {
        mSetCheckedColorTint = setColorTint;
        mCheckedColorTint = checkedColorTint;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener only hears real changes.
        if (checked != mChecked) {
            mChecked = checked;

            if (checked && mSetCheckedColorTint) {
                setColorFilter(mCheckedColorTint);
            } else {
                clearColorFilter();
            }

            // Makes the framework call onCreateDrawableState again so the checked state is added
            // or removed.
            refreshDrawableState();

            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot reserves room for state_checked in the array that mergeDrawableStates
        // fills.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onClick(View view) {
        toggle();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageView button, boolean value);
    }


    public void setCustomSettings() {
        // The background is rebuilt from the current one and vdbColors.option_btn_on_color_bottom,
        // with transparent as the other color and MULTIPLY mode.
        setBackground(CustomSettings.getDrawable(getBackground(), android.R.color.transparent, vdbColors.option_btn_on_color_bottom, PorterDuff.Mode.MULTIPLY));
    }
}
