/*
 * Progress bar whose indeterminate drawable is tinted with the palette's main_bg_icon_color in
 * both constructors.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galbevia.android.utils.ViewUtils;

public class VdbProgressBar extends ProgressBar {

    VdbColors vdbColors;

    public VdbProgressBar(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;

        setCustomSettings();
    }

    public VdbProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;

        setCustomSettings();
    }

    private void setCustomSettings() {
        // mutate keeps the SRC_ATOP tint on this bar's own drawable state, and the tinted copy is
        // set back so the bar draws it.
        Drawable mDrawable = getIndeterminateDrawable().mutate();
        mDrawable.setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        setIndeterminateDrawable(mDrawable);
    }
}
