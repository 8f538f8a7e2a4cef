/*
 * Wraps a VdbButtonWidget that sits inside a container among this layout's already-inflated
 * children. Clicks are passed to an OnButtonSelected listener along with the button text, this
 * view's tag and the view itself. Selection is shown by tinting the button background with a color
 * resource at one of two alpha levels. setText is where the child views are looked up, so it has
 * to run before setTextColors, setHeight, setWidth or the activation methods. The activated state
 * is kept on the inner button, not on this layout.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galbevia.android.R;

public class SelectableButton extends RelativeLayout {
    private VdbButtonWidget mBt;
    private View mBottomBar;
    private OnButtonSelected mListener;
    /**
     * Zero means no background color resource was set; activate then changes nothing.
     */
    private int mColorId = 0;
    /**
     * Alpha prefixes placed before the color string: 0x33 is about 20% opacity when idle and 0xCC
     * about 80% when selected.
     */
    private static final String TRANSPARENCY_IDLE = "#33";
    private static final String TRANSPARENCY_SELECTED = "#CC";
    private LinearLayout mButtonContainer;

    public SelectableButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    /**
     * Looks up the child views, which must already exist, then sets the text and installs the
     * click handler.
     */
    public void setText(String text) {
        mBottomBar = findViewById(R.id.end_button_bar);
        mButtonContainer = findViewById(R.id.selectable_button_container);
        mBt = mButtonContainer.findViewById(R.id.selectable_custom_button);
        mBt.setBtnText(text);
        // The listener is read at click time, so setSelectionListener may be called before or
        // after this method.
        mBt.setOnClickListener(view -> {
            if (null != mListener) {
                mListener.selected(((VdbButtonWidget) view).getBtnText(), getTag(), this);
            }
        });
    }

    public void setSelectionListener(OnButtonSelected listener) {
        mListener = listener;
    }

    public void setTextColors(ColorStateList colorStateList) {
        mBt.setButtonTextColors(colorStateList);
    }

    /**
     * Runs the same click handler as a user tap, which notifies the listener; it does not change
     * the activation state.
     */
    public void performSelection() {
        mBt.callOnClick();
    }

    /**
     * Both lines read the flag before it changes, since activate only recolors, so the color and
     * the flag move to the same new state.
     */
    public void toggleActivation() {
        activate(!mBt.isActivated());
        mBt.setActivated(!mBt.isActivated());
    }

    public void activateButton() {
        activate(true);
        mBt.setActivated(true);
    }

    public void deactivateButton() {
        activate(false);
        mBt.setActivated(false);
    }

    /**
     * Changes only the background color, not the activated flag; with a resource string of
     * "FF0000" the selected color is parsed from "#CCFF0000". The resource must therefore be six
     * hex digits with no '#'.
     */
    public void activate(boolean isActive) {
        if (mColorId != 0) {
            if (isActive) {
                mBt.setButtonBackgroundColor(Color.parseColor(TRANSPARENCY_SELECTED + getResources().getString(mColorId)));
            } else {
                mBt.setButtonBackgroundColor(Color.parseColor(TRANSPARENCY_IDLE + getResources().getString(mColorId)));
            }
        }
    }

    public void deactivate() {
        activate(false);
        mBt.setActivated(false);
    }

    @Override
    public boolean isActivated() {
        // Returns false until the inner button has been looked up.
        return null != mBt && mBt.isActivated();
    }

    public String getText() {
        return mBt.getText().toString();
    }

    interface OnButtonSelected {
        void selected(String text, Object tag, SelectableButton sb);
    }

    public void setHeight(float dpHeight) {
        ViewGroup.LayoutParams layoutParams = mButtonContainer.getLayoutParams();
        // The value is cast to int and used directly as pixels, so any fraction is dropped.
        layoutParams.height = (int) dpHeight;
        mButtonContainer.setLayoutParams(layoutParams);
        this.requestLayout();
        this.invalidate();
    }

    public void setWidth(float dpWidth) {
        ViewGroup.LayoutParams layoutParams = mButtonContainer.getLayoutParams();
        layoutParams.width = (int) dpWidth;
        mButtonContainer.setLayoutParams(layoutParams);
        this.requestLayout();
        this.invalidate();
    }

    private int pxFromDp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setButtonGravity(int buttonGravity) {
        // Looks up the button itself, so it works before setText, and clears its padding before
        // applying the gravity.
        mBt = findViewById(R.id.selectable_custom_button);
        mBt.setPadding(0, 0, 0, 0);
        mBt.setBtnGravity(buttonGravity);
    }

    public void setButtonBackgroundResource(int idRes) {
        mColorId = idRes;
        mBt = findViewById(R.id.selectable_custom_button);

        // Applies the idle tint at once, so a newly configured button appears unselected.
        mBt.setButtonBackgroundColor(Color.parseColor(TRANSPARENCY_IDLE + getResources().getString(idRes)));
    }

}
