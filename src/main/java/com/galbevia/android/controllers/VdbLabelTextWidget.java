/*
 * Label text view that takes its text color from the hosting activity's palette and picks a
 * bundled typeface from XML attributes. Each constructor loads the palette through
 * ViewUtils.getActivity first, because setCustomSettings reads it. The attribute constructors then
 * run setFont and setCustomSettings, while the one-argument constructor applies neither.
 * setTextToDial turns the whole text into one underlined link that opens the phone dialer.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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

public class VdbLabelTextWidget extends AppCompatTextView {

    private boolean mLightFont;
    private VdbColors vdbColors;
    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";


    /**
     * Built from code, so this keeps the inherited typeface and text color; only the palette is
     * loaded.
     */
    public VdbLabelTextWidget(Context context) {
        super(context);
        vdbColors = ViewUtils.getActivity(context).mColors;
    }

    public VdbLabelTextWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setFont(context, attrs);
        setCustomSettings();
    }

    public VdbLabelTextWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vdbColors = ViewUtils.getActivity(context).mColors;
        setFont(context, attrs);
        setCustomSettings();
    }


    private void setCustomSettings() {
        setTextColor(vdbColors.main_bg_font_label_color);

    }

    private void setFont(Context context, final AttributeSet attrs) {
        TypedArray a =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.VdbTextOptions, 0, 0);
        // When no_font is true the method returns before touching the typeface, so mLightFont
        // stays false and setTextStyle later uses the regular face.
        boolean noFont = a.getBoolean(R.styleable.VdbTextOptions_no_font, false);

        if (noFont) return;

        mLightFont = a.getBoolean(R.styleable.VdbTextOptions_light_font, false);
        if (!isInEditMode()) {
            if (mLightFont) {
                setTypeface(getTypefaceLight(context));
            } else {
                // Reads only the android:textStyle flag written on the XML tag, with 0 (normal)
                // when it is absent.
                int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
                setTypeface(getTypeface(context, textStyle));
            }
        }
    }

    private Typeface getTypeface(Context context, int textStyle){
        // BOLD (1) picks the bold file and ITALIC (2) the light file; BOLD|ITALIC (3) matches
        // neither case and gets the regular file.
        switch (textStyle) {
            case Typeface.BOLD:
                return TypefaceCache.getFont(context, "fonts/Oswald-Bold.otf");
            case Typeface.ITALIC:
                return TypefaceCache.getFont(context, "fonts/Oswald-Light.otf");
            default:
                return TypefaceCache.getFont(context, "fonts/Oswald-Regular.otf");
        }
    }

    private Typeface getTypefaceLight(Context context){
        return TypefaceCache.getFont(context, "fonts/Oswald-Light.otf");
    }


    public void setBold() {
        // Passes BOLD, so this applies the bold face.
        Typeface typeface = getTypeface(getContext(), Typeface.BOLD);
        setTypeface(typeface);
    }

    public void setTextStyle(final int style) {
        // The base face is light or regular, never the bold file; the style flag is then applied
        // on top of it by the platform.
        Typeface typeface = mLightFont?getTypefaceLight(getContext()):getTypeface(getContext(), 0);
        setTypeface(typeface, style);
    }


    public void setTextToDial(final String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        SpannableString spanString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Open the dialer with the number prefilled
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, and the call is
                // still left to the user; the text is appended after tel: unchanged.
                callIntent.setData(Uri.parse("tel:" + text));
                getContext().startActivity(callIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is set, so the span keeps the view's own text color rather
                // than a link color.
                ds.setUnderlineText(true);
            }
        };

        spanString.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setText(spanString);
        // LinkMovementMethod routes touches to the ClickableSpan; without it onClick would never
        // run.
        setMovementMethod(LinkMovementMethod.getInstance());

    }

}
