/*
 * A compound form field view that inflates layout_data_input and works as a free-text input, a
 * single-choice picker, a multiple-choice picker, or a phone input with a country-code picker. Its
 * colors come from the hosting VdbBaseActivity's mColors and are applied to four mutated
 * GradientDrawables, which are swapped in as the background for the focused, resting, error and
 * success looks. Callers choose a mode after inflation with setSingleChoiceOptions,
 * setMultipleChoiceOptions or setTextEditMode. onClick reads the resulting flags to open the
 * matching dialog, and getValue reads them to decide whether the value comes from the label, the
 * stored choice or the edit text. validateNotEmpty runs when focus is lost or a dialog is
 * dismissed, paints the status look and reports to OnFieldStatus.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.fragments.SingleChoiceSelectorDialog;
import com.galbevia.android.models.DefaultTheme;
import com.galbevia.android.utils.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The click listener is attached to the inflated root view, so a tap anywhere on the field reaches
 * onClick. onClick does nothing unless a choice mode is set.
 */
public class VdbDataInput extends FrameLayout implements View.OnClickListener {

    private String mHint;
    private VdbEditTextWidget mInputValue;
    private VdbTextWidget mInputLabel;
    private ImageView mDropdownIndicator, mStatusImage;
    /**
     * The two choice flags are set and cleared together by the mode setters, so at most one is
     * true at a time. When both are false the field acts as plain text or phone input.
     */
    private boolean mHasSingleChoiceOption, mHasMultipleChoiceOption, mBusinessTypeCheck;
    private String[] mSelectionOptions;
    private String mErrorMessage;
    private TextInputLayout mWrapper;
    private String mSelectedSingleOption;
    /**
     * Set together with mSelectedMultipleIndices in the multi-choice callback, so the two arrays
     * are parallel: entry i of this array is the text of option index i there.
     */
    private String[] mSelectedMultipleOptions;
    private FragmentManager fragmentManager;
    private GradientDrawable focusDrawable, bgDrawable, errorDrawable, successDrawable;
    private OnValueSelected mListener;
    private OnFieldStatus mOnFieldStatusListener;
    private CountryCodePicker mCountryPicker;
    private boolean mShowCountryPicker, mMandatory, mShowFloatingHint, mustValidateField;
    private OnPhoneInputFocusLost mOnPhoneInputFocusLost;
    private VdbColors vdbColors;
    /**
     * Holds this view so that it can be handed to the listeners as the field reporting the event.
     */
    private VdbDataInput mInstance;
    private Integer[] mSelectedMultipleIndices;
    private String productType;
    private View mInputContainer;

    /**
     * Reapplies the resting colors and hint through setValue(), hides the status icon and hides
     * the dropdown arrow. Entered text and stored selections are kept.
     */
    public void resetView() {
        setValue();
        setSelectedSingleIndices();
        hideStatusIcon();
        mDropdownIndicator.setVisibility(GONE);
    }

    public void setSelectedSingleIndices() {

    }

    public void setListener(OnValueSelected listener) {
        mListener = listener;
    }


    public void setFieldStatusListener(OnFieldStatus status) {
        mOnFieldStatusListener = status;
    }


    public void setPhoneInputFocusLost(OnPhoneInputFocusLost focusLost) {
        mOnPhoneInputFocusLost = focusLost;
    }

