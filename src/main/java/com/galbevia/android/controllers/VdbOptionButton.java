/*
 * Button whose background and text colors come from the activity palette and change with its
 * state. The attribute constructor sets the font from android:textStyle and reads the
 * vdbButtonOptions attributes. It may then swap in the light font and shrink a second text line
 * before building the state colors. setCustomSettings clones the current background once per state
 * and tints each clone, so the button needs a background before it runs. setBgDrawable replaces
 * that background and builds the colors again.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.Button;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbOptionButton extends Button {

    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    private StateListDrawable vdbDrawable;
    private int[] statePressedArray = {android.R.attr.state_pressed};
    private int[] stateEnabledArray = {android.R.attr.state_enabled};
    private int[] stateSelectedArray = {android.R.attr.state_selected};
    private int[] stateActivatedArray = {android.R.attr.state_activated};
    private int[] checkedStateArray = {android.R.attr.state_checked};
    /**
     * Blend mode passed to the CustomSettings color helpers; it stays SRC_OVER unless the XML asks
     * for SRC_ATOP.
     */
    private PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_OVER;
    private VdbColors vdbColors;
    private int optionBackground;

    public VdbOptionButton(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;

        setCustomSettings();
    }

    public VdbOptionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;

        setFont(context, attrs);

        TypedArray a =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.vdbButtonOptions, 0, 0);

        boolean enlargeSecondLine = a.getBoolean(R.styleable.vdbButtonOptions_secondlineenlarged, true);
        boolean lightFont = a.getBoolean(R.styleable.vdbButtonOptions_lightfont, false);
        // Coloring runs when disableColoring is true, which is also the default when the attribute
        // is absent.
        boolean buttonColoring = a.getBoolean(R.styleable.vdbButtonOptions_disableColoring, true);
        optionBackground = a.getResourceId(R.styleable.vdbButtonOptions_option_bg, 0);

        String porterDuffModeString = a.getString(R.styleable.vdbButtonOptions_porterDuffMode);

        // Any string other than SRC_ATOP falls back to SRC_OVER, and a missing string keeps the
        // field's initial SRC_OVER.
        if (!TextUtils.isEmpty(porterDuffModeString)) {
            switch (porterDuffModeString) {
                case "SRC_ATOP":
                    porterDuffMode = PorterDuff.Mode.SRC_ATOP;
                    break;
                default:
                    porterDuffMode = PorterDuff.Mode.SRC_OVER;
                    break;
            }
        }

        // Set custom settings
        if (lightFont) {
            // Applied after setFont, so lightfont overrides the face chosen from textStyle.
            setTypeface(TypefaceCache.getFont(context, "fonts/Oswald-Light.otf"));
        }
        setTextSize(enlargeSecondLine);

        if (buttonColoring) {
            setCustomSettings();
        }
    }

    public void setBgDrawable(Drawable bgDrawable){
        super.setBackground(bgDrawable);
        // Clearing optionBackground stops setCustomSettings from replacing the given drawable with
        // the XML option_bg resource.
        optionBackground = 0;
        setCustomSettings();
    }


    private void setCustomSettings() {

        if(optionBackground != 0){
            this.setBackgroundResource(optionBackground);
        }


        vdbDrawable = new StateListDrawable();

        Drawable current = this.getBackground();
        // Each state gets its own copy from the constant state so that each copy can carry a
        // different color filter; the original drawable serves the enabled state.
        Drawable pressed = current.getConstantState().newDrawable();
        Drawable active = current.getConstantState().newDrawable();
        Drawable selected = current.getConstantState().newDrawable();
        Drawable checked = current.getConstantState().newDrawable();

        Drawable currentColorFilter = CustomSettings.setOptionButtonOffColor(current, porterDuffMode, vdbColors);
        Drawable pressedColorFilter = CustomSettings.setOptionButtonOnColor(pressed, porterDuffMode, vdbColors);
        Drawable activeColorFilter = CustomSettings.setOptionButtonOnColor(active, porterDuffMode, vdbColors);
        Drawable selectedColorFilter = CustomSettings.setOptionButtonOnColor(selected, porterDuffMode, vdbColors);
        Drawable checkedColorFilter = CustomSettings.setOptionButtonOnColor(checked, porterDuffMode, vdbColors);

        // StateListDrawable picks the first entry whose states all match, so this order sets
        // priority: selected, then activated, checked, pressed, and plain enabled last; a selected
        // button that is pressed shows the selected drawable.
        vdbDrawable.addState(stateSelectedArray, selectedColorFilter);
        vdbDrawable.addState(stateActivatedArray, activeColorFilter);
        vdbDrawable.addState(checkedStateArray, checkedColorFilter);
        vdbDrawable.addState(statePressedArray, pressedColorFilter);
        vdbDrawable.addState(stateEnabledArray, currentColorFilter);

        // Rows follow the drawable states in the same order, so the text takes the on color in
        // every state where the background is tinted as on.
        int[][] states = new int[][] {
                stateSelectedArray,   // idx 0
                stateActivatedArray,  // idx 1
                checkedStateArray,    //idx 2
                statePressedArray,    // pressed
                stateEnabledArray,    // enabled
        };

        int fontOnColor = vdbColors.option_btn_on_font_color;
        int fontOffColor = vdbColors.option_btn_off_font_color;

        int[] colors = new int[] {
                fontOnColor,  // idx 0
                fontOnColor,  // idx 1
                fontOnColor,  // idx 2
                fontOnColor,  // pressed
                fontOffColor, // enabled
        };

        ColorStateList myList = new ColorStateList(states, colors);
        setTextColor(myList);
        setBackground(vdbDrawable);

    }

    private void setFont(Context context, final AttributeSet attrs) {
        if (!isInEditMode()) {
            int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
            setTypeface(getTypeface(context, textStyle));
        }
    }

    private void setTextSize(boolean enlarged) {
        // Splits on newline; with enlarged true and a second line present, the text becomes the
        // first line, a newline and the second line at 10dip, so a third line is not carried into
        // the new text; otherwise the text is left untouched.
        String line = getText().toString();

        String[] seperated = line.split("\n");

        SpannableString firstLine = new SpannableString(seperated[0]);

        // Shrink the second line, if there is one
        if (seperated.length > 1 && enlarged) {
            SpannableString secondLine = new SpannableString(seperated[1]);
            secondLine.setSpan(new AbsoluteSizeSpan(10, true), 0, secondLine.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            setText(TextUtils.concat(firstLine, "\n", secondLine));
        }
    }


    /**
     * Same mapping as the label widget: BOLD to the bold file, ITALIC to the light file, anything
     * else to regular.
     */
    private Typeface getTypeface(Context context, int textStyle){
        switch (textStyle) {
            case Typeface.BOLD:
                return TypefaceCache.getFont(context, "fonts/Oswald-Bold.otf");
            case Typeface.ITALIC:
                return TypefaceCache.getFont(context, "fonts/Oswald-Light.otf");
            default:
                return TypefaceCache.getFont(context, "fonts/Oswald-Regular.otf");
        }
    }
}
