/*
 * Gives the layout the activity's main_bg_highlight background from its shared mColors in each
 * constructor, with no XML attribute to change it.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galbevia.android.utils.ViewUtils;

public class VdbCustomRelativeLayout extends RelativeLayout {
    private VdbColors vdbColors;
	
    public VdbCustomRelativeLayout(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    public VdbCustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    
    public VdbCustomRelativeLayout(Context context, AttributeSet attrs,
    		int defStyle) {
    	super(context, attrs, defStyle);
    	vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    private void setCustomSettings() {
       	setBackgroundColor(vdbColors.main_bg_highlight);
    }
}
