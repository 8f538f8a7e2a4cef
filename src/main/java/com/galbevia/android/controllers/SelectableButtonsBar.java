/*
 * A LinearLayout that builds a row or column of SelectableButton views from a list of labels and
 * reports the labels of the activated buttons to an OnButtonsSelected listener. The constructor
 * reads size, orientation and selection mode from XML attributes and inflates the matching
 * container layout. addButtons defers button creation with post, so a zero size attribute can be
 * replaced by the measured size, and gives each button an equal share of the bar. In range mode,
 * taps go through processSelectedButtonwithHighlight, which keeps up to two anchor indices in
 * selectionRange and activates every button between them; otherwise each tap toggles only its own
 * button. setSelectedButtons is also posted, so it runs after earlier queued addButtons calls and
 * can find the buttons by their text.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectableButtonsBar extends LinearLayout {

    /**
     * Values of the orientation attribute read in the constructor; vertical is the default when
     * the attribute is absent.
     */
    private final static int ORIENTATION_HORIZONTAL = 0;
    private final static int ORIENTATION_VERTICAL = 1;
    /**
     * Minimum button extent in dp, turned into pixels by pxFromDp before it is compared with pixel
     * sizes.
     */
    private final static float MIN_TOUCHABLE_SIZE = 36f;
    /**
     * Upper bound on a vertical button's height. It is compared with pixel heights as it stands,
     * without any dp conversion.
     */
    private float MAX_BUTTON_SIZE = 60f;
    private final int mOrientation;
    /**
     * Buttons keyed by their position, 0 to n-1. getSelectedButtons depends on the keys being
     * contiguous from 0.
     */
    private final SparseArray<SelectableButton> mButonsSparseArray;
    private OnButtonsSelected mListener;
    /**
     * Bar size in pixels. A value of 0 means "not set" and is replaced by the measured view size
     * when the buttons are added.
     */
    private float mBarHeight;
    private float mBarWidth;
    private Context mContext;
    private LinearLayout mContainer;
    private int mButtonGravity;
    /**
     * True selects range mode, where two taps mark the ends of a span. False makes each button
     * toggle independently.
     */
    private boolean mHighlightRange;
    private VdbColors vdbColors;
    private String productType;


    public SelectableButtonsBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colors and product type are read once here from the hosting activity and reused for
        // tinting and theming.
        VdbBaseActivity activity = ViewUtils.getActivity(context);
        vdbColors = activity.mColors;
        productType = activity.mProductTypeString;
        mContext = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.selectableBar, 0, 0);
        // getDimension returns pixels, so the size attributes are already in the same units as
        // getWidth and getHeight.
        mBarHeight = attributes.getDimension(0, 0f);
        mBarWidth = attributes.getDimension(2, 0f);
        mOrientation = attributes.getInt(1, ORIENTATION_VERTICAL);
        mHighlightRange = attributes.getBoolean(3, true);

        // The TypedArray is recycled before initView, so every attribute must be copied into
        // fields above this line.
        attributes.recycle();
        initView(context);
        mButonsSparseArray = new SparseArray<>();

        setCustomSettings();
    }

    /**
     * Only affects vertical bars, and only buttons sized after this call, because
     * setButtonDimensions reads the field when each button is added.
     */
    public void setMaxButtonHeight(float maxButtonsize) {
        MAX_BUTTON_SIZE = maxButtonsize;
    }

    private void setCustomSettings() {

        //Set custom color to base background
        LinearLayout buttonBaseBackground = findViewById(R.id.buttons_container);
        // mutate gives this view its own copy of the background drawable, so the multiply tint
        // does not spread to other users of the same resource.
        buttonBaseBackground.getBackground().mutate().setColorFilter(vdbColors.scale_line, PorterDuff.Mode.MULTIPLY);
    }

    private void initView(Context context) {
        // The container's id is the same in both layouts, so later code can find it without
        // checking orientation.
        if (mOrientation == ORIENTATION_HORIZONTAL) {
            View.inflate(context, R.layout.selectable_buttons_horizontal_bar, this);
            mContainer = (LinearLayout) findViewById(R.id.buttons_container);
        } else {
            View.inflate(context, R.layout.selectable_buttons_bar, this);
            mContainer = (LinearLayout) findViewById(R.id.buttons_container);
        }

        // CENTER is also the value that makes postAddButtons skip setButtonGravity.
        mButtonGravity = Gravity.CENTER;
    }

    public void setContainerBackgroundTransparent() {
        mContainer.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Add selectable data to the Selectable Bar
     */
    public void addButtons(final String[] buttonNames) {
        // Posting moves the size checks to a later turn of the UI thread, after layout has usually
        // given the view non-zero width and height.
        post(new Runnable() {
            @Override
            public void run() {
                // An explicit size from the attributes or from setmBarHeight wins over the
                // measured one.
                if (mBarWidth == 0) {
                    mBarWidth = getWidth();
                }

                if (mBarHeight == 0) {
                    mBarHeight = getHeight();
                }

                postAddButtons(buttonNames);
            }
        });
    }

    private void postAddButtons(String[] buttonNames) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContainer = (LinearLayout) findViewById(R.id.buttons_container);
        for (int i = 0; i < buttonNames.length; i++) {
            SelectableButton selectableButton;
            if (mOrientation == ORIENTATION_VERTICAL) {
                // Inflated without a parent, so the layout params come from addView and the sizes
                // come from setButtonDimensions.
                selectableButton = (SelectableButton) inflater.inflate(R.layout.selectable_button, null);
            } else {
                selectableButton = (SelectableButton) inflater.inflate(R.layout.selectable_horizontal_button, null);
            }

            selectableButton.setText(buttonNames[i]);
            // The tag is the button's index. The selection listener reads it back as the position
            // passed to the range logic.
            selectableButton.setTag(i);
            mButonsSparseArray.put(i, selectableButton);
            selectableButton.setSelectionListener(new SelectableButton.OnButtonSelected() {
                @Override
                public void selected(String value, Object data, SelectableButton button) {
                    if (mListener != null) {
                        int position;
                        try {
                            // If the reported data is not an Integer, the position falls back to
                            // -1.
                            position = (Integer) data;
                        } catch (ClassCastException cce) {
                            position = -1;
                        }

                        // In toggle mode the tapped button flips itself here. In range mode,
                        // processSelectedButtonwithHighlight changes the activation instead.
                        if (!mHighlightRange) {
                            button.activate(!button.isActivated());
                            button.setActivated(!button.isActivated());
                        }

                        mListener.buttonSelected(mHighlightRange ? processSelectedButtonwithHighlight(position) : getSelectedButtons());
                    }
                }

            });

            setButtonDimensions(selectableButton, buttonNames.length);
            mContainer.addView(selectableButton);

            mContainer.requestLayout();
        }
    }

    private void setButtonDimensions(SelectableButton selectableButton, int numButtons) {

        final int MIN_TOUCHABLE_SIZE_HOMOLOGATION = pxFromDp(MIN_TOUCHABLE_SIZE);
        if (mOrientation == ORIENTATION_VERTICAL) {
            mContainer.setOrientation(VERTICAL);
            // Example: a 600px bar with 4 buttons gives 150px. This is raised to the touch minimum
            // if below it, then capped at MAX_BUTTON_SIZE, 60 by default. The cap is applied last,
            // so it wins when it is smaller than the minimum.
            float height = mBarHeight / numButtons;

            if (height < MIN_TOUCHABLE_SIZE_HOMOLOGATION) {
                height = MIN_TOUCHABLE_SIZE_HOMOLOGATION;
            }

            if (height > MAX_BUTTON_SIZE) {
                height = MAX_BUTTON_SIZE;
            }

            selectableButton.setHeight(height);
            selectableButton.setWidth(mBarWidth);
        } else {

            mContainer.setOrientation(HORIZONTAL);
            // Example: a 1000px bar with 5 buttons at density 2 gives 200px, minus 4px of gap, so
            // 196px. Horizontal buttons have no upper cap and take the full bar height.
            float width = mBarWidth / numButtons;

            /**
             * Create allowed spaces between buttons
             */
            width -= pxFromDp(2f);

            if (width < MIN_TOUCHABLE_SIZE_HOMOLOGATION) {
                width = MIN_TOUCHABLE_SIZE_HOMOLOGATION;
            }

            selectableButton.setHeight(mBarHeight);
            selectableButton.setWidth(width);
        }
    }

    /**
     * Add selectable data to the Selectable Bar
     */
    public void addButtons(final int[] backgrounds, final String[] buttonNames) {
        post(() -> {
            if (mBarWidth == 0) {
                mBarWidth = getWidth();
            }

            if (mBarHeight == 0) {
                mBarHeight = getHeight();
            }

            postAddButtons(backgrounds, buttonNames);
        });
    }

    public void setmBarHeight(int mBarHeight) {
        // A non-zero result stops the posted addButtons from overwriting the height with the
        // measured value.
        this.mBarHeight = ViewUtils.parseDpValues(mBarHeight);
    }

    private void postAddButtons(int[] backgrounds, String[] buttonNames) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContainer = (LinearLayout) findViewById(R.id.buttons_container);

        // Both color states are built once and shared by every button created in this call.
        ColorStateList textColorsDefault = CustomSettings.getColorStates(Color.parseColor("#FFFFFF"), Color.parseColor("#000000"));
        ColorStateList textColorsActivated = CustomSettings.getColorStates(Color.parseColor("#000000"), Color.parseColor("#000000"));
        boolean customTheme = false;
        // A custom theme applies only when a signed-in user wants one and the app customizes this
        // product type. In that case the backgrounds and text colors below are skipped, and the
        // inflated layout's defaults stay in place.
        if (SignedUser.getUser() != null && SignedUser.getUser().showCustomTheme()) {
            customTheme = CustomSettings.getCustomApp().customizeTheme(productType);
        }

        for (int i = 0; i < buttonNames.length; i++) {
            SelectableButton selectableButton;
            if (mOrientation == ORIENTATION_VERTICAL) {
                selectableButton = (SelectableButton) inflater.inflate(R.layout.selectable_button, null);
            } else {
                selectableButton = (SelectableButton) inflater.inflate(R.layout.selectable_horizontal_button, null);
            }

            selectableButton.setText(buttonNames[i]);
            if (!customTheme) {
                // If there are fewer backgrounds than names, the extra buttons keep their layout
                // background.
                if (i < backgrounds.length) {
                    selectableButton.setButtonBackgroundResource(backgrounds[i]);
                }
                selectableButton.setTextColors(textColorsDefault);
                // For this product type the second color state replaces the default one set just
                // above.
                if (TextUtils.equals(productType, "lab_grown_diamond")) {
                    selectableButton.setTextColors(textColorsActivated);
                }
            }

            if (mButtonGravity != Gravity.CENTER) {
                selectableButton.setButtonGravity(mButtonGravity);
            }
            selectableButton.setTag(i);
            mButonsSparseArray.put(i, selectableButton);
            selectableButton.setSelectionListener(new SelectableButton.OnButtonSelected() {
                @Override
                public void selected(String value, Object data, SelectableButton button) {

                    int position;
                    try {
                        position = (Integer) data;
                    } catch (ClassCastException cce) {
                        position = -1;
                    }

                    // Unlike the first overload, this toggle runs even when no listener is set, so
                    // the button state changes either way.
                    if (!mHighlightRange) {
                        button.activate(!button.isActivated());
                        button.setActivated(!button.isActivated());
                    }

                    if (mListener != null) {

                        mListener.buttonSelected(mHighlightRange ? processSelectedButtonwithHighlight(position) : getSelectedButtons());
                    }
                }
            });


            setButtonDimensions(selectableButton, buttonNames.length);
            mContainer.addView(selectableButton);

            mContainer.requestLayout();
        }
    }

    public void cleanSelectedButtons() {
        if (mContainer == null) return;
        // Resets the range anchors as well as the visuals. Otherwise the next tap would continue
        // from a span that is no longer shown.
        selectionRange.clear();

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            SelectableButton selectableButton = (SelectableButton) mContainer.getChildAt(i);
            selectableButton.deactivate();
        }
    }

    public void setSelectedButtons(final List<String> selectedNames) {

        // Posted so it runs after any addButtons runnable queued earlier, when the buttons it
        // looks up by text already exist.
        post(() -> {
            if (mContainer == null) return;

            if (mHighlightRange) {

                selectionRange.clear();
                clearAllButtonSelections();

                // With nothing to select, the listener still gets the empty list, so it learns
                // that the selection was cleared.
                if(selectedNames.isEmpty()){
                    if (mListener != null) {
                        mListener.buttonSelected(selectedNames);
                    }
                    return;
                }

                // Starting values that any match will tighten. If nothing matches, initSel stays
                // at childCount and endSel at -1.
                int initSel = mContainer.getChildCount();

                int endSel = -1;
                for (int i = 0; i < mContainer.getChildCount(); i++) {
                    if (selectedNames.contains(((SelectableButton) mContainer.getChildAt(i)).getText())) {
                        initSel = Math.min(initSel, i);
                        endSel = Math.max(endSel, i);
                    }
                }

                try {
                    // Only the lowest and highest matching buttons are selected, so names [B, D]
                    // in A,B,C,D select B and D as the span ends. When no name matches, getChildAt
                    // returns null, and the exception is caught, leaving no selection.
                    if (initSel == endSel) {
                        ((SelectableButton) mContainer.getChildAt(initSel)).performSelection();
                    } else {
                        ((SelectableButton) mContainer.getChildAt(initSel)).performSelection();
                        ((SelectableButton) mContainer.getChildAt(endSel)).performSelection();
                    }
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                }

            } else {
                for (int i = 0; i < mContainer.getChildCount(); i++) {
                    // In toggle mode every button whose text is in the list is selected on its
                    // own.
                    if (selectedNames.contains(((SelectableButton) mContainer.getChildAt(i)).getText())) {
                        ((SelectableButton) mContainer.getChildAt(i)).performSelection();
                    }
                }
            }
        });
    }

    public void clearAllButtonSelections() {

        if (mContainer == null) return;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            SelectableButton selectableButton = (SelectableButton) mContainer.getChildAt(i);
            selectableButton.deactivateButton();
            // Restores full opacity, undoing the 0.65 dimming given to buttons inside a span.
            // selectionRange is left unchanged, so callers clear it themselves.
            selectableButton.setAlpha(1f);
        }
    }

    public void clearButtonSelection(int index) {
        ((SelectableButton) mContainer.getChildAt(index)).deactivateButton();
    }


    public void setListener(OnButtonsSelected listener) {
        mListener = listener;
    }

    /**
     * Walks keys 0 to size-1 and returns the texts of activated buttons in index order. In range
     * mode this includes the dimmed buttons inside a span.
     */
    private List<String> getSelectedButtons(){
        List<String> selectedData = new ArrayList<>();
        for(int i = 0; i < mButonsSparseArray.size(); i++){
            SelectableButton selectableButton = mButonsSparseArray.get(i);
            if(selectableButton.isActivated()){
                selectedData.add(selectableButton.getText());
            }
        }

        return selectedData;
    }

    /**
     * Holds the range anchors in tap order: empty, one index, or two indices.
     */
    ArrayList<Integer> selectionRange = new ArrayList<>();

    private List<String> processSelectedButtonwithHighlight(int position) {
        if (selectionRange.size() == 0) {
            selectionRange.add(position);
            ((SelectableButton) mContainer.getChildAt(position)).toggleActivation();
        } else if (selectionRange.size() == 1) {
            // Tapping the single anchor again clears it only if the button is activated. Otherwise
            // the range is left as it is.
            if (selectionRange.get(0) == position) {
                if (((SelectableButton) mContainer.getChildAt(position)).isActivated()) {
                    clearButtonSelection(position);
                    selectionRange.remove(0);
                }
            } else {
                selectionRange.add(position);
                ((SelectableButton) mContainer.getChildAt(position)).activateButton();

                // Example: anchors [5, 2] give initIndex 3 and endIndex 5, so buttons 3 and 4 are
                // dimmed and activated between the two active ends.
                int initIndex = Math.min(selectionRange.get(0), selectionRange.get(1)) + 1;
                int endIndex = Math.max(selectionRange.get(0), selectionRange.get(1));


                for (int j = initIndex; j < endIndex; j++) {
                    SelectableButton child = (SelectableButton) mContainer.getChildAt(j);
                    child.setAlpha(0.65f);
                    child.activateButton();
                }
            }
        } else if (selectionRange.size() == 2) {
            // Tapping an end removes that end and keeps the other as the only anchor. Tapping any
            // other button starts a new range at that button.
            if (selectionRange.get(0) == position) {
                clearAllButtonSelections();
                selectionRange.remove(0);
                ((SelectableButton) mContainer.getChildAt(selectionRange.get(0))).activateButton();
            } else if (selectionRange.get(1) == position) {
                clearAllButtonSelections();
                selectionRange.remove(1);
                ((SelectableButton) mContainer.getChildAt(selectionRange.get(0))).activateButton();
            } else {
                clearAllButtonSelections();
                selectionRange.clear();
                selectionRange.add(position);
                ((SelectableButton) mContainer.getChildAt(position)).activateButton();
            }
        }

        return getSelectedButtons();
    }


    private int pxFromDp(float dp) {
        // The cast truncates: 36dp at density 2.625 is 94.5 and becomes 94px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }


    public interface OnButtonsSelected {
        /**
         * Receives the texts of the buttons that are now activated, in index order, or the empty
         * list passed on by setSelectedButtons.
         */
        void buttonSelected(List<String> selectedOptions);
    }
}
