/*
 * Implements a sliding switch: a handle view (switch_handle) moves between the two ends of the
 * component, with a view on each side, and the component recolors these views to match the state.
 * Taps on the inflated layout run one of two animations, chosen by the showOptions attribute. In
 * one, the handle slides and the side views swap their activated state. In the other, the handle
 * also fades and the side views fade in and out. Views are looked up and sizes measured in posted
 * runnables, after layout. setActivated waits for that lookup, and setCustomSettings needs
 * mCircle, so it only works once the lookup has run. A registered OnCheckListener hears each state
 * change.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class BigSwitch extends LinearLayout {

    /**
     * True when the handle sits at the far end (right or bottom); every animate and set method
     * updates it.
     */
    public boolean mIsActivated = false;
    private OnCheckListener mListener;
    private boolean mShowOptions;
    private View mRootView, mCircle, mRightView, mLeftView;
    /**
     * Both stay 0 until the view has been laid out; each code path fills them the first time it
     * sees them as 0, and keeps them once they are non-zero.
     */
    private int mComponentWidth, mCircleWidth;
    private Drawable mRightDrawable, mLeftDrawable;
    /**
     * ORIENTATION_VERTICAL (the default) moves the handle along x and measures widths;
     * ORIENTATION_HORIZONTAL moves it along y and measures heights.
     */
    private final int mOrientation;
    /**
     * Chooses which of the two color schemes setCustomSettings applies.
     */
    private boolean switchStateColors;
    private VdbColors vdbColors;

    public void setOnCheckListener(OnCheckListener mListener) {
        this.mListener = mListener;
    }

    public interface OnButtonSelected {
        void buttonSelected(String buttonLabel);
    }

    interface OnViewsReady {
        void viewsReady();
    }

    public interface OnCheckListener {
        void onChecked(boolean checked);
    }

    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    public BigSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BigSwitch,
                0, 0);
        // The indices refer to positions in R.styleable.BigSwitch: 0 showOptions, 1 state colors,
        // 2 layout, 3 orientation.
        mShowOptions = a.getBoolean(0, false);
        int layoutId = a.getResourceId(2, R.layout.big_switch_layout);
        mOrientation = a.getInt(3, ORIENTATION_VERTICAL);
        switchStateColors = a.getBoolean(1, true);
        a.recycle();
        inflateBaseLayout(layoutId);
        // Child views cannot be found reliably until after inflation and layout, so the lookup is
        // posted rather than done here.
        setupViews(null);
    }

    private void inflateBaseLayout(int layout) {
        mRootView = LayoutInflater.from(getContext()).inflate(layout, this, true);
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizes are read on the first tap because getWidth and getHeight return 0 before
                // layout.
                if (mComponentWidth == 0)
                    mComponentWidth = mOrientation == ORIENTATION_VERTICAL ? getWidth() : getHeight();
                if (mCircleWidth == 0)
                    mCircleWidth = mOrientation == ORIENTATION_VERTICAL ? mCircle.getWidth() : mCircle.getHeight();
                if (mShowOptions)
                    animateSwitch(mOrientation == ORIENTATION_VERTICAL);
                else
                    animateSwitchOptions(mOrientation == ORIENTATION_VERTICAL);

                setCustomSettings();
            }
        });
    }

    private void animateCircle(boolean isVertical, float value) {
        if (isVertical) {
            mCircle.animate().x(value).setDuration(200).start();
        } else {
            mCircle.animate().y(value).setDuration(200).start();
        }
    }

    private void animateSwitchOptions(boolean isVertical) {
        // The listener gets the new state before mIsActivated flips, whereas animateSwitch
        // notifies after flipping.
        if (mListener != null)
            mListener.onChecked(!mIsActivated);
        if (mIsActivated) {
            mIsActivated = false;
            animateCircle(isVertical, 0);
            mCircle.animate().alpha(0.2f).setDuration(200).start();
            // The 200 ms start delay waits for the 200 ms handle slide to finish before the left
            // view fades in.
            mLeftView.animate().alpha(1).setDuration(100).setStartDelay(200).start();
            mRightView.setAlpha(0);
        } else {
            mIsActivated = true;
            // The handle ends flush with the far edge: for example, a 200 px wide switch with a 60
            // px handle moves it to x = 140.
            animateCircle(isVertical, (float) mComponentWidth - mCircleWidth);
            mCircle.animate().alpha(1f).setDuration(200).start();
            mRightView.animate().alpha(1).setDuration(100).setStartDelay(200).start();
            mLeftView.setAlpha(0);
        }
    }

    private void animateSwitch(boolean isVertical) {
        if (mIsActivated) {
            mIsActivated = false;
            animateCircle(isVertical, 0);
            mLeftView.setActivated(true);
            mRightView.setActivated(false);
            if (mListener != null)
                mListener.onChecked(mIsActivated);
        } else {
            mIsActivated = true;
            animateCircle(isVertical, (float) mComponentWidth - mCircleWidth);
            mLeftView.setActivated(false);
            mRightView.setActivated(true);
            if (mListener != null)
                mListener.onChecked(mIsActivated);
        }
        setCustomSettings();
    }

    @Override
    public void setActivated(boolean activated) {
        // Plain setActivated always notifies the listener; use the two-argument form to suppress
        // that.
        setActivated(activated, true);
    }

    public void setActivated(final boolean activated, final boolean callListener) {
        // mCircle is null until the posted lookup in setupViews has run, so the state is applied
        // from its callback once the views exist.
        if (mCircle == null)
            setupViews(new OnViewsReady() {
                @Override
                public void viewsReady() {
                    if (mShowOptions)
                        setCircleActivated(activated);
                    else
                        setViewsActivated(activated);
                    if (callListener && mListener != null)
                        mListener.onChecked(activated);
                }
            });
        else
            post(new Runnable() {
                @Override
                public void run() {
                    if (mComponentWidth == 0)
                        mComponentWidth = mOrientation == ORIENTATION_VERTICAL ? getWidth() : getHeight();
                    if (mCircleWidth == 0)
                        mCircleWidth = mOrientation == ORIENTATION_VERTICAL ? mCircle.getWidth() : mCircle.getHeight();
                    if (mShowOptions)
                        setCircleActivated(activated);
                    else
                        setViewsActivated(activated);
                    if (callListener && mListener != null)
                        mListener.onChecked(activated);
                }
            });

    }

    private void setCirclePos(boolean isVertical, float value) {
        if (isVertical)
            mCircle.setX(value);
        else
            mCircle.setY(value);
    }

    /**
     * Starts from the off state (left active, right inactive) and swaps it only when activated.
     * The handle is placed at once, with no animation.
     */
    private void setCircleActivated(boolean activated) {
        mLeftView.setActivated(true);
        mRightView.setActivated(false);
        float value = 0;
        if (activated) {
            value = mComponentWidth - mCircleWidth;
            mLeftView.setActivated(false);
            mRightView.setActivated(true);
        }
        setCirclePos(mOrientation == ORIENTATION_VERTICAL, value);
        mIsActivated = activated;

        setCustomSettings();
    }

    private void setViewsActivated(boolean activated) {
        mCircle.setAlpha(activated ? 1f : 0.2f);
        // Same end position as in the animated path, mComponentWidth minus mCircleWidth, or 0 when
        // off.
        float value = activated ? mComponentWidth - mCircleWidth : 0;

        setCirclePos(mOrientation == ORIENTATION_VERTICAL, value);
        mRightView.setAlpha(activated ? 1 : 0);
        mLeftView.setAlpha(!activated ? 1 : 0);
        mIsActivated = activated;

        setCustomSettings();
    }

    private void setupViews(final OnViewsReady viewsReady) {
        post(new Runnable() {
            @Override
            public void run() {
                // Each view is looked up only while still null, so repeated setupViews calls keep
                // the first references.
                if (mCircle == null) {
                    mCircle = findViewById(R.id.switch_handle);
                }
                if (mRightView == null) {
                    mRightView = findViewById(R.id.switch_right_view);
                }
                if (mLeftView == null) {
                    mLeftView = findViewById(R.id.switch_left_view);
                }
                if (mComponentWidth == 0)
                    mComponentWidth = mOrientation == ORIENTATION_VERTICAL ? getWidth() : getHeight();
                if (mCircleWidth == 0) {
                    mCircleWidth = mOrientation == ORIENTATION_VERTICAL ? mCircle.getWidth() : mCircle.getHeight();
                }
                // The callback runs before the drawable copies are taken and before
                // setCustomSettings, so state set there is reflected in the colors applied below.
                if (viewsReady != null)
                    viewsReady.viewsReady();
                if(mLeftView!=null && mLeftView instanceof ImageView){
                    // Keeps a separate copy of each side icon's drawable, which setCustomSettings
                    // passes to CustomSettings.setDrawableColorFilter for recoloring.
                    mLeftDrawable = ((ImageView)mLeftView).getDrawable().mutate().getConstantState().newDrawable();
                }

                if(mRightView!=null && mRightView instanceof ImageView){
                    mRightDrawable = ((ImageView)mRightView).getDrawable().mutate().getConstantState().newDrawable();
                }
                setCustomSettings();
            }
        });
    }

    public void setCustomSettings() {
        Drawable background = mCircle.getBackground();

        // With state colors, the handle background switches between on and off colors and the left
        // text color follows the state. Otherwise the handle keeps the on color, and each side's
        // text or icon color shows which side is selected.
        if (switchStateColors) {
            background.setColorFilter(mIsActivated ? vdbColors.option_btn_on_color : vdbColors.option_btn_off_color, PorterDuff.Mode.SRC_ATOP);
            if(mLeftView instanceof TextView)
                ((TextView) mLeftView).setTextColor(mIsActivated ? vdbColors.option_btn_on_font_color : vdbColors.option_btn_off_font_color);
            if(mRightView instanceof TextView)
                ((TextView) mRightView).setTextColor(vdbColors.option_btn_on_font_color);
        } else {
            if (mCircle instanceof VdbButtonWidget) {
                // A VdbButtonWidget handle is marked selected instead of being tinted directly.
                mCircle.setSelected(true);
            } else {
                background.setColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.SRC_ATOP);
            }
            if(mLeftView instanceof TextView)
                ((TextView) mLeftView).setTextColor(mIsActivated ? vdbColors.option_btn_off_font_color : vdbColors.option_btn_on_font_color);
            if(mLeftView instanceof ImageView){
                ((ImageView)mLeftView).setImageDrawable(CustomSettings.setDrawableColorFilter(mLeftDrawable, mIsActivated ? vdbColors.option_btn_off_icon_color : vdbColors.option_btn_on_icon_color, PorterDuff.Mode.SRC_ATOP));
            }
            if(mRightView instanceof ImageView){
                ((ImageView)mRightView).setImageDrawable(CustomSettings.setDrawableColorFilter(mRightDrawable, mIsActivated ? vdbColors.option_btn_on_icon_color : vdbColors.option_btn_off_icon_color, PorterDuff.Mode.SRC_ATOP));
            }
            if(mRightView instanceof TextView)
                ((TextView) mRightView).setTextColor(mIsActivated ? vdbColors.option_btn_on_font_color : vdbColors.option_btn_off_font_color);
            Drawable grayBackGround = mRootView.findViewById(R.id.parent_layout).getBackground();
            if (grayBackGround != null) {
                // mutate keeps the gray tint on this background from reaching other drawables that
                // share its resource.
                grayBackGround = grayBackGround.mutate();
                grayBackGround.setColorFilter(vdbColors.option_btn_off_color, PorterDuff.Mode.SRC_OVER);
                mRootView.findViewById(R.id.parent_layout).setBackground(grayBackGround);
            }
        }
    }

}