    /**
     * vdbColors and productType must be read from the activity before initView, because initView
     * colors the drawables straight away. The context must therefore resolve to a VdbBaseActivity.
     */
    public VdbDataInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        VdbBaseActivity mBaseActivity = ViewUtils.getActivity(context);
        this.vdbColors = mBaseActivity.mColors;
        this.productType = mBaseActivity.mProductTypeString;
        initView(attrs);
    }

    public VdbDataInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VdbBaseActivity mBaseActivity = ViewUtils.getActivity(context);
        this.vdbColors = mBaseActivity.mColors;
        this.productType = mBaseActivity.mProductTypeString;
        initView(attrs);
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
    }

    public void setMustValidateField(boolean mustValidate){
        mustValidateField = mustValidate;
    }


    public boolean isMandatory() {
        return mMandatory;
    }

    /**
     * Order matters: the drawables are themed first, attributes are read next, and the layout is
     * inflated and its children found before setValue() and the listeners touch them.
     */
    private void initView(AttributeSet attrs) {
        // Apply theme to drawable
        mInstance = this;
        // mutate() gives each drawable its own state, so changing its color and stroke does not
        // recolor other views that load the same drawable resource.
        focusDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.data_input_focus_bg).mutate();
        bgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.data_input_bg).mutate();
        errorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.data_input_error_bg).mutate();
        successDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.data_input_error_bg).mutate();

        focusDrawable.setColor(vdbColors.form_field_active_bg_color);
        focusDrawable.setStroke(2, vdbColors.form_field_active_line_color);

        bgDrawable.setColor(vdbColors.form_field_static_bg_color);
        bgDrawable.setStroke(2, vdbColors.form_field_static_line_color);

        errorDrawable.setColor(vdbColors.form_field_error_bg_color);
        errorDrawable.setStroke(2, vdbColors.form_field_error_line_color);

        successDrawable.setColor(vdbColors.form_field_success_bg_color);
        successDrawable.setStroke(2, vdbColors.form_field_success_line_color);

        TypedArray a = this.getContext().obtainStyledAttributes(
                attrs, R.styleable.dataInput, 0, 0);

        // Attributes are read by index into R.styleable.dataInput. An input type of 0 leaves the
        // layout's own input type in place (see the check further down).
        int mInputType = a.getInt(3, 0);

        mHint = a.getString(2);
        mErrorMessage = a.getString(11);
        mMandatory = a.getBoolean(6, false);
        mShowCountryPicker = a.getBoolean(8, false);
        boolean useDefaultFont = a.getBoolean(9, false);
        // The floating hint defaults to on. When it is off, the hint is shown inside the edit text
        // instead and has to be restored after focus is lost.
        mShowFloatingHint = a.getBoolean(10, true);
        mBusinessTypeCheck = a.getBoolean(4, false);
        mustValidateField = a.getBoolean(7, false);
        // The TypedArray is recycled once every attribute has been copied into a field or local.
        a.recycle();

        // The layout is inflated without a parent and then added as this FrameLayout's only child,
        // so the findViewById calls below search inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_data_input, null);

        view.setOnClickListener(mInstance);

        this.addView(view);

        mInputContainer = findViewById(R.id.input_container);

        mInputValue = findViewById(R.id.input_value);
        mInputLabel = findViewById(R.id.input_label);

        mDropdownIndicator = findViewById(R.id.dropdown_indicator);
        mStatusImage = findViewById(R.id.data_validation_status);
        mWrapper = findViewById(R.id.form_wrapper);
        mCountryPicker = findViewById(R.id.country_code_picker);
        mCountryPicker.showFlag(false);

        // Applies the hint and resting colors. It needs mInputContainer, mWrapper and
        // mCountryPicker, so it must run after the lookups above.
        setValue();

        mInputValue.setSingleLine(true);
        mInputValue.setSelectAllOnFocus(true);

        // The handler is posted to the view's queue, so it runs after the current focus change has
        // been dispatched. Gaining focus clears the inline hint and the status icon and applies
        // the focus background. Phone fields draw their background on the wrapper, other fields on
        // the container.
        mInputValue.setOnFocusChangeListener((v, hasFocus) -> v.post(() -> {
            setFocusResources(hasFocus);
            if (mOnFieldStatusListener != null) {
                mOnFieldStatusListener.hasFocus(hasFocus, mInputValue);
            }
            if (hasFocus) {
                mInputValue.setHint("");
                hideStatusIcon();
                if (mShowCountryPicker) {
                    mWrapper.setBackground(focusDrawable);
                } else {
                    mInputContainer.setBackground(focusDrawable);
                }
            } else {
                // A mandatory field is validated on blur, which paints success or error. Other
                // fields just return to the resting background.
                if (mMandatory) {
                    validateNotEmpty();
                } else {
                    if (mShowCountryPicker) {
                        mWrapper.setBackground(bgDrawable);
                    } else {
                        mInputContainer.setBackground(bgDrawable);
                    }
                }

                // Phone fields tell the focus-lost listener only after the validation above has
                // run.
                if (mShowCountryPicker) {
                    if (mOnPhoneInputFocusLost != null) {
                        mOnPhoneInputFocusLost.lostFocus(mInstance);
                    }
                }

                // Puts back the inline hint that was cleared when focus was gained, for fields
                // that do not use the floating hint.
                if (!mShowFloatingHint) {
                    mInputValue.setHint(mHint);
                }

            }

        }));

        if (mInputType != 0) {
            mInputValue.setInputType(mInputType);
        }

        if (useDefaultFont) {
            mInputValue.setTypeface(Typeface.DEFAULT);
            mInputLabel.setTypeface(Typeface.DEFAULT);
            mWrapper.setTypeface(Typeface.DEFAULT);
        }

        // Whether the TextInputLayout animates the hint above the text depends on the attribute
        // read above.
        mWrapper.setHintEnabled(mShowFloatingHint);


        // In phone mode the picker is bound to the edit text as its carrier-number field. When the
        // country changes, the watcher gets the new country name code. The text is then set to its
        // own content, which runs the text watchers again so the number is reprocessed for that
        // country.
        if (mShowCountryPicker) {
            mCountryPicker.setVisibility(VISIBLE);
            view.findViewById(R.id.country_picker_space).setVisibility(VISIBLE);

            mCountryPicker.registerCarrierNumberEditText(mInputValue);
            PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
            mCountryPicker.setOnCountryChangeListener(() -> {
                phoneTextWatcher.setCountryCode(mCountryPicker.getSelectedCountryNameCode());
                mInputValue.setText(mInputValue.getText());

                mCountryPicker.setContentColor(vdbColors.form_field_static_font_color);
            });

            mInputValue.addTextChangedListener(phoneTextWatcher);
        }

    }

    /**
     * Stores the hint and reapplies it everywhere through setValue(). Passing null changes only
     * the background.
     */
    public void setHint(String hint) {
        mHint = hint;
        setValue();
    }

    /**
     * The container background is always reset. All hint and color work is skipped while mHint is
     * null. Hint colors use the static font color with its alpha set to 70 out of 255, so hints
     * look fainter than entered text.
     */
    public void setValue() {
        mInputContainer.setBackground(bgDrawable);

        if (mHint != null) {
            if (!mShowFloatingHint) {
                /*- Set Edit text field hint*/
                mInputValue.setHint(mHint);
                mInputValue.setHintTextColor(ColorUtils.setAlphaComponent(vdbColors.form_field_static_font_color, 70));
            }

            /*- Set Text view field hint*/
            mInputLabel.setHint(mHint);
            mInputLabel.setTextColor(vdbColors.form_field_static_font_color);
            mInputLabel.setHintTextColor(ColorUtils.setAlphaComponent(vdbColors.form_field_static_font_color, 70));

            /*- Set TextInputLayout hint*/
            mWrapper.setHint(mHint);

            /*- Set Edit Text*/
            mInputValue.setTextColor(vdbColors.form_field_static_font_color);
            mInputValue.setHintTextColor(ColorUtils.setAlphaComponent(vdbColors.form_field_static_font_color, 70));
            mInputValue.setCursorColor(vdbColors.form_field_active_font_color);
            // The floating label is colored faint when idle and in the active font color when
            // focused.
            setInputTextLayoutColor(new int[]{ColorUtils.setAlphaComponent(vdbColors.form_field_static_font_color, 70)}, new int[]{vdbColors.form_field_active_font_color}, mWrapper);

            mCountryPicker.setContentColor(ColorUtils.setAlphaComponent(vdbColors.form_field_static_font_color, 70));

        }
    }

    /**
     * Uses reflection to replace the layout's private focusedTextColor and defaultHintTextColor
     * with single-color ColorStateLists. It then calls updateLabelState(true) so the label
     * repaints at once. Any exception is printed and the layout keeps its previous colors.
     */
    private void setInputTextLayoutColor(int[] defaultColor, int[] focusedColor, TextInputLayout textLayout) {
        try {
            Field mFocusedTextColor = textLayout.getClass().getDeclaredField("focusedTextColor");
            mFocusedTextColor.setAccessible(true);
            // A state list whose only entry is an empty state set matches every state, so each
            // list yields its one color at all times.
            int[][] states = new int[][]{
                    new int[]{}
            };
            ColorStateList myColorList = new ColorStateList(states, focusedColor);
            mFocusedTextColor.set(textLayout, myColorList);

            Field mDefaultTextColor = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            mDefaultTextColor.setAccessible(true);

            states = new int[][]{
                    new int[]{}
            };
            myColorList = new ColorStateList(states, defaultColor);
            mDefaultTextColor.set(textLayout, myColorList);

            Method updateLabelState = textLayout.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            updateLabelState.setAccessible(true);
            updateLabelState.invoke(textLayout, true);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Multiple choice uses a MaterialDialog built from the context, so unlike single choice it
     * needs no FragmentManager.
     */
    public void setMultipleChoiceOptions(String[] options) {
        mHasMultipleChoiceOption = true;
        mHasSingleChoiceOption = false;
        setUpDropDown(options);
    }

    /**
     * The manager is kept for onClick, which shows the single-choice dialog fragment with it.
     */
    public void setSingleChoiceOptions(String[] options, FragmentManager manager) {
        mHasSingleChoiceOption = true;
        mHasMultipleChoiceOption = false;
        fragmentManager = manager;
        setUpDropDown(options);
    }

    /**
     * Disables only typing. The choice flags stay set, so tapping a dropdown field still opens its
     * dialog.
     */
    public void disableTextEdit() {
        mInputValue.setEnabled(false);
    }

    /**
     * Also clears both choice flags, so onClick opens no dialog and getValue falls back to the
     * edit text.
     */
    public void disableEdit() {
        mInputValue.setEnabled(false);
        mHasMultipleChoiceOption = false;
        mHasSingleChoiceOption = false;
    }

    /**
     * Undoes setUpDropDown: the edit text and wrapper come back, the label and arrow are hidden,
     * and the floating hint is re-enabled.
     */
    public void setTextEditMode() {
        mHasSingleChoiceOption = false;
        mHasMultipleChoiceOption = false;
        mInputValue.setEnabled(true);
        mInputValue.setVisibility(VISIBLE);
        mWrapper.setVisibility(VISIBLE);
        mInputLabel.setVisibility(GONE);
        mDropdownIndicator.setVisibility(GONE);
        mWrapper.setHintEnabled(true);
    }

    /**
     * In dropdown modes the label shows the choice and the edit text is hidden. The options array
     * is kept by reference; onClick lists it and the multi-choice callback indexes into it.
     */
    private void setUpDropDown(String[] options) {
        mInputValue.setVisibility(GONE);
        mWrapper.setVisibility(GONE);
        mInputLabel.setVisibility(VISIBLE);
        mDropdownIndicator.setVisibility(VISIBLE);
        mDropdownIndicator.setColorFilter(ColorUtils.setAlphaComponent(vdbColors.form_field_static_font_color, 70));
        mWrapper.setHintEnabled(false);
        mSelectionOptions = options;
    }

    public void setTypeFace(Typeface typeFace) {
        mInputValue.setTypeface(typeFace);
    }

    public Typeface getTypeFace() {
        return mInputValue.getTypeface();
    }

    /**
     * Only multiple-choice mode writes the label. In every other mode, single choice included, the
     * text goes into the edit text, and mSelectedSingleOption is left unchanged.
     */
    public void setValue(String text) {
        if (mHasMultipleChoiceOption) {
            mInputLabel.setText(text);
        } else {
            mInputValue.setText(text);
        }
    }

    /**
     * The checks run in a fixed order: multiple choice first, then phone, then single choice. In
     * single-choice mode the result stays null until an item has been picked in the dialog.
     */
    public String getValue() {
        // Get the value of the string

        if (mHasMultipleChoiceOption) {
            System.out.println("inputLabel: " + mInputLabel.getText().toString());
            return mInputLabel.getText().toString();
        } else if (mShowCountryPicker) {
            return mInputValue.getText().toString();
        } else {
            if (mHasSingleChoiceOption) {
                return mSelectedSingleOption;
            } else {
                return mInputValue.getText().toString();
            }
        }
    }

    /**
     * Returns the picker's selected country code only for phone fields, and null otherwise.
     */
    public String getCountryCode() {
        if (mShowCountryPicker) {
            return mCountryPicker.getSelectedCountryCode();
        }
        return null;
    }

    /**
     * Turns the selected 0-based indices into 1-based strings. For example, indices [0, 2] give
     * ["1", "3"]. Outside multiple-choice mode, or before any selection, the list is empty.
     * Arrays.asList returns a fixed-size list.
     */
    public List<String> getBusinessListValue() {
        String[] groups = new String[]{};
        if (mHasMultipleChoiceOption && mSelectedMultipleOptions != null) {
            groups = new String[mSelectedMultipleIndices.length];

            // Convert the selected indices to 1-based positions
            for (int i = 0; i < mSelectedMultipleIndices.length; i++) {
                groups[i] = String.valueOf(mSelectedMultipleIndices[i] + 1);
            }
        }
        return Arrays.asList(groups);
    }

    /**
     * Returns the selected option texts, or null rather than an empty list when nothing has been
     * selected or the field is not multiple choice.
     */
    public List<String> getGroupListValue() {
        if (mHasMultipleChoiceOption && mSelectedMultipleOptions != null) {
            return Arrays.asList(mSelectedMultipleOptions);
        } else {
            return null;
        }
    }

    public interface OnValueSelected {
        void valueSelected(String option);

        void valueSelected(String[] options);
    }

    public interface OnFieldStatus {
        void success(VdbDataInput dataInput);

        void error(String msg);

        void hasFocus(boolean hasFocus, View view);
    }

    /**
     * Opens a dialog that fits the current mode. No dialog opens in text or phone mode.
     */
    @Override
    public void onClick(View view) {
        // Invoke dropdown view

        if (mHasMultipleChoiceOption) {
            // alwaysCallMultiChoiceCallback makes the callback run on every tick or untick, so the
            // label and the listener stay current while the dialog is open.
            MaterialDialog.Builder adb = new MaterialDialog.Builder(getContext())
                    .items(mSelectionOptions)
                    .alwaysCallMultiChoiceCallback()
                    .widgetColor(DefaultTheme.getColors(productType).action_btn_static_color)
                    .dismissListener(dialogInterface -> {
                        // On dismissal, only business-type fields are validated here; the
                        // mandatory flag is not checked.
                        if (mBusinessTypeCheck) {
                            validateNotEmpty();
                        }
                    })
                    .itemsCallbackMultiChoice(null, ((dialog, which, text) -> {
                        mSelectedMultipleIndices = which;
                        mSelectedMultipleOptions = new String[text.length];
                        for (int i = 0; i < text.length; i++) {
                            mSelectedMultipleOptions[i] = text[i].toString();
                        }

                        mInputLabel.setTextColor(vdbColors.form_field_static_font_color);
                        // The label summary depends on the count. One pick shows that option's
                        // text, several show a "multiple" string chosen by the business-type flag,
                        // and none shows the hint again.
                        if (mSelectedMultipleIndices.length == 1) {
                            mInputLabel.setText(mSelectionOptions[mSelectedMultipleIndices[0]]);
                        } else if (mSelectedMultipleIndices.length > 1) {
                            if (mBusinessTypeCheck) {
                                mInputLabel.setText(R.string.multiple_types);
                            } else {
                                mInputLabel.setText(R.string.multiple_groups);
                            }
                        } else {
                            mInputLabel.setText(mHint);
                            mInputLabel.setTextColor(vdbColors.form_field_static_font_color);
                        }

                        if (mListener != null) {
                            mListener.valueSelected(mSelectedMultipleOptions);
                        }
                        // Returning true lets the dialog accept the selection change.
                        return true;
                    }));

            MaterialDialog d = adb.show();
            // Earlier picks are ticked again once the dialog is shown, so reopening keeps them.
            if(mSelectedMultipleIndices != null){
                d.setSelectedIndices(mSelectedMultipleIndices);
            }

        } else if (mHasSingleChoiceOption) {
            SingleChoiceSelectorDialog adb = new SingleChoiceSelectorDialog();
            adb.setItems(mSelectionOptions);
            adb.setDismissListener(dialogInterface -> {
                if (mMandatory) {
                    validateNotEmpty();
                }
            });
            // A pick stores the text, shows it in the label, and reports success and the chosen
            // value without running validateNotEmpty.
            adb.setItemsCallbackSingleChoice((dialog, itemView, which, text) -> {
                mSelectedSingleOption = text.toString();
                mInputLabel.setText(text);
                mInputLabel.setTextColor(vdbColors.form_field_static_font_color);
                if (mOnFieldStatusListener != null) {
                    mOnFieldStatusListener.success(mInstance);
                }
                if (mListener != null) {
                    mListener.valueSelected(mSelectedSingleOption);
                }
                return true;
            });

            // Needs the FragmentManager given to setSingleChoiceOptions.
            adb.show(fragmentManager, "TAG");

        }
    }

    /**
     * Only stores the message. The error look appears when validation fails and the message is
     * non-null.
     */
    public void setError(String err) {
        mErrorMessage = err;
    }

    /**
     * One flag picks both the background and the text color for the edit text and label. For
     * example, false gives errorDrawable and the error font color. The background goes on the
     * wrapper for phone fields and on the container otherwise.
     */
    public void showStatusIcon(boolean success) {
        final GradientDrawable drawable = success ? successDrawable : errorDrawable;
        final int resources = success ? vdbColors.form_field_success_font_color : vdbColors.form_field_error_font_color;
        if (mShowCountryPicker) {
            mWrapper.setBackground(drawable);
        } else {
            mInputContainer.setBackground(drawable);
        }

        mInputValue.setTextColor(resources);
        mInputLabel.setTextColor(resources);
        mStatusImage.setImageResource(success ? R.drawable.ic_status_success : R.drawable.ic_status_error);
        mStatusImage.setVisibility(VISIBLE);
    }


    /**
     * Always resets the container background, whatever the field mode.
     */
    public void hideStatusIcon() {
        mStatusImage.setVisibility(GONE);
        mInputContainer.setBackground(bgDrawable);

    }

    /**
     * Returns true without painting anything or calling listeners unless the field is mandatory or
     * must be validated.
     */
    public boolean validateNotEmpty() {
        if (!mMandatory && !mustValidateField) {
            return true;
        }

        boolean success;

        // A single-choice field fails while its label is empty or still shows one of the phone
        // type, country, state or city placeholder strings.
        if (mHasSingleChoiceOption) {
            final String text = mInputLabel.getText().toString();
            final String phone_type = getResources().getString(R.string.form_phone_type);
            final String country = getResources().getString(R.string.form_country);
            final String state = getResources().getString(R.string.form_state);
            final String city = getResources().getString(R.string.form_city);
            success = !(text.equals(phone_type) || text.equals(country) || text.isEmpty() || text.equals(state) ||text.equals(city));
        } else {
            // For a business-type or multiple-choice field, the check fails while the label is
            // empty or still shows the hint.
            final String label = mInputLabel.getText().toString();
            success = (mBusinessTypeCheck || mHasMultipleChoiceOption) ? !(label.isEmpty() || label.equals(mHint)) : !mInputValue.getText().toString().isEmpty();
        }

        // The blank-text check below applies only to plain text and phone fields; dropdown and
        // business-type fields skip it.
        final boolean isSpace = validateSpace(mInputValue.getText().toString());

        // For example, "   " is non-empty, so the check above passes, but validateSpace rejects it
        // and the result becomes false.
        if (!isSpace && (!mBusinessTypeCheck && !mHasSingleChoiceOption && !mHasMultipleChoiceOption)) {
            success = false;
        }

        if (success) {
            showStatusIcon(true);
            if (mOnFieldStatusListener != null) {
                mOnFieldStatusListener.success(mInstance);
            }
        } else {
            // The error look is shown only when an error message exists. The listener is still
            // told of the failure, with a message that may be null.
            if (mErrorMessage != null) {
                setError(mErrorMessage);
                showStatusIcon(false);
            }

            if (mOnFieldStatusListener != null) {
                mOnFieldStatusListener.error(mErrorMessage);
            }
        }

        return success;
    }

    /**
     * Matches when the input has at least one non-whitespace character. For example, "  a"
     * matches, while "" and "   " do not.
     */
    private boolean validateSpace(String input) {
        String patternStr = "^[\\s]*[\\S].*$";
        return input.matches(patternStr);

    }

    public void setInputLabelMaxLines(int lines) {
        mInputLabel.setMaxLines(lines);
    }

    /**
     * Switches the text between the active and static font colors. The cursor always uses the
     * active color.
     */
    public void setFocusResources(boolean hasFocus) {
        mInputValue.setTextColor(hasFocus ? vdbColors.form_field_active_font_color : vdbColors.form_field_static_font_color);
        mInputValue.setCursorColor(vdbColors.form_field_active_font_color);
    }

    public void hideMandatoryFieldIcon(boolean hideOption){

    }

    /**
     * Used only by phone fields, once they lose focus and have been validated.
     */
    public interface OnPhoneInputFocusLost {
        void lostFocus(VdbDataInput dataInput);
    }


}
