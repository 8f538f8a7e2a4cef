/*
 * Implements a sliding toggle switch: a handle button moves between the two ends of a track on
 * each click, the track background and info text are recolored for the state, and an
 * OnCheckListener is told the new state. Child views and sizes are resolved lazily in posted
 * runnables, because sizes read before layout are zero. Clicks animate the handle over 200 ms.
 * setActivated moves it without animation. mIsActivated is the single state flag shared by both
 * paths.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class CpsSwitch extends LinearLayout {

    private VdbButtonWidget mCircle;
    private boolean mIsActivated = false;
    private boolean mShowOptions;
    private int mCircleWidth;
    private int mComponentWidth;
    private final int mOrientation;
    private OnCheckListener mListener;
    private VdbTextWidget mInfoView;
    private VdbColors vdbColors;
    private GradientDrawable activatedDrawable;
    private GradientDrawable staticDrawable;
    private RelativeLayout mParentLayout;
    private RelativeLayout.LayoutParams layoutParams;
    private View mRootView;
    private boolean switchStateColors;

    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    public CpsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.vdbColors = ViewUtils.getActivity(context).mColors;

        // Attributes are read by index, so the indices must match the BigSwitch styleable order.
        // Index 0 is show-options (default false), 1 is state colors (default true), 2 is the
        // layout resource (default cps_switch_layout) and 3 is orientation (default 1, vertical).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BigSwitch, 0, 0);
        mShowOptions = typedArray.getBoolean(0, false);
        int mResource = typedArray.getResourceId(2, R.layout.cps_switch_layout);
        mOrientation = typedArray.getInt(3, 1);
        this.switchStateColors = typedArray.getBoolean(1, true);
        typedArray.recycle();

        inflateBaseLayout(mResource);
        // With a null callback this only queues the child lookup and measuring. mCircle, mInfoView
        // and the widths stay unset until that posted runnable runs.
        setupViews(null);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mListener = listener;
    }

    private void inflateBaseLayout(int mResource) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.mRootView = inflater.inflate(mResource, this, true);

        // Clicks go to one of two toggles, chosen by mShowOptions. They differ only in whether the
        // listener hears the new state before or after the flag flips.
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShowOptions) animateSwitch(mOrientation == ORIENTATION_VERTICAL);
                else animateSwitchOptions(mOrientation == ORIENTATION_VERTICAL);
            }
        });
        setActiveDrawable();
        setStaticDrawable();
    }

    /**
     * In vertical orientation the handle moves along x, and in horizontal orientation along y.
     * This matches which dimension setupViews measures for each orientation.
     */
    private void animateCircle(boolean mVertical, float position) {
        if (mVertical) {
            mCircle.animate().x(position).setDuration(200).start();
        } else {
            mCircle.animate().y(position).setDuration(200).start();
        }
    }

    /**
     * The listener is told the new state (!mIsActivated) before the flag changes. The on position
     * is track length minus handle length: a 300 px track with a 100 px handle puts the handle at
     * 200.
     */
    private void animateSwitchOptions(boolean mVertical) {
        if (mListener != null) mListener.onChecked(!mIsActivated);
        if (mIsActivated) {
            mIsActivated = false;
            animateCircle(mVertical, 0);
        } else {
            mIsActivated = true;
            animateCircle(mVertical, mComponentWidth - mCircleWidth);
        }
        changeColorAndTextAlignment(mIsActivated);
    }

    /**
     * This is the same toggle as animateSwitchOptions, but the listener is told the state after
     * the flag has flipped.
     */
    private void animateSwitch(boolean mVertical) {
        if (mIsActivated) {
            mIsActivated = false;
            animateCircle(mVertical, 0);
            if (mListener != null) mListener.onChecked(mIsActivated);
        } else {
            mIsActivated = true;
            animateCircle(mVertical, mComponentWidth - mCircleWidth);
            if (mListener != null) mListener.onChecked(mIsActivated);
        }
        changeColorAndTextAlignment(mIsActivated);
    }

    /**
     * A new LayoutParams is built on each call, so alignment rules from the previous state never
     * stack. It has 20 dp side margins, vertical centering, and start alignment when on or end
     * alignment when off. mInfoView and mCircle must already be resolved by setupViews. In the on
     * branch the handle swaps text for image only when mParentLayout exists. In the off branch it
     * swaps back regardless.
     */
    public void changeColorAndTextAlignment(boolean textRight) {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ViewUtils.parseDpValues(20), 0, ViewUtils.parseDpValues(20), 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        if (textRight) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            mInfoView.setLayoutParams(layoutParams);
            mInfoView.setTextColor(vdbColors.option_btn_on_font_color);

            if (mParentLayout != null) {
                mParentLayout.setBackground(activatedDrawable);
                mCircle.findViewById(R.id.button_text).setVisibility(GONE);
                mCircle.findViewById(R.id.button_image).setVisibility(VISIBLE);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mInfoView.setLayoutParams(layoutParams);
            mInfoView.setTextColor(vdbColors.option_btn_off_font_color);

            if (mParentLayout != null) mParentLayout.setBackground(staticDrawable);
            mCircle.findViewById(R.id.button_text).setVisibility(VISIBLE);
            mCircle.findViewById(R.id.button_image).setVisibility(GONE);
        }
    }

    /**
     * The gradient runs top to bottom, from the bottom color to the main on color. The 200 px
     * corner radius gives a pill-shaped track, and the 5 dp transparent stroke adds an edge that
     * draws nothing.
     */
    public void setActiveDrawable() {
        int[] COLORS = new int[2];
        COLORS[0] = vdbColors.option_btn_on_color_bottom;
        COLORS[1] = vdbColors.option_btn_on_color;

        activatedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, COLORS);
        activatedDrawable.setCornerRadius(200);
        activatedDrawable.setStroke(ViewUtils.parseDpValues(5), Color.TRANSPARENT);
    }

    /**
     * Both gradient stops use the same color, so the off track is a solid fill with the same shape
     * as the on track.
     */
    private void setStaticDrawable() {
        int[] COLORS = new int[2];
        COLORS[0] = vdbColors.main_bg_highlight;
        COLORS[1] = vdbColors.main_bg_highlight;

        staticDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, COLORS);
        staticDrawable.setCornerRadius(200);
        staticDrawable.setStroke(ViewUtils.parseDpValues(5), Color.TRANSPARENT);
    }

    /**
     * Overrides View.setActivated so that a plain call also notifies the listener.
     */
    @Override
    public void setActivated(final boolean value) {
        setActivated(value, true);
    }

    /**
     * The state is always applied asynchronously. If the handle is not found yet, the work waits
     * for setupViews' runnable; otherwise it is posted to the view's queue. The handle jumps
     * without animation, and the listener (when callListener is set) hears the value even if it
     * matches the current state.
     */
    public void setActivated(final boolean value, final boolean callListener) {
        if (mCircle == null) {
            setupViews(new OnViewsReady() {
                @Override
                public void viewsReady() {
                    if (mShowOptions) setCircleActivated(value);
                    else setViewsActivated(value);
                    if (callListener && mListener != null) mListener.onChecked(value);
                    changeColorAndTextAlignment(value);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mShowOptions) setCircleActivated(value);
                    else setViewsActivated(value);
                    if (callListener && mListener != null) mListener.onChecked(value);
                    changeColorAndTextAlignment(value);
                }
            });
        }
    }

    private void setCirclePos(boolean mVertical, float position) {
        if (mVertical) {
            mCircle.setX(position);
        } else {
            mCircle.setY(position);
        }
    }

    /**
     * The handle is placed at the same end points the animations use: 0 when off, or track length
     * minus handle length when on.
     */
    private void setCircleActivated(boolean value) {
        float position = value ? mComponentWidth - mCircleWidth : 0;
        setCirclePos(mOrientation == ORIENTATION_VERTICAL, position);
        mIsActivated = value;
    }

    private void setViewsActivated(boolean value) {
        float position = value ? mComponentWidth - mCircleWidth : 0;
        setCirclePos(mOrientation == ORIENTATION_VERTICAL, position);
        mIsActivated = value;
    }

    /**
     * Each view or size is resolved only while it is still null or zero, so repeated calls keep
     * the first values found. If the view has not been laid out when the runnable runs, both
     * lengths stay 0 and are measured again on the next call. The callback runs last, after
     * everything is resolved.
     */
    private void setupViews(final OnViewsReady listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCircle == null) {
                    mCircle = (VdbButtonWidget) findViewById(R.id.switch_handle);
                    mCircle.setClickable(false);

                }

                if (mInfoView == null)
                    mInfoView = (VdbTextWidget) findViewById(R.id.info_view);

                if (mParentLayout == null)
                    mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);

                if (mComponentWidth == 0) {
                    mComponentWidth = (mOrientation == ORIENTATION_VERTICAL) ? getWidth() : getHeight();
                }

                if (mCircleWidth == 0) {
                    mCircleWidth = (mOrientation == ORIENTATION_VERTICAL) ? mCircle.getWidth() : mCircle.getHeight();
                }

                if (listener != null) listener.viewsReady();
            }
        });
    }

    public interface OnCheckListener {
        void onChecked(boolean checked);
    }

    public interface OnViewsReady {
        void viewsReady();
    }
}
