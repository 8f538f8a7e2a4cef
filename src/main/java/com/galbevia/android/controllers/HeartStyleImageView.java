/*
 * Builds heart icons that change color with the view's state. Each constructor first takes the
 * color set from the hosting activity and then calls setCustomSettings. That method turns the
 * background and the image drawable, as they stand after the superclass constructor has applied
 * any XML attributes, into two separate StateListDrawables. Each state gets its own colored copy,
 * made from the drawable's constant state.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.utils.ViewUtils;

public class HeartStyleImageView extends AppCompatImageView {

    /**
     * One-state arrays used as keys of the state lists; a StateListDrawable shows the first entry
     * whose array matches the view's current state.
     */
    private int statePressedArray[] = {android.R.attr.state_pressed};
    private int stateEnabledArray[] = {android.R.attr.state_enabled};
    private int stateSelectedArray[] = {android.R.attr.state_selected};
    private int stateActivatedArray[] = {android.R.attr.state_activated};
    private int checkedStateArray[] = {android.R.attr.state_checked};
    private VdbColors vdbColors;
    private StateListDrawable vdbDrawable;

    public HeartStyleImageView(Context context) {
        super(context);
        // vdbColors must be set before setCustomSettings runs, since that method reads every color
        // from it.
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    public HeartStyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    public HeartStyleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    /**
     * Public, so it can be run again; a later call starts from whatever background and drawable
     * are set at that moment, including lists built by an earlier call.
     */
    public void setCustomSettings() {

        vdbDrawable = new StateListDrawable();

        /* Set background image */
        Drawable backgroundImage = getBackground();

        if (backgroundImage != null) {
            Drawable normalOutlineState = backgroundImage.getConstantState().newDrawable();
            Drawable selectedState = backgroundImage.getConstantState().newDrawable();
            Drawable activatedState = backgroundImage.getConstantState().newDrawable();
            Drawable checkedState = backgroundImage.getConstantState().newDrawable();

            // The original background gets the off color and serves as the plain enabled fallback,
            // while the four copies get the on color.
            Drawable notCheckedState = CustomSettings.setHeartIconColors(vdbColors.heart_outline_off_icon_color, backgroundImage);
            Drawable normalOutlineOn = CustomSettings.setHeartIconColors(vdbColors.heart_outline_on_icon_color, normalOutlineState);
            Drawable selectedStateOn = CustomSettings.setHeartIconColors(vdbColors.heart_outline_on_icon_color, selectedState);
            Drawable activatedStateOn = CustomSettings.setHeartIconColors(vdbColors.heart_outline_on_icon_color, activatedState);
            Drawable checkedStateOn = CustomSettings.setHeartIconColors(vdbColors.heart_outline_on_icon_color, checkedState);

            // Order matters because the first matching entry wins: a view both selected and
            // pressed shows the selected copy, and the enabled entry is reached only when none of
            // the first four states are set.
            vdbDrawable.addState(stateSelectedArray, selectedStateOn);
            vdbDrawable.addState(stateActivatedArray, activatedStateOn);
            vdbDrawable.addState(checkedStateArray, checkedStateOn);
            vdbDrawable.addState(statePressedArray, normalOutlineOn);
            vdbDrawable.addState(stateEnabledArray, notCheckedState);

            setBackground(vdbDrawable);
        }


        // A fresh list for the image, so image states are not appended to the list already set as
        // background.
        vdbDrawable = new StateListDrawable();

        /* Set ImageDrawable  */
        Drawable imageDrawable = getDrawable();

        if (imageDrawable != null) {
            // Mutating keeps the in-place coloring of this drawable from reaching other drawables
            // loaded from the same resource.
            imageDrawable.mutate();

            Drawable notCheckedStateHeart = imageDrawable.getConstantState().newDrawable();
            Drawable notCheckedStateHeart2 = imageDrawable.getConstantState().newDrawable();
            Drawable notCheckedStateHeart3 = imageDrawable.getConstantState().newDrawable();
            Drawable notCheckedStateHeart4 = imageDrawable.getConstantState().newDrawable();
            // As with the background, the original drawable is colored for the enabled fallback
            // entry and the four copies get the on color.
            Drawable checkedStateOn = CustomSettings.setHeartIconColors(vdbColors.heart_bg_off_icon_color, imageDrawable);
            Drawable normalOutlineOn = CustomSettings.setHeartIconColors(vdbColors.heart_bg_on_icon_color, notCheckedStateHeart);
            Drawable selectedStateOn = CustomSettings.setHeartIconColors(vdbColors.heart_bg_on_icon_color, notCheckedStateHeart2);
            Drawable activatedStateOn = CustomSettings.setHeartIconColors(vdbColors.heart_bg_on_icon_color, notCheckedStateHeart3);
            Drawable notCheckedState = CustomSettings.setHeartIconColors(vdbColors.heart_bg_on_icon_color, notCheckedStateHeart4);

            vdbDrawable.addState(stateSelectedArray, selectedStateOn);
            vdbDrawable.addState(stateActivatedArray, activatedStateOn);
            vdbDrawable.addState(checkedStateArray, notCheckedState);
            vdbDrawable.addState(statePressedArray, normalOutlineOn);
            vdbDrawable.addState(stateEnabledArray, checkedStateOn);
            setImageDrawable(vdbDrawable);
        }

    }
}
