/*
 * Builds a key/value row by inflating a layout whose first child is a group holding a key text
 * view and a value view, then styling both from XML attributes or constructor arguments. Every
 * constructor fills the fields first and then calls initialize, which reads them once to apply
 * size, style, alignment, caps, text, colors, ellipsizing and link detection, and ends with
 * setCustomSettings applying the activity's VdbColors. The value view is either an EditText that
 * reports changes through OnTextChanged or a read-only text that forwards taps to OnClickListener.
 * Most later setters act directly on the two inflated views.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

public class InfoWidget extends LinearLayout {
    /**
     * Codes for the customKeyColor and customValueColor attributes, where 0 means none;
     * GLOBAL_MAIN_BG_FONT_COLOR and GLOBAL_MAIN_BG_FONT_LABEL_COLOR share 2, which
     * setCustomSettings reads as the label color for the key and the font color for the value.
     */
    public static final int DROP_DOWN_ACTIVE_FONT_COLOR = 1;
    public static final int GLOBAL_MAIN_BG_FONT_COLOR = 2;
    public static final int GLOBAL_MAIN_BG_FONT_LABEL_COLOR = 2;

    private TextView mKeyTextView;
    private TextView mValueTextView;
    private String keyText, valueText, autoLink;
    private boolean hideKey, hideLink = false;
    private int infoColor, infoLayout, infoValueColor, infoKeyColor = 0;
    private String keyTextStyle, valueTextStyle;
    private float keyTextSize, keyWidth, valueTextSize = 0;
    private boolean valueTextAllCaps, keyTextAllCaps = false;
    private boolean infoClickable = true;
    private boolean emailWithBody;
    private OnClickListener mClickListener;
    private String keyTextAlignment, valueTextAlignment;
    /**
     * Shown by setValueText in place of empty text; the XML constructor overwrites it with the
     * attribute value, which may be null.
     */
    private String defaultValue = "";
    private OnTextChanged mListener;
    /**
     * Ellipsize mode name read through setEllipsize(String) during initialize: null gives marquee,
     * while an empty string leaves the view's own setting.
     */
    public String valueEllipsize;

    public InfoWidget(Context context) {
        super(context, null);
        // vdbColors must be set before initialize, because setCustomSettings reads it at the end
        // of initialize.
        vdbColors = ViewUtils.getActivity(context).mColors;
        // 0 makes initialize use the default diamod_info_item layout.
        infoLayout = 0;
        initialize(context);
    }

    public InfoWidget(Context context, int infoLayoutId) {
        super(context, null);
        vdbColors = ViewUtils.getActivity(context).mColors;
        infoLayout = infoLayoutId;
        initialize(context);
    }

    public InfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        // Attributes are read by numeric index into the infoOptions styleable array, so each index
        // must stay matched to that styleable's entries.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.infoOptions, 0, 0);
        keyText = a.getString(12);
        valueText = a.getString(20);
        hideKey = a.getBoolean(4, false);
        hideLink = a.getBoolean(5, false);
        autoLink = a.getString(6);
        infoColor = a.getColor(9, 0);
        infoLayout = a.getResourceId(19, 0);
        infoKeyColor = a.getColor(13, 0);
        infoValueColor = a.getColor(21, 0);
        keyTextStyle = a.getString(17);
        valueTextStyle = a.getString(26);
        // getDimension returns pixels; dividing by density turns a 16dp size at density 2 (32px)
        // back into 16, which setTextSize(float) then treats as sp.
        keyTextSize = a.getDimension(16, 0);
        keyTextSize = (keyTextSize / getResources().getDisplayMetrics().density);
        // Kept in pixels and later passed to setKeyWidth, which truncates it to int.
        keyWidth = a.getDimension(18, 0);
        valueTextSize = a.getDimension(25, 0);
        valueTextSize = (valueTextSize / getResources().getDisplayMetrics().density);
        keyTextAllCaps = a.getBoolean(15, false);
        valueTextAllCaps = a.getBoolean(24, false);
        keyTextAlignment = a.getString(14);
        valueTextAlignment = a.getString(23);
        valueEllipsize = a.getString(11);
        a.getInteger(22, Gravity.START);
        emailWithBody = a.getBoolean(3, false);
        infoClickable = a.getBoolean(8, true);
        defaultValue = a.getString(10);
        customInfoWidgetBackgroundColor = a.getString(0);
        customKeyColor = a.getColor(1, 0);
        customValueColor = a.getColor(2, 0);
        // Recycled once every value is copied into a field, since a TypedArray may not be used
        // after recycle; initialize reads only the fields.
        a.recycle();
        initialize(context);
    }

    private VdbColors vdbColors;

    private String customInfoWidgetBackgroundColor;
    private int customKeyColor;
    private int customValueColor;

    /**
     * Runs once from each constructor and reads the fields they filled; a custom layout must keep
     * the key view at index 0 and the value view at index 1 of its first child.
     */
    private void initialize(Context context) {
        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(inflaterService);

        int layout = R.layout.diamod_info_item;
        if (infoLayout != 0)
            layout = infoLayout;

        inflater.inflate(layout, this, true);
        // The inflated layout's root is the only child added here, so index 0 is that root group.
        ViewGroup generalInfoLayout = (ViewGroup) getChildAt(0);
        // The key view must be a VdbTextWidget, since it is cast here and again for setTextStyle.
        mKeyTextView = (VdbTextWidget) generalInfoLayout.getChildAt(0);
        // -1 repeats the marquee without limit, and a TextView scrolls its marquee only while it
        // is selected.
        mKeyTextView.setMarqueeRepeatLimit(-1);
        mKeyTextView.setSelected(true);

        if (keyTextSize != 0)
            mKeyTextView.setTextSize(keyTextSize);
        if (!TextUtils.isEmpty(keyTextStyle)) {
            ((VdbTextWidget) mKeyTextView).setTextStyle(getTextStyleFromString(keyTextStyle));
        }
        if (keyWidth != 0)
            setKeyWidth(keyWidth);

        setTextAlignment(mKeyTextView, keyTextAlignment);

        mKeyTextView.setAllCaps(keyTextAllCaps);
        mKeyTextView.setText(keyText);

        if (hideKey) {
            mKeyTextView.setVisibility(GONE);
        }

        // EditText is checked before TextView because an EditText is itself a TextView and would
        // otherwise match the second branch.
        if (generalInfoLayout.getChildAt(1) instanceof EditText) {
            mValueTextView = (EditText) generalInfoLayout.getChildAt(1);
            mValueTextView.clearFocus();

            mValueTextView.addTextChangedListener(new TextWatcher() {
                // Set while afterTextChanged edits the text, so the change it triggers does not
                // strip again.
                private boolean isEditing = false;
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                    if(mListener != null){
                        String value = sequence.toString();
                        // An empty field or a lone decimal point is reported as "0", e.g. typing
                        // "." sends "0".
                        if(value.isEmpty() || value.equals("."))
                            value = "0";

                        mListener.textChanged(value);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text is replaced by a single "0", and a leading 0 is removed as soon
                    // as more is typed, so "05" becomes "5".
                    if (editable.length() == 0) {
                        editable.append("0");
                    } else if (!isEditing && editable.charAt(0) == '0') {
                        isEditing = true;
                        editable.replace(0, 1, "");
                        isEditing = false;
                    }
                }
            });
        } else if (generalInfoLayout.getChildAt(1) instanceof TextView) {
            mValueTextView = (TextView) generalInfoLayout.getChildAt(1);
            mValueTextView.setMarqueeRepeatLimit(-1);
            mValueTextView.setSelected(true);

            // Null also reaches setEllipsize and becomes MARQUEE; only an empty string skips it
            // and keeps the layout's own ellipsize.
            if (!TextUtils.isEmpty(valueEllipsize) || valueEllipsize == null) {

                setEllipsize(valueEllipsize);
            }

            // Unlike the key, the value view may be a plain TextView, so the cast is guarded.
            if (!TextUtils.isEmpty(valueTextStyle) && mValueTextView instanceof VdbTextWidget) {
                ((VdbTextWidget) mValueTextView).setTextStyle(getTextStyleFromString(valueTextStyle));
            }

            setTextAlignment(mValueTextView, valueTextAlignment);

            // The listener is installed at inflate time but reads mClickListener on each tap, so
            // setOnClickListener may be called later.
            if (infoClickable) {
                mValueTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mClickListener != null)
                            mClickListener.onClicked();
                    }
                });
            }
        }
        if(valueTextSize != 0)
            mValueTextView.setTextSize(valueTextSize);

        mValueTextView.setAllCaps(valueTextAllCaps);
        mValueTextView.setText(valueText);

        // infoColor colors both views, then infoKeyColor and infoValueColor override each side
        // when non-zero.
        if (infoColor != 0) {
            mKeyTextView.setTextColor(infoColor);
            mValueTextView.setTextColor(infoColor);
        }

        if (infoKeyColor != 0) {
            mKeyTextView.setTextColor(infoKeyColor);
        }

        if (infoValueColor != 0) {
            mValueTextView.setTextColor(infoValueColor);
        }

        // Link detection is skipped for hidden links and for email-with-body rows, whose text
        // setValueText underlines instead.
        if (!hideLink && !emailWithBody) {
            // An empty autoLink turns detection off, the four known names pick one link type
            // ignoring case, and any other value detects all types.
            int mask = TextUtils.isEmpty(autoLink) ? 0 :
                    autoLink.equalsIgnoreCase("email") ? Linkify.EMAIL_ADDRESSES :
                            autoLink.equalsIgnoreCase("phone") ? Linkify.PHONE_NUMBERS :
                                    autoLink.equalsIgnoreCase("map") ? Linkify.MAP_ADDRESSES :
                                            autoLink.equalsIgnoreCase("url") ? Linkify.WEB_URLS : Linkify.ALL;
            mValueTextView.setAutoLinkMask(mask);
        }

        // Runs last, so the theme colors it sets replace the colors applied above.
        setCustomSettings();

    }

    /**
     * Sets key and value to the theme's label and font colors, then applies the custom color
     * codes; a code matching no case leaves the theme color.
     */
    private void setCustomSettings(){
        mKeyTextView.setTextColor(vdbColors.main_bg_font_label_color);
        mValueTextView.setTextColor(vdbColors.main_bg_font_color);

        if(customKeyColor != 0){
            switch (customKeyColor){
                case DROP_DOWN_ACTIVE_FONT_COLOR:
                    mKeyTextView.setTextColor(vdbColors.drop_menu_active_font_color);
                    break;
                case GLOBAL_MAIN_BG_FONT_LABEL_COLOR:
                    mKeyTextView.setTextColor(vdbColors.global_main_bg_font_label_color);
                    break;
            }
        }

        if(customValueColor != 0){
            switch (customValueColor){
                case DROP_DOWN_ACTIVE_FONT_COLOR:
                    mValueTextView.setTextColor(vdbColors.drop_menu_active_font_color);
                    break;
                case GLOBAL_MAIN_BG_FONT_COLOR:
                    mValueTextView.setTextColor(vdbColors.global_main_bg_font_color);
                    break;
            }
        }

        // Only the name "main_bg_highlight" maps to a color; other names leave color at 0 and the
        // background untouched.
        if(customInfoWidgetBackgroundColor != null){
            int color = 0;
            switch (customInfoWidgetBackgroundColor){
                case "main_bg_highlight":
                    color = vdbColors.main_bg_highlight;
                    break;
            }

            // mutate() gives this view its own drawable state so the filter does not reach other
            // views sharing the same background; SRC_OVER draws the color over it.
            if(color != 0)
                getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        }
    }

    /**
     * Only stores the name, which setEllipsize(String) reads during initialize.
     */
    public void setValueEllipsize(String ellipsize){
        valueEllipsize = ellipsize;
    }

    private void setEllipsize(String value){
        // Names are matched ignoring case, "@null" turns ellipsizing off, and any unknown name
        // falls back to MARQUEE.
        TextUtils.TruncateAt ellipsize = value == null ? TextUtils.TruncateAt.MARQUEE :
                value.equalsIgnoreCase("@null") ? null :
                        value.equalsIgnoreCase("end") ? TextUtils.TruncateAt.END :
                                value.equalsIgnoreCase("middle") ? TextUtils.TruncateAt.MIDDLE :
                                        value.equalsIgnoreCase("start") ? TextUtils.TruncateAt.START :
                                                TextUtils.TruncateAt.MARQUEE;

       setEllipsize(ellipsize);
    }

    public void setEllipsize(TextUtils.TruncateAt ellipi){
        // Single-line mode is on whenever a mode is given and off for null, so null also lets the
        // text wrap.
        mValueTextView.setSingleLine(ellipi != null);
        mValueTextView.setEllipsize(ellipi);
    }

    public void disableMarquee(boolean disable){
        // Passing true lets the value wrap over several lines with no ellipsis.
        setEllipsize(disable ? null : TextUtils.TruncateAt.MARQUEE);;
    }

    public void setMultiLine(){
        mValueTextView.setSingleLine(false);
        mValueTextView.setEllipsize(null);
    }

    /**
     * Alignment rules apply only when the view sits in a RelativeLayout; an empty value adds no
     * rule, and an unrecognized one adds ALIGN_PARENT_LEFT.
     */
    private void setTextAlignment(TextView textView, String alignment){
        if(textView == null)
            return;

        ViewGroup.LayoutParams params = textView.getLayoutParams();

        if(params instanceof RelativeLayout.LayoutParams){
            // default alignment is parent left
            if(!TextUtils.isEmpty(alignment)){

                int align = alignment.equalsIgnoreCase("center") ? RelativeLayout.CENTER_IN_PARENT :
                        alignment.equalsIgnoreCase("center_horizontal") ? RelativeLayout.CENTER_HORIZONTAL :
                                alignment.equalsIgnoreCase("center_vertical") ? RelativeLayout.CENTER_VERTICAL :
                                        RelativeLayout.ALIGN_PARENT_LEFT;

                ((RelativeLayout.LayoutParams) params).addRule(align, RelativeLayout.TRUE);
            }
        }
    }

    /**
     * Returns the Typeface style numbers: 0 normal, 1 bold, 2 italic, 3 bold and italic in either
     * order; anything else gives 0.
     */
    private int getTextStyleFromString(String value) {
        int styleValue = value.equalsIgnoreCase("normal") ? 0 : value.equalsIgnoreCase("bold") ? 1 : value.equalsIgnoreCase("italic") ? 2 : value.equalsIgnoreCase("bold|italic") ? 3 : value.equalsIgnoreCase("italic|bold") ? 3 : 0;
        return styleValue;
    }

    /**
     * Overloads View.setOnClickListener with this class's own interface and replaces any earlier
     * listener; it is called only from taps on a read-only value view built with infoClickable on.
     */
    public void setOnClickListener(OnClickListener clickListener){
        mClickListener = clickListener;
    }

    public void setKeyText(String keyText){
        // Makes the key visible again, undoing hideKey or the hideKey attribute.
        mKeyTextView.setVisibility(VISIBLE);
        mKeyTextView.setText(keyText);
    }

    public void hideKey(){
        mKeyTextView.setVisibility(GONE);
    }

    public void setDefaultValue(String defaultValue){
        this.defaultValue = defaultValue;
    }

    /**
     * Normal rows show defaultValue for empty text, while email-with-body rows underline the text
     * and ignore empty input, keeping what was shown.
     */
    public void setValueText(String valueText){
        if(!emailWithBody) {
            if (TextUtils.isEmpty(valueText))
                valueText = defaultValue;
            mValueTextView.setText(valueText);
        }
        else if(!TextUtils.isEmpty(valueText)){
            SpannableString content = new SpannableString(valueText);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

            mValueTextView.setText(content);
        }
    }

    /**
     * A VdbTextWidget handles dialing text itself; other value views just get the plain text.
     */
    public void setTextToDial(String valueText){
        if(mValueTextView instanceof VdbTextWidget) {
            ((VdbTextWidget) mValueTextView).setTextToDial(valueText);
        }
        else
            mValueTextView.setText(valueText);
    }

    public String getValueText(){
        return mValueTextView.getText().toString();
    }

    public View getValueView(){
        return mValueTextView;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Moves focus into the value view before the widget's own focus request, so focusing the
        // row focuses its field.
        mValueTextView.requestFocus();

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setKeyTextColor(int color){
        mKeyTextView.setTextColor(color);
    }

    public void setValueTextColor(int color){
        mValueTextView.setTextColor(color);
    }

    /**
     * The pixel width is truncated to int and passed through ViewUtils.parseDpValues before it is
     * set; nothing happens before the key view exists.
     */
    public void setKeyWidth(float width){
        if(mKeyTextView != null) {
            ViewGroup.LayoutParams params = mKeyTextView.getLayoutParams();
            params.width = ViewUtils.parseDpValues((int) width);
            mKeyTextView.setLayoutParams(params);
        }
    }

    /**
     * The size is in sp, as with TextView.setTextSize(float).
     */
    public void setKeyTextSize(float textSize){
        if(mKeyTextView != null) {
            mKeyTextView.setTextSize(textSize);
        }
    }

    public void setValueTextSize(float textSize){
        if(mValueTextView != null) {
            mValueTextView.setTextSize(textSize);
        }
    }

    /**
     * Only stores the layout id that initialize reads.
     */
    public void setInfoLayout(int layout){
        infoLayout = layout;
    }

    public void setFontLightForValue(){
        if(mValueTextView instanceof VdbTextWidget)
            ((VdbTextWidget)mValueTextView).setLightFont();
    }

    public void setValueTextMaxLines(int maxLines){
        if(mValueTextView != null) {
            mValueTextView.setMaxLines(maxLines);
            // Also sets END ellipsizing so text beyond maxLines ends with an ellipsis.
            mValueTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public TextView getValueTextView(){
        return mValueTextView;
    }

    public interface OnClickListener{
        void onClicked();
    }

    /**
     * Receives the value field's text on each change, with empty text or "." sent as "0".
     */
    public interface OnTextChanged{
        void textChanged(String text);
    }
}
