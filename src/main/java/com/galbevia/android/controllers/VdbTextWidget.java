/*
 * Renders text with the app's color palette and custom fonts, pulling the palette from the hosting
 * activity at construction. When inflated from XML, setFont reads the widget's styleable
 * attributes into the color and font fields, and setCustomSettings then uses those fields to pick
 * colors, so the two must run in that order. Typeface choice goes through getTypeface and
 * getTypefaceLight, which load Oswald assets through TypefaceCache, while the public setters let
 * callers switch weight or turn the text into a tap-to-dial link afterwards.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class VdbTextWidget extends androidx.appcompat.widget.AppCompatTextView {

    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    /**
     * Palette taken from the activity that owns the context; every color lookup in this class
     * reads from it.
     */
    private VdbColors vdbColors;
    private boolean customizeTextColor;
    /**
     * Palette key naming a background tint; only three names are recognised, and any other name
     * leaves the background untouched.
     */
    private String customBackgroundColor;
    /**
     * Code from 1 to 14 selecting a palette text color; 0 means no override.
     */
    private int customTextColor;
    private static final int MAIN_BG_FONT_LABEL_COLOR = 1;
    private static final int MENU_BG_FONT_COLOR = 2;
    private static final int OPTION_ON_FONT_COLOR = 3;
    private static final int GLOBAL_MAIN_BG_FONT_COLOR = 4;
    private static final int GLOBAL_FAILURE_FONT_COLOR = 5;
    private static final int GLOBAL_MAIN_BG_FONT_LABEL_COLOR = 6;
    private static final int GLOBAL_FILTER_HEADER_BG_FONT_COLOR = 7;
    private static final int GLOBAL_FILTER_HEADER_BG_ACTION_COLOR = 8;
    private static final int GLOBAL_FILTER_LIST_BG_FONT_COLOR = 9;
    private static final int GLOBAL_FILTER_LIST_BG_LABEL_COLOR = 10;
    private static final int GLOBAL_CAROUSEL_BG_FONT_COLOR = 11;
    private static final int POPUP_BG_FONT_COLOR = 12;
    private static final int GLOBAL_AUCTION_CARD_FONT_COLOR = 13;
    private static final int GLOBAL_AUCTION_CARD_LABEL_COLOR = 14;
    private boolean mRobotoFamily;
    private static final int ROBOTO_REGULAR = 0;
    private static final int ROBOTO_BOLD = 1;
    private static final int ROBOTO_MEDIUM = 2;
    private int mRobotoTextStyle;
    private boolean mLightFont;

    public VdbTextWidget(Context context) {
        super(context);
        // This constructor reads no attributes, so neither the fonts nor the default palette color
        // are applied here.
        vdbColors = ViewUtils.getActivity(context).mColors;
    }

    public VdbTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        // setFont must run first because it fills the fields that setCustomSettings reads.
        setFont(context, attrs);
        setCustomSettings();
    }

    public VdbTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setFont(context, attrs);
        setCustomSettings();
    }

    private void setCustomSettings() {
        // customizeTextColor defaults to true, so every XML-inflated instance gets palette colors
        // unless the attribute turns them off.
        if (customizeTextColor) {
            setTextColor(vdbColors.main_bg_font_color);//set default font color
            setLinkTextColor(vdbColors.main_bg_font_color);
            // Zero means no tint, so a palette entry that is itself 0 (fully transparent) is
            // treated the same as no entry.
            int bgColor = 0;
            if (customBackgroundColor != null) {
                switch (customBackgroundColor) {
                    case "main_bg_highlight":
                        bgColor = vdbColors.main_bg_highlight;
                        break;
                    case "menu_bg_color":
                        bgColor = vdbColors.menu_bg_color;
                        break;
                    case "global_main_bg_highlight":
                        bgColor = vdbColors.global_main_bg_highlight;
                        break;
                }
            }
            if (bgColor != 0) {
                // The drawable is mutated before the filter is set, so the tint does not spread to
                // other views sharing the same background drawable; SRC_OVER paints the palette
                // color over it.
                getBackground().mutate().setColorFilter(bgColor, PorterDuff.Mode.SRC_OVER);
            }
            if (customTextColor != 0) {
                int textColor = 0;
                // A code outside 1 to 14 matches no case, textColor stays 0, and the default color
                // set above remains; for example, code 3 selects option_btn_on_font_color.
                switch (customTextColor) {
                    case MAIN_BG_FONT_LABEL_COLOR:
                        textColor = vdbColors.main_bg_font_label_color;
                        break;
                    case MENU_BG_FONT_COLOR:
                        textColor = vdbColors.menu_bg_font_color;
                        break;
                    case OPTION_ON_FONT_COLOR:
                        textColor = vdbColors.option_btn_on_font_color;
                        break;
                    case GLOBAL_MAIN_BG_FONT_COLOR:
                        textColor = vdbColors.global_main_bg_font_color;
                        break;
                    case GLOBAL_FAILURE_FONT_COLOR:
                        textColor = vdbColors.global_failure_font_color;
                        break;
                    case GLOBAL_MAIN_BG_FONT_LABEL_COLOR:
                        textColor = vdbColors.global_main_bg_font_label_color;
                        break;
                    case GLOBAL_FILTER_HEADER_BG_FONT_COLOR:
                        textColor = vdbColors.global_filter_header_bg_font_color;
                        break;
                    case GLOBAL_FILTER_HEADER_BG_ACTION_COLOR:
                        textColor = vdbColors.global_filter_header_bg_action_color;
                        break;
                    case GLOBAL_FILTER_LIST_BG_FONT_COLOR:
                        textColor = vdbColors.global_filter_list_bg_font_color;
                        break;
                    case GLOBAL_FILTER_LIST_BG_LABEL_COLOR:
                        textColor = vdbColors.global_filter_list_bg_label_color;
                        break;
                    case GLOBAL_CAROUSEL_BG_FONT_COLOR:
                        textColor = vdbColors.global_carousel_bg_font_color;
                        break;
                    case POPUP_BG_FONT_COLOR:
                        textColor = vdbColors.popup_bg_font_color;
                        break;
                    case GLOBAL_AUCTION_CARD_FONT_COLOR:
                        textColor = vdbColors.global_auction_card_font_color;
                        break;
                    case GLOBAL_AUCTION_CARD_LABEL_COLOR:
                        textColor = vdbColors.global_auction_card_label_color;
                        break;
                }
                if (textColor != 0)
                    setTextColor(textColor);
            }
        }
    }

    private void setFont(Context context, AttributeSet attrs) {
        // Attributes are resolved without a default style attribute or resource, so only values
        // from the layout tag and the theme reach this array.
        TypedArray array = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.VdbTextOptions, 0, 0);
        // Reading flags by styleable index ties this method to the attribute order declared in
        // VdbTextOptions.
        boolean ignoreFont = array.getBoolean(7, false);
        customizeTextColor =
                array.getBoolean(2, true);
        customBackgroundColor = array.getString(1);
        customTextColor = array.getInt(0, 0);
        mRobotoFamily = array.getBoolean(4, false);
        mRobotoTextStyle = array.getInt(6,
                0);
        // The Roboto branch returns before the ignore and light flags are checked, so those flags
        // have no effect here; a style value other than 0, 1 or 2 leaves the inherited typeface
        // unchanged.
        if (mRobotoFamily) {
            switch (mRobotoTextStyle) {
                case ROBOTO_REGULAR:
                    setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case ROBOTO_BOLD:
                    setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case ROBOTO_MEDIUM:
                    setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    break;
            }
            return;
        }
        // Returning here also leaves mLightFont false, so a later setTextStyle call uses the
        // regular face.
        if (ignoreFont) return;
        mLightFont = array.getBoolean(5, false);

        // Asset fonts are skipped in the layout editor preview, where the default typeface is
        // shown instead.
        if (!isInEditMode()) {
            if (mLightFont) {
                setTypeface(getTypefaceLight(context));
            } else {
                setTypeface(
                        getTypeface(
                                context,
                                attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0)));
            }
        }
    }

    /**
     * Maps a Typeface style constant to an Oswald asset. ITALIC maps to the light face, and
     * BOLD_ITALIC (3) falls through to default, so textStyle="bold|italic" gives the regular face.
     */
    private Typeface getTypeface(Context context, int type) {
        switch (type) {
            case Typeface.BOLD:
                return (TypefaceCache.getFont(context, "fonts/Oswald-Bold.otf"));

            case Typeface.NORMAL:
            default:
                return (TypefaceCache.getFont(context, "fonts/Oswald-Regular.otf"));

            case Typeface.ITALIC:
                return (TypefaceCache.getFont(context, "fonts/Oswald-Light.otf"));
        }
    }

    private Typeface getTypefaceLight(Context context) {
        return (TypefaceCache.getFont(context, "fonts/Oswald-Light.otf"));
    }

    /**
     * Applies Oswald bold.
     */
    public void setBold() {
        setTypeface(getTypeface(getContext(), Typeface.BOLD));
    }

    /**
     * The base face is light or regular depending on mLightFont, and the style argument is then
     * applied by TextView on top of it, which can produce synthetic bold or italic.
     */
    public void setTextStyle(int style) {
        setTypeface(
                (getTypeface(
                        getContext(), mLightFont ? Typeface.ITALIC : Typeface.NORMAL)),
                style);
    }

    /**
     * Makes the whole text one tappable span that opens the dialer with "tel:" plus the raw text;
     * null or empty input leaves the current text as it is.
     */
    public void setTextToDial(final String text) {
        if (text != null && !text.isEmpty()) {
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + text));
                            // Starting the activity from the view's context needs an activity
                            // context; a non-activity context would need FLAG_ACTIVITY_NEW_TASK.
                            getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // super is not called, so the link color is not applied and the span
                            // keeps the normal text color with only an underline.
                            ds.setUnderlineText(true);
                        }
                    },
                    0,
                    text.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            setText(spannable);
            // Without LinkMovementMethod, taps never reach the ClickableSpan.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setLightFont() {
        setTypeface(getTypefaceLight(getContext()));
    }
}
