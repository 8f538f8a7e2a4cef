/*
 * Builds an input field from an inflated layout, either input_field_layout or one named by
 * attribute. The layout holds an edit text plus an optional title, subtitle, prefix, suffix,
 * header and two icons, and their colors change with focus. The constructor reads the attributes,
 * inflates, tags each child with this view's tag, and makes two independent copies of the
 * background and of each icon drawable, one for the idle look and one for the focused look;
 * setCustomSettings colors both. Focus changes on the edit text swap these copies through
 * setFocusResources and then notify the registered focus listeners. Taps on the root focus the
 * edit text, show the keyboard and notify the click listeners.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class VdbInputField extends FrameLayout{
    VdbEditTextWidget inputFieldEditText;
    ImageView inputFieldActionIcon;
    private VdbTextWidget primaryTextWidget;
    View rootView;
    private VdbTextWidget secondaryTextWidget;
    private VdbTextWidget prefixTextWidget;
    private VdbTextWidget suffixTextWidget;
    private VdbTextWidget mInputFieldHeaderTextWidget;
    ImageView inputFieldDisplayIcon;
    /**
     * The first is the view's own background made mutable; the second is an independent copy built
     * from its constant state, so coloring one does not recolor the other.
     */
    private GradientDrawable defaultBackgroundDrawable;
    private GradientDrawable activeBackgroundDrawable;
    private Drawable defaultActionIconDrawable;
    private Drawable activeActionIconDrawable;
    private Drawable defaultDisplayIconDrawable;
    private Drawable activeDisplayIconDrawable;
    private boolean showInputPrefix, showInputSuffix;
    /**
     * Values of primaryTextColor; getPrimaryTextColor treats any other value like the static
     * color.
     */
    private final static int INPUT_FIELD_STATIC_FONT_COLOR = 0;
    private final static int INPUT_FIELD_ACTIVE_FONT_COLOR = 1;
    private VdbColors vdbColors;
    /**
     * When true, the subtitle hides on focus or as soon as text is typed. It comes back on focus
     * loss only if the text is empty.
     */
    private boolean hideSecondaryTextOnFocus;

    private String titleText, subTitleText, hintEditText, inputFieldHeaderText;
    /**
     * Raw integer from the attributes, mapped to a color by getPrimaryTextColor.
     */
    int primaryTextColor;

    public VdbInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        int inputLayoutResourceId;
        TypedArray styleOptions = context.obtainStyledAttributes(attrs, R.styleable.VdbInputField, 0, 0);

        inputLayoutResourceId = styleOptions.getResourceId(4, 0);
        titleText = styleOptions.getString(9);
        subTitleText = styleOptions.getString(8);
        showInputPrefix = styleOptions.getBoolean(6, false);
        showInputSuffix = styleOptions.getBoolean(7, false);
        hideSecondaryTextOnFocus = styleOptions.getBoolean(0, false);
        hintEditText = styleOptions.getString(1);
        primaryTextColor = styleOptions.getInt(5, 0);
        inputFieldHeaderText = styleOptions.getString(3);

        styleOptions.recycle();

        // The View constructor has already applied any android:tag from the layout. The value is
        // copied to each child found below so they carry the same tag.
        Object inputFieldTitleText = this.getTag();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater!= null) {
            // A zero resource id means no custom layout was given, so the default is used. A
            // custom layout must supply the same ids, including input_field_layout with a
            // GradientDrawable background and input_field_edit_text, since later code uses those
            // two without null checks.
            inflater.inflate(inputLayoutResourceId == 0 ? R.layout.input_field_layout : inputLayoutResourceId , this, true);
        }
        rootView = this.findViewById(R.id.input_field_layout);
        inputFieldEditText = this.findViewById(R.id.input_field_edit_text);
        inputFieldActionIcon = this.findViewById(R.id.input_field_action_icon);
        inputFieldDisplayIcon = this.findViewById(R.id.input_field_display_icon);
        primaryTextWidget = this.findViewById(R.id.primary_text_widget);
        secondaryTextWidget = this.findViewById(R.id.secondary_text_widget);
        prefixTextWidget = this.findViewById(R.id.input_prefix_tv);
        mInputFieldHeaderTextWidget= this.findViewById(R.id.input_field_header_text);
        suffixTextWidget = this.findViewById(R.id.input_suffix_tv);
        if(inputFieldEditText != null) {
            inputFieldEditText.setTag(inputFieldTitleText);
            if(hintEditText != null){
                inputFieldEditText.setHint(hintEditText);
            }
        }

        if (prefixTextWidget != null) {
            prefixTextWidget.setTag(inputFieldTitleText);
            if(showInputPrefix) {
                prefixTextWidget.setVisibility(VISIBLE);
            }
        }

        if (suffixTextWidget != null) {
            suffixTextWidget.setTag(inputFieldTitleText);
            if(showInputSuffix){
                suffixTextWidget.setVisibility(VISIBLE);
            }
        }

        if (primaryTextWidget != null) {
            primaryTextWidget.setTag(inputFieldTitleText);
            if (titleText != null){
                primaryTextWidget.setText(titleText);
            }
        }

        if(secondaryTextWidget != null){
            secondaryTextWidget.setTag(inputFieldTitleText);
            if (subTitleText != null){
                secondaryTextWidget.setText(subTitleText);
            }
        }

        // mutate gives this view private drawable state, so the setColor and setStroke calls in
        // setCustomSettings do not affect other views sharing the resource.
        defaultBackgroundDrawable = (GradientDrawable) rootView.getBackground().mutate();
        activeBackgroundDrawable = (GradientDrawable) rootView.getBackground().getConstantState().newDrawable().mutate();

        if(inputFieldActionIcon != null){
            // Icon drawables are split into idle and focused copies the same way, but only when
            // the icon view exists in the layout.
            defaultActionIconDrawable = inputFieldActionIcon.getDrawable().mutate();
            activeActionIconDrawable = inputFieldActionIcon.getDrawable().getConstantState().newDrawable().mutate();
        }

        if(inputFieldDisplayIcon != null){
            defaultDisplayIconDrawable = inputFieldDisplayIcon.getDrawable().mutate();
            activeDisplayIconDrawable = inputFieldDisplayIcon.getDrawable().getConstantState().newDrawable().mutate();
        }

        // A tap anywhere on the root passes focus to the edit text and opens the soft keyboard. It
        // then calls each listener added through addOnClickListeners, in the order added.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputFieldEditText.requestFocus();
                UIUtil.showKeyboard(getContext(), inputFieldEditText);

                for (OnClickListener clickListener : clickListeners) {
                    clickListener.onClick(v);
                }
            }
        });

        // Replaces any focus listener already on the edit text, so callers register through
        // addEditTextFocusListener instead. The visuals are updated before those listeners run.
        inputFieldEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusResources(hasFocus);

                for (OnFocusChangeListener focusChangeListener : focusListeners) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        // This watcher only hides the subtitle and never shows it. Once text is typed, the
        // subtitle stays gone until setFocusResources runs on focus loss with empty text.
        if (secondaryTextWidget != null && hideSecondaryTextOnFocus){
            inputFieldEditText.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (!s.toString().isEmpty()){
                                secondaryTextWidget.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    }
            );
        }

        if(mInputFieldHeaderTextWidget != null){
            if(!TextUtils.isEmpty(inputFieldHeaderText)){
                mInputFieldHeaderTextWidget.setText(inputFieldHeaderText);
            }
        }

        setCustomSettings();
    }

    /**
     * These initializers run right after the FrameLayout super constructor, before the constructor
     * body installs the listeners that iterate them. Listeners are called in the order they were
     * added, and a listener added twice is called twice.
     */
    ArrayList<OnFocusChangeListener> focusListeners = new ArrayList<>();
    ArrayList<TextWatcher> textChangeListeners = new ArrayList<>();
    ArrayList<OnClickListener> clickListeners = new ArrayList<>();

    /**
     * Swaps between the idle and focused drawable pairs built in the constructor and resets the
     * child text colors. For example, with hideSecondaryTextOnFocus set, hasFocus true makes the
     * subtitle GONE. hasFocus false makes it VISIBLE only when the edit text is empty.
     */
    public void setFocusResources(boolean hasFocus) {
        Drawable currentBackground = hasFocus ? activeBackgroundDrawable : defaultBackgroundDrawable;
        rootView.setBackground(currentBackground);

        if(inputFieldActionIcon != null) {
            Drawable currentActionIcon = hasFocus ? activeActionIconDrawable : defaultActionIconDrawable;
            inputFieldActionIcon.setImageDrawable(currentActionIcon);
        }

        if(inputFieldDisplayIcon != null) {
            Drawable currentDisplayIcon = hasFocus ? activeDisplayIconDrawable : defaultDisplayIconDrawable;
            inputFieldDisplayIcon.setImageDrawable(currentDisplayIcon);
        }

        if(prefixTextWidget != null) {
            prefixTextWidget.setTextColor(vdbColors.input_field_active_font_color);
        }
        if(suffixTextWidget != null) {
            // The suffix is the only text here whose color follows focus: the active color when
            // focused and the static color otherwise.
            suffixTextWidget.setTextColor(hasFocus ? vdbColors.input_field_active_font_color : vdbColors.input_field_static_font_color);
        }

        if(inputFieldEditText != null) {
            inputFieldEditText.setTextColor(vdbColors.input_field_active_font_color);
            inputFieldEditText.setCursorColor(vdbColors.input_field_active_font_color);
        }
        if (secondaryTextWidget != null){
            secondaryTextWidget.setTextColor(vdbColors.input_field_static_font_color);
        }
        if (primaryTextWidget != null){
            primaryTextWidget.setTextColor(getPrimaryTextColor());
        }

        if(secondaryTextWidget != null && hideSecondaryTextOnFocus) {
            if (hasFocus) {
                secondaryTextWidget.setVisibility(GONE);
            } else {
                secondaryTextWidget.setVisibility(inputFieldEditText.getText().toString().isEmpty() ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Colors the drawable instances built in the constructor, so it must run after they exist and
     * again whenever they are rebuilt, as addDisplayIcon does. Both backgrounds get a 2dp stroke,
     * converted to pixels by ViewUtils.parseDpValues.
     */
    private void setCustomSettings(){
        defaultBackgroundDrawable.setColor(vdbColors.input_field_static_bg_color);
        defaultBackgroundDrawable.setStroke(ViewUtils.parseDpValues(2), vdbColors.input_field_static_line_color);

        activeBackgroundDrawable.setColor(vdbColors.input_field_active_bg_color);
        activeBackgroundDrawable.setStroke(ViewUtils.parseDpValues(2), vdbColors.input_field_active_line_color);


        if (inputFieldActionIcon != null){
            // Both copies get the same MULTIPLY filter with the same color, so an icon's tint is
            // the same whether focused or not.
            defaultActionIconDrawable.setColorFilter(vdbColors.input_field_active_font_color, PorterDuff.Mode.MULTIPLY);
            activeActionIconDrawable.setColorFilter(vdbColors.input_field_active_font_color, PorterDuff.Mode.MULTIPLY);
        }

        if (inputFieldDisplayIcon != null){
            defaultDisplayIconDrawable.setColorFilter(vdbColors.input_field_active_font_color, PorterDuff.Mode.MULTIPLY);
            activeDisplayIconDrawable.setColorFilter(vdbColors.input_field_active_font_color, PorterDuff.Mode.MULTIPLY);
        }

        inputFieldEditText.setHintTextColor(vdbColors.input_field_static_font_color);
        inputFieldEditText.setTextColor(vdbColors.input_field_active_font_color);
        inputFieldEditText.setCursorColor(vdbColors.input_field_static_font_color);

        if (prefixTextWidget != null){
            prefixTextWidget.setTextColor(vdbColors.input_field_active_font_color);
        }

        if (suffixTextWidget != null){
            suffixTextWidget.setTextColor(vdbColors.input_field_static_font_color);
        }

        if (secondaryTextWidget != null){
            secondaryTextWidget.setTextColor(vdbColors.input_field_static_font_color);
        }

        if (primaryTextWidget != null){
            primaryTextWidget.setTextColor(getPrimaryTextColor());
        }

    }

    public VdbInputField(Context context) {
        // With null attrs, obtainStyledAttributes returns defaults, so the layout resource id is 0
        // and the default layout is inflated.
        this(context, null);
    }

    public void setIconClickListener(OnClickListener clickListener) {
        inputFieldActionIcon.setOnClickListener(clickListener);
    }

    public Editable getText() {
        return inputFieldEditText.getText();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        inputFieldEditText.setOnEditorActionListener(onEditorActionListener);
    }

    public CharSequence getHint() {
        return inputFieldEditText.getHint();
    }

    public void setHint(String s) {
        inputFieldEditText.setHint(s);
    }

    public void setText(String s) {
        inputFieldEditText.setText(s);
    }

    public void addEditTextFocusListener(OnFocusChangeListener focusListener) {
        focusListeners.add(focusListener);
    }

    /**
     * The watcher is attached to the edit text at once and is also kept in textChangeListeners.
     */
    public void addTextWatchers(TextWatcher textChangeListener) {
        textChangeListeners.add(textChangeListener);
        inputFieldEditText.addTextChangedListener(textChangeListener);
    }

    @Override
    public void setClickable(boolean clickable) {
        // When clickable, the root takes taps and focus and the edit text stops being clickable,
        // so taps reach the root's click listener. When not clickable, the edit text handles taps
        // itself. The FrameLayout's own clickable state is left unchanged.
        if (clickable) {
            rootView.setClickable(true);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            inputFieldEditText.setClickable(false);
        }
        else {
            rootView.setClickable(false);
            inputFieldEditText.setClickable(true);
        }
    }

    public void setEditable(boolean enabled) {
        inputFieldEditText.setEnabled(enabled);
    }

    public void addOnClickListeners(OnClickListener clickListener) {
        clickListeners.add(clickListener);
    }

    public void setFocused() {
        inputFieldEditText.requestFocus();
    }

    public void setError(String message) {
        inputFieldEditText.setError(message);
    }

    public void addEditFieldPadding(int bottomPadding) {
        // Sets all four paddings, so left, top and right become 0 and only the bottom uses the
        // argument.
        inputFieldEditText.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Sets the image, shows the icon, then rebuilds both display-icon drawables from the new image
     * and reapplies all colors. The old pair still holds the previous image, and the next focus
     * change would otherwise put it back.
     */
    public void addDisplayIcon(int displayIconResId) {
        inputFieldDisplayIcon.setImageResource(displayIconResId);
        // 1. Show displayIcon

        showDisplayIcon(true);

        // 2. Change active + static resources

        if(inputFieldDisplayIcon != null){
            defaultDisplayIconDrawable = inputFieldDisplayIcon.getDrawable().mutate();
            activeDisplayIconDrawable = inputFieldDisplayIcon.getDrawable().getConstantState().newDrawable().mutate();
        }

        setCustomSettings();
    }

    public void showDisplayIcon(boolean visible) {
        inputFieldDisplayIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public VdbEditTextWidget getInputFieldEditText() {
        return inputFieldEditText;
    }

    public VdbTextWidget getPrimaryTextWidget() {
        return primaryTextWidget;
    }

    public VdbTextWidget getSecondaryTextWidget() { return secondaryTextWidget; }

    public VdbTextWidget getPrefixTextWidget() {
        return prefixTextWidget;
    }

    public VdbTextWidget getSufixSTextWidget() {
        return suffixTextWidget;
    }

    public void setInputFieldHeaderText(String headerText){
        if(mInputFieldHeaderTextWidget != null){
            mInputFieldHeaderTextWidget.setText(headerText);
        }
    }

    public void setInputType(int inputType) {
        // Zero is ignored, which leaves the current input type in place.
        if(inputType != 0) {
            inputFieldEditText.setInputType(inputType);
        }
    }

    private int getPrimaryTextColor(){
        // For example, an attribute value of 1 gives the active font color, while 0 or any other
        // value, such as 2, gives the static color.
        switch (primaryTextColor){
            case INPUT_FIELD_ACTIVE_FONT_COLOR:
                return vdbColors.input_field_active_font_color;
            case INPUT_FIELD_STATIC_FONT_COLOR:
                return vdbColors.input_field_static_font_color;
            default:
                return vdbColors.input_field_static_font_color;
        }
    }

    public void setEditTextColor(int color){
        inputFieldEditText.setTextColor(color);
    }


}
