/*
 * Horizontal switch whose options are the children of a view with id container inside an inflated
 * layout, either the layout given as the first TriStateOptions attribute or tri_state_layout. Each
 * select method first deactivates all children, so an earlier choice never stays active, then
 * activates the match and styles it through setCustomActivatedColors. Touches are handled by the
 * switch itself, which maps the lift position to an option by splitting its width evenly and tells
 * the OnButtonSelected listener; of the programmatic selectors only
 * selectButtonByIndexAndNotifyListener notifies it.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class MultiSwitch extends LinearLayout {

    public ViewGroup mContainer;

    private OnButtonSelected mListener;
    private VdbColors vdbColors;
    private int mBaseLayoutRes;
    private Drawable iconDefaultBackgroundDrawable;
    private Drawable iconActivatedBackgroundDrawable;

    public MultiSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The host activity's color set supplies the off and on colors used by setCustomSettings.
        vdbColors = ViewUtils.getActivity(context).mColors;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TriStateOptions, 0, 0);

        mBaseLayoutRes = a.getResourceId(0, 0);
        try {
            if (mBaseLayoutRes == 0) mBaseLayoutRes = R.layout.tri_state_layout;
        } finally {
            a.recycle();
        }

        // Inflate the base layout
        inflateBaseLayout();
        // Must follow inflation, since styling reads mContainer's background, and must precede the
        // first selection, which applies the drawables created here.
        setCustomSettings();
        selectFirstButton();
    }

    /**
     * Icon row items show activation through their selected state, image buttons are left as they
     * are, and any other child gets the shared default or activated background drawable.
     */
    private void setCustomActivatedColors(View child, boolean activated) {
        if (child instanceof IconTableRowItemWidget) {
            child.setSelected(activated);
        } else if (!(child instanceof ImageButton)) {
            if (activated) {
                child.setBackground(iconActivatedBackgroundDrawable);
            } else {
                child.setBackground(iconDefaultBackgroundDrawable);
            }
        }
    }

    private void setCustomSettings() {
        if (mContainer != null && mContainer.getBackground() != null) {
            // mutate gives each drawable its own state, so the color filter set on one does not
            // change other users of the same drawable resource.
            Drawable background = getResources().getDrawable(R.drawable.white_rect_rounded_background).mutate();
            background.setColorFilter(vdbColors.option_btn_off_color, PorterDuff.Mode.SRC_ATOP);
            mContainer.setBackground(background);

            iconDefaultBackgroundDrawable = getResources().getDrawable(R.drawable.white_rect_rounded_background).mutate();
            iconDefaultBackgroundDrawable.setColorFilter(vdbColors.option_btn_off_color, PorterDuff.Mode.SRC_OVER);

            iconActivatedBackgroundDrawable = getResources().getDrawable(R.drawable.white_rect_rounded_background).mutate();
            iconActivatedBackgroundDrawable.setColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.SRC_OVER);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int numberOfItems = mContainer.getChildCount();
        int width = getMeasuredWidth();
        // Example: a 300 px wide switch with three options gives itemWidth 100; a lift at x = 150
        // fails the test for i = 1 and passes for i = 2, picking child 1. A lift past the last
        // boundary picks nothing and leaves the selection unchanged.
        int itemWidth = width / numberOfItems;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                View item = null;

                for (int i = 1; i <= numberOfItems; i++) {
                    if (event.getX() <= itemWidth * i) {
                        item = mContainer.getChildAt(i - 1);
                        break;
                    }
                }

                if (item != null) {
                    deselectAllButtons();
                    item.setActivated(true);
                    setCustomActivatedColors(item, true);
                    if (mListener != null) {
                        mListener.buttonSelected(item);
                    }
                }

                break;
        }
        // Returning true consumes every touch, including ACTION_DOWN, so the later ACTION_UP is
        // delivered here.
        return true;
    }

    public void setListener(OnButtonSelected listener) {
        mListener = listener;
    }

    private void inflateBaseLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(mBaseLayoutRes, this, true);

        mContainer = (ViewGroup) findViewById(R.id.container);
        if (mContainer == null) throw new RuntimeException("The Layout should contain a container with ID container that contains three views");
    }

    public void deselectAllButtons() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setActivated(false);
            setCustomActivatedColors(mContainer.getChildAt(i), false);
        }
    }

    private void selectFirstButton() {
        deselectAllButtons();
        mContainer.getChildAt(1).setActivated(true);
        setCustomActivatedColors(mContainer.getChildAt(1), true);
    }

    public void selectButtonByName(String name) {
        deselectAllButtons();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // Every child must be a VdbButtonWidget or this cast throws; the match ignores case,
            // and if several labels match, all of them end up activated.
            VdbButtonWidget item = (VdbButtonWidget) mContainer.getChildAt(i);
            if (item.getText().toString().equalsIgnoreCase(name)) {
                item.setActivated(true);
                setCustomActivatedColors(item, true);
            }
        }
    }

    public void selectButtonByIndex(int index) {
        deselectAllButtons();
        View item = mContainer.getChildAt(index);
        if (item != null) {
            item.setActivated(true);
            setCustomActivatedColors(item, true);
        }
    }

    public void selectButtonByTag(Object tag) {
        deselectAllButtons();
        // An unknown tag here, or an out-of-range index in the index-based selectors, leaves every
        // option deactivated.
        View item = mContainer.findViewWithTag(tag);
        if (item != null) {
            item.setActivated(true);
            setCustomActivatedColors(item, true);
        }
    }

    public void selectButtonByIndexAndNotifyListener(int index) {
        deselectAllButtons();
        View item = mContainer.getChildAt(index);
        if (item != null) {
            item.setActivated(true);
            setCustomActivatedColors(item, true);
            if (mListener != null) {
                mListener.buttonSelected(item);
            }
        }
    }

    public interface OnButtonSelected {
        void buttonSelected(View view);
    }
}
