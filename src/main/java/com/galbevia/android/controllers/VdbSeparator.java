/*
 * Plain view used as a separator line, filled with a palette color chosen by name in XML.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbSeparator extends View {

    private int backgroundColor;
    private VdbColors vdbColors;

    /**
     * Built from code, so no name is read and the highlight color is used.
     */
    public VdbSeparator(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;

        setCustomSettings();
    }

    public VdbSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;

        loadAttrs(context, attrs);

        setCustomSettings();
    }

    public VdbSeparator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vdbColors = ViewUtils.getActivity(context).mColors;

        loadAttrs(context, attrs);

        setCustomSettings();
    }

    private void loadAttrs(Context context, AttributeSet attrs) {
        TypedArray a =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomApp, 0, 0);
        // The background_color attribute holds a palette name, not a color: menu_bg_color,
        // main_bg_icon or main_bg_highlight; an unknown name gives 0 and an absent one leaves the
        // field at 0.
        String s = a.getString(R.styleable.CustomApp_background_color);

        if (s != null) {
            switch (s) {
                case "menu_bg_color":
                    backgroundColor = vdbColors.menu_bg_color;
                    break;
                case "main_bg_icon":
                    backgroundColor = vdbColors.main_bg_icon_color;
                    break;
                case "main_bg_highlight":
                    backgroundColor = vdbColors.main_bg_highlight;
                    break;
                default:
                    backgroundColor = 0;
                    break;
            }
        }
    }

    private void setCustomSettings() {
        // 0 means no choice was made, so the view falls back to main_bg_highlight; a palette color
        // that is itself 0 (fully transparent) also takes this fallback.
        setBackgroundColor(backgroundColor == 0? vdbColors.main_bg_highlight: backgroundColor);
    }

}
