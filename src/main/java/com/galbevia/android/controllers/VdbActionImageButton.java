/*
 * Restyles an ImageButton so its background and icon change colour with view state. Each
 * constructor takes the colour set from the activity that ViewUtils.getActivity finds for the
 * context. It then calls setCustomSettings, which reads the background and image drawables the
 * ImageButton constructor already applied, clones each one per state, tints the clones through
 * CustomSettings and installs them as StateListDrawables. setBackgroundColorStates later rebuilds
 * the background list from two explicit colours instead of the colour set.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.utils.ViewUtils;

public class VdbActionImageButton extends ImageButton {

    /**
     * Holds the list being built. After setCustomSettings it refers to the icon list, or to an
     * empty list when there is no icon. The background list is reached through getBackground.
     */
    private StateListDrawable vdbDrawable;

    /**
     * Single-state specs for addState. A spec matches when the view's current state set contains
     * that attribute.
     */
    private int[] statePressedArray = {android.R.attr.state_pressed};
    private int[] stateEnabledArray = {android.R.attr.state_enabled};
    private int[] stateSelectedArray = {android.R.attr.state_selected};
    private int[] stateActivatedArray = {android.R.attr.state_activated};
    private int[] checkedStateArray = {android.R.attr.state_checked};
    private int[] focusedStateArray = {android.R.attr.state_focused};

    private VdbColors vdbColors ;

    public VdbActionImageButton(Context context, AttributeSet attrs){
        //constructor with context and attributes
        super(context, attrs);
        // The colours must be assigned before setCustomSettings, because every CustomSettings tint
        // call reads them.
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    public VdbActionImageButton(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }


    /**
     * It runs from both constructors, so it sees whatever background and src the superclass set
     * from attributes or defaults. A null background or image skips that half. If called again,
     * getBackground returns the list installed last time, and that list is what gets cloned.
     */
    public void setCustomSettings(){
        vdbDrawable = new StateListDrawable();
        Drawable sourceDrawableBackground = this.getBackground();
        if (sourceDrawableBackground != null) {
            // Each newDrawable call builds a separate Drawable from the shared constant state, so
            // each state gets its own instance to tint. The original keeps the static colour and
            // becomes the fallback.
            Drawable pressedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable selectedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable activatedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable checkedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable focusedBackground = sourceDrawableBackground.getConstantState().newDrawable();

            sourceDrawableBackground = CustomSettings.setActionButtonStaticColor(sourceDrawableBackground, vdbColors);
            pressedBackground = CustomSettings.setActionButtonActiveColor(pressedBackground, vdbColors);
            selectedBackground = CustomSettings.setActionButtonActiveColor(selectedBackground, vdbColors);
            activatedBackground = CustomSettings.setActionButtonActiveColor(activatedBackground, vdbColors);
            checkedBackground = CustomSettings.setActionButtonActiveColor(checkedBackground, vdbColors);
            focusedBackground = CustomSettings.setActionButtonActiveColor(focusedBackground, vdbColors);

            // A StateListDrawable uses the first entry whose spec matches, so the order of
            // addState calls sets priority. For example, a button that is both selected and
            // pressed shows the selected copy. WILD_CARD matches every state and is the fallback
            // for anything the earlier entries did not match.
            vdbDrawable.addState(stateSelectedArray, selectedBackground);
            vdbDrawable.addState(stateActivatedArray, activatedBackground);
            vdbDrawable.addState(checkedStateArray, checkedBackground);
            vdbDrawable.addState(statePressedArray, pressedBackground);
            vdbDrawable.addState(focusedStateArray, focusedBackground);
            vdbDrawable.addState(StateSet.WILD_CARD, sourceDrawableBackground);
            vdbDrawable.addState(stateEnabledArray, sourceDrawableBackground);
            this.setBackground(vdbDrawable);
        }
        vdbDrawable = new StateListDrawable();
        Drawable sourceDrawable = this.getDrawable();
        if (sourceDrawable != null) {
            // mutate gives the icon its own state, so tinting it does not change other drawables
            // loaded from the same resource. The clones below are then made from that mutated
            // state.
            sourceDrawable.mutate();
            Drawable pressedDrawable = sourceDrawable.getConstantState().newDrawable();
            Drawable selectedDrawable = sourceDrawable.getConstantState().newDrawable();
            Drawable activatedDrawable = sourceDrawable.getConstantState().newDrawable();
            Drawable checkedDrawable = sourceDrawable.getConstantState().newDrawable();
            sourceDrawable = CustomSettings.setActionButtonStaticIconColor(sourceDrawable, vdbColors);
            pressedDrawable = CustomSettings.setActionButtonActiveIconColor(pressedDrawable, vdbColors);
            selectedDrawable = CustomSettings.setActionButtonActiveIconColor(selectedDrawable, vdbColors);
            activatedDrawable = CustomSettings.setActionButtonActiveIconColor(activatedDrawable, vdbColors);
            checkedDrawable = CustomSettings.setActionButtonActiveIconColor(checkedDrawable, vdbColors);

            // The icon list has no focused entry. A button that is focused but otherwise idle
            // therefore shows the static-coloured icon while its background uses the active
            // colour.
            vdbDrawable.addState(stateSelectedArray, selectedDrawable);
            vdbDrawable.addState(stateActivatedArray, activatedDrawable);
            vdbDrawable.addState(checkedStateArray, checkedDrawable);
            vdbDrawable.addState(statePressedArray, pressedDrawable);
            vdbDrawable.addState(StateSet.WILD_CARD, sourceDrawable);
            vdbDrawable.addState(stateEnabledArray, sourceDrawable);
            this.setImageDrawable(vdbDrawable);
        }

    }

    /**
     *
     * sets the active and inactive colors to the background based on states
     * */
    public void setBackgroundColorStates(int inActive, int active){
        // Rebuilds only the background list, starting from the current background; when
        // setCustomSettings found a background, that is the list it installed. inActive goes onto
        // the base drawable as an SRC_OVER colour filter and serves as the fallback. active is
        // used for the selected, activated, checked, pressed and focused entries. The icon list is
        // left unchanged.
        vdbDrawable = new StateListDrawable();
        Drawable sourceDrawableBackground = this.getBackground();
        if (sourceDrawableBackground != null) {
            Drawable pressedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable selectedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable activatedBackground = sourceDrawableBackground.getConstantState().newDrawable();
            Drawable checkedBackground = sourceDrawableBackground.getConstantState().newDrawable();

            sourceDrawableBackground = CustomSettings.setDrawableColorFilter(sourceDrawableBackground, inActive, PorterDuff.Mode.SRC_OVER);
            pressedBackground = CustomSettings.setDrawableColorFilter(sourceDrawableBackground, active, PorterDuff.Mode.SRC_OVER);
            selectedBackground = CustomSettings.setDrawableColorFilter(sourceDrawableBackground, active, PorterDuff.Mode.SRC_OVER);
            activatedBackground = CustomSettings.setDrawableColorFilter(sourceDrawableBackground, active, PorterDuff.Mode.SRC_OVER);
            checkedBackground = CustomSettings.setDrawableColorFilter(sourceDrawableBackground, active, PorterDuff.Mode.SRC_OVER);
            Drawable focusedBackground = CustomSettings.setDrawableColorFilter(sourceDrawableBackground, active, PorterDuff.Mode.SRC_OVER);

            vdbDrawable.addState(stateSelectedArray, selectedBackground);
            vdbDrawable.addState(stateActivatedArray, activatedBackground);
            vdbDrawable.addState(checkedStateArray, checkedBackground);
            vdbDrawable.addState(statePressedArray, pressedBackground);
            vdbDrawable.addState(focusedStateArray, focusedBackground);
            vdbDrawable.addState(StateSet.WILD_CARD, sourceDrawableBackground);
            vdbDrawable.addState(stateEnabledArray, sourceDrawableBackground);
            this.setBackground(vdbDrawable);
        }
    }

}
