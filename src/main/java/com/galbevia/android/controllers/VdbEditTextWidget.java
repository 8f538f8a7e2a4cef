/*
 * Styles an AppCompatEditText from the VdbTextOptions attributes. At construction, setupWidgets
 * picks a typeface: either a system sans-serif variant or a bundled font loaded through
 * TypefaceCache. setCustomSettings then applies text, cursor, highlight and hint colors from
 * VdbColors unless the layout turns this off. validateNotEmpty lets callers flag an empty field
 * with the stored error message, and setCursorColor tints the cursor by reflecting into TextView
 * internals. The single-argument constructor runs neither step, so a view built from code keeps
 * its default typeface and colors.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

import java.lang.reflect.Field;

public class VdbEditTextWidget extends AppCompatEditText {

    /**
     * Read from the styled attributes with a default of true, so colors are applied unless the
     * layout sets this to false.
     */
    private boolean customizeTextColor;
    /**
     * Null when the attribute is absent; in that case validateNotEmpty still returns false on
     * empty text but shows no error.
     */
    private String mErrorMessage;
    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    /**
     * Compared against mRobotoTextStyle in setupWidgets; any other value matches no case and
     * leaves the typeface unchanged.
     */
    private static final int ROBOTO_REGULAR = 0;
    private static final int ROBOTO_BOLD = 1;
    private static final int ROBOTO_MEDIUM = 2;
    private int mRobotoTextStyle;
    private boolean mRobotoFamily;
    private boolean isJewelry;

    public VdbEditTextWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Order matters here: setupWidgets fills customizeTextColor, which setCustomSettings
        // reads.
        setupWidgets(context, attrs);
        setCustomSettings();
    }

    public VdbEditTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWidgets(context, attrs);
        setCustomSettings();

    }

    public VdbEditTextWidget(Context context) {
        super(context);
    }

    private void setCustomSettings(){
        // Colors come from the VdbColors instance reached through ViewUtils.getActivity for this
        // view's context.
        VdbColors colors = ViewUtils.getActivity(getContext()).mColors;
        if(customizeTextColor) {
            this.setTextColor(colors.main_bg_font_color);
            this.setCursorColor(colors.main_bg_font_color);
            this.setHighlightColor(colors.main_bg_highlight);
            this.setHintTextColor(colors.main_bg_font_label_color);
        }
    }

    private void setupWidgets(Context context, AttributeSet attrs){
        // Attributes are read by index into the VdbTextOptions array, and mRobotoFamily chooses
        // between the system sans-serif branch and the bundled-font branch below.
        TypedArray textStyleOptions = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VdbTextOptions, 0, 0);
        customizeTextColor = textStyleOptions.getBoolean(2, true);
        boolean useLightFont = textStyleOptions.getBoolean(5, false);
        mErrorMessage = textStyleOptions.getString(3);
        mRobotoFamily = textStyleOptions.getBoolean(4, false);
        mRobotoTextStyle = textStyleOptions.getInt(6, 0);
        if(mRobotoFamily){
            int robotoTextStyle = mRobotoTextStyle;
            switch (robotoTextStyle) {
                case ROBOTO_REGULAR:
                    this.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case ROBOTO_BOLD:
                    this.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case ROBOTO_MEDIUM:
                    this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    break;
            }
        }else{
            // In the layout editor preview, isInEditMode is true, so bundled fonts are not loaded
            // there and the default typeface stays.
            if(!isInEditMode()) {
                if (useLightFont) {
                    this.setTypeface(getTypefaceLight(context));
                } else {
                    // Reads android:textStyle straight from the raw attribute set, defaulting to
                    // NORMAL, and getTypeface maps it to a font file. For example, bold gives the
                    // bold font, italic gives the light font, and bold plus italic, which matches
                    // neither case, falls to the regular font.
                    int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
                    this.setTypeface(getTypeface(context, textStyle));
                }
            }
        }
    }

    private Typeface getTypeface(Context context, int style) {
        switch(style) {
            case Typeface.BOLD: return getTypefaceBold(context);
            case Typeface.ITALIC: return getTypefaceLight(context);
            default: return getTypefaceRegular(context);
        }
    }

    //font - regular
    private Typeface getTypefaceRegular(Context context) {
        return TypefaceCache.getFont(context, "fonts/Oswald-Regular.otf");
    }

    //font - bold
    private Typeface getTypefaceBold(Context context) {
        return TypefaceCache.getFont(context, "fonts/Oswald-Bold.otf");
    }

    //font - light
    private Typeface getTypefaceLight(Context context) {
        return TypefaceCache.getFont(context, "fonts/Oswald-Light.otf");
    }

    /**
     * Counts only zero-length text as empty, so whitespace-only text passes. When an error message
     * was configured, it also shows that error and moves focus to this field.
     */
    public boolean validateNotEmpty(){
        if (this.getText().toString().isEmpty()){
            if(mErrorMessage != null) {
                this.setError(mErrorMessage);
                this.requestFocus();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A back key-down is reported as not handled without reaching super. The matching back
        // key-up first clears focus and then goes through the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK){
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Reads TextView's private cursor resource id and its editor object through reflection. It
     * wraps the cursor drawable with a tint list of the given color and writes it into the editor
     * as a two-element array, with the same drawable in both slots. Any exception, such as
     * NoSuchFieldException when a field is absent, is swallowed and leaves the cursor as it was.
     */
    public void setCursorColor(int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(this);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);

            // Get the drawable and tint it
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));

            // Set the drawables
            Drawable[] drawables = {drawable, drawable};
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);

        } catch (final Exception ignored) {
        }
    }
}
