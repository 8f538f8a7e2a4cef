/*
 * Sets its background from the activity's shared color set, chosen by an integer attribute from
 * XML. Each constructor first fetches the activity's mColors and then calls setCustomSettings, so
 * the color lookup must come before the switch that reads it.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbCustomLinearLayout extends LinearLayout {
    private static final int DROP_DOWN_ON_COLOR = 1;
	private static final int GLOBAL_MAIN_BG_HIGHLIGHT = 2;
	private VdbColors vdbColors;
	/**
	 * Remains 0 when built from code, which selects main_bg_highlight.
	 */
	private int customBgColor;
	
    public VdbCustomLinearLayout(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setCustomSettings();
    }

    public VdbCustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        TypedArray activityOptionAttrs = context
		.obtainStyledAttributes(attrs, R.styleable.layoutOptions, 0, 0);
        // Index 0 of the layoutOptions styleable, defaulting to 0 when the attribute is missing.
        customBgColor = activityOptionAttrs.getInt(0, 0);
        setCustomSettings();
    }

    
    public VdbCustomLinearLayout(Context context, AttributeSet attrs,
    		int defStyle) {
    	super(context, attrs, defStyle);
    	vdbColors = ViewUtils.getActivity(context).mColors;
    	TypedArray activityOptionAttrs = context
    			.obtainStyledAttributes(attrs, R.styleable.layoutOptions, 0, 0);
    	customBgColor = activityOptionAttrs.getInt(0, 0);
        setCustomSettings();
    }

    private void setCustomSettings() {
       	// Values other than 0, 1 and 2 match no case and leave the background as inflated.
       	switch (customBgColor) {
		case DROP_DOWN_ON_COLOR:
			setBackgroundColor(vdbColors.drop_menu_active_bg_color);
			break;
		
		case GLOBAL_MAIN_BG_HIGHLIGHT:
			setBackgroundColor(vdbColors.global_main_bg_highlight);
			break;

		case 0: // MAIN_BG_HIGHLIGHT
			setBackgroundColor(vdbColors.main_bg_highlight);
		}
    }
}
