/*
 * Checkbox that replaces its typeface with an Oswald font file loaded through TypefaceCache,
 * chosen from its XML attributes; the one-argument constructor skips this and keeps the default
 * typeface.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.galbevia.android.R;

public class VdbCheckbox extends AppCompatCheckBox {

    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public VdbCheckbox(Context context) {
        super(context);
    }

    public VdbCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public VdbCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context, attrs);
    }

    private void setFont(Context context, AttributeSet attrs) {

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.VdbTextOptions, 0, 0);
        // Index 5 of the VdbTextOptions styleable selects the light font and, when true, overrides
        // android:textStyle.
        boolean isLight = typedArray.getBoolean(5, false);

        // In the layout editor preview no font file is loaded, so the default typeface shows
        // there.
        if (!isInEditMode()) {
            if(isLight) {
                setTypeface(getTypefaceLight(context));
            } else {
                int typeface = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
                setTypeface(getTypeface(context, typeface));
            }
        }
    }

    private Typeface getTypeface(Context context, int style) {

        // style follows Android's textStyle flags: 1 (bold) picks the bold file, 2 (italic) the
        // light file, and anything else, including 3 for bold|italic, the regular file.
        switch (style) {

            case 1:
                return TypefaceCache.getFont(context, "fonts/Oswald-Bold.otf");
            case 2:
                return TypefaceCache.getFont(context, "fonts/Oswald-Light.otf");
            default:
                return TypefaceCache.getFont(context, "fonts/Oswald-Regular.otf");
        }
    }

    private Typeface getTypefaceLight(Context context) {
        return TypefaceCache.getFont(context, "fonts/Oswald-Light.otf");
    }

    public void setBold() {
        // Typeface.BOLD is 1, so this picks the bold file whatever the XML attributes say.
        setTypeface(getTypeface(getContext(), Typeface.BOLD));
    }

}
