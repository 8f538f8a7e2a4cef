/*
 * Builds and runs the buy-request screen for one stock item. onCreateView inflates the layout and
 * reads the request values passed in the fragment arguments. It fills the item summary and input
 * fields, then calls setCustomMenu, setupButtons and setCustomSettings in that order. The payment
 * buttons share mSelectedTerms, which their click listeners set and getStockItemRequest reads
 * back. Text watchers keep the price-per-carat and total fields in step through the carat value.
 * The host BuyDiamondActivity, held through a weak reference, gets placeRequest, placeOrder or
 * withdrawOrder once validation or a confirmation dialog passes.
 */
package com.galbevia.android.fragments.bmh;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleClippedDrawable;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class BuyFragment extends BMHBaseFragment {
    /**
     * LAYOUT is the cell layout passed to setTableMatrix in setCustomMenu. The four padding values
     * are applied only when three or fewer menu items are shown.
     */
    private final static int LAYOUT = R.layout.diamond_info_vertical_item;
    private final static int LEFT_PADDING = 20;
    private final static int RIGHT_PADDING = 20;
    private final static int TOP_PADDING = 0;
    private final static int BOTTOM_PADDING = 0;
    /**
     * Keyed by menu item names such as "Shape B". setBuyMap fills it and setCustomMenu reads it. A
     * menu item whose name is not a key gets a null value in the table.
     */
    private HashMap<String, String> buyMap = new HashMap<>();
    /**
     * Holds the label of the active payment button: "COD", "Invoice" or "Cash Memo". It is
     * compared during validation and sent as payment_type.
     */
    private String mSelectedTerms;
    private String mPaymentType;
    /**
     * Set only when mPriceMode is nonzero, and that is also the only branch that attaches the
     * watchers that multiply or divide by it.
     */
    private float carat;
    /**
     * Read from the arguments with a default of false. When true, setupButtons shows the submit
     * and withdraw container instead of the place-order button.
     */
    private boolean mRequestModify;
    /**
     * Every call back into the host activity goes through get() on this reference.
     */
    private WeakReference<BuyDiamondActivity> mActivityRef;
    @BindView(R.id.custom_request_view) VdbCustomInfoLayout customInfoLayout;
    @BindView(R.id.diamond_data) View diamondInfoBackground;
    @BindView(R.id.payment_title) View mPaymentTitle;
    @BindView(R.id.stock_number) InfoWidget stockNumber;
    @BindView(R.id.button_cod) VdbButtonWidget mCOD;
    @BindView(R.id.button_invoice) VdbButtonWidget mInvoice;
    @BindView(R.id.button_cash_memo) VdbButtonWidget mCashMemo;
    @BindView(R.id.price_per_carat_input_field) VdbInputField mPricePerCaratInputField;
    @BindView(R.id.total_price_input_field) VdbInputField mTotalInputField;
    @BindView(R.id.pay_within_input_field) VdbInputField mPayWithinInputField;
    @BindView(R.id.input_field_comments) VdbInputField inputFieldComments;
    @BindView(R.id.modify_buttons_container) View mModifyButtonsContainer;
    @BindView(R.id.place_order) VdbButtonWidget mPlaceOrder;
    @BindView(R.id.submit_offer) View mSubmit;
    @BindView(R.id.withdraw_offer) View mWithdraw;
    @BindView(R.id.buy_diamond) ImageView buyImage;

    private Diamond mDiamond;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_diamond, container, false);
        // Binding must happen before any @BindView field is touched. All code below reads those
        // fields.
        ButterKnife.bind(this, rootView);
        mActivityRef = new WeakReference<>((BuyDiamondActivity) getActivity());
        // Each request argument is optional. Null values fall back below: pay-within to "30", and
        // the price fields to the item's own prices.
        String paywithin = getArguments().getString("com.galbevia.android.REQUEST_PAY_WITHIN");
        mPaymentType = getArguments().getString("com.galbevia.android.REQUEST_PAYMENT_TYPE");
        String offerPrice = getArguments().getString("com.galbevia.android.REQUEST_OFFER_PRICE");
        String totalPrice = getArguments().getString("com.galbevia.android.REQUEST_TOTAL_PRICE");
        mRequestModify = getArguments().getBoolean("com.galbevia.android.REQUEST_MODIFY", false);
        String comment = getArguments().getString("com.galbevia.android.REQUEST_COMMENTS");
        View diamondInfoContainerView = rootView.findViewById(R.id.info_view);
        mActivityRef.get().setupViewTouchListener(rootView);
        if (comment != null) {
            inputFieldComments.setText(comment);
        }
        // Invoice is preselected before setupButtons runs. The term is taken from the button's
        // text, so the later equals("Invoice") checks match only when that label reads exactly
        // "Invoice".
        mSelectedTerms = mInvoice.getText().toString();
        mInvoice.setActivated(true);
        mDiamond = getArguments().getParcelable("diamond");
        // Without an item, the user sees a toast and the activity finishes. The early return skips
        // all field, watcher and button setup.
        if (mDiamond == null) {
            Toast.makeText(mActivityRef.get(), getString(R.string.item_not_available), Toast.LENGTH_LONG).show();
            mActivityRef.get().finish();
            return rootView;
        }
        // The summary widgets are filled only for gemstones. Each one is looked up inside
        // info_view and skipped when the layout does not contain it.
        if (mDiamond != null && mIsGem) {
            InfoWidget carat = diamondInfoContainerView.findViewById(R.id.carat);
            if (carat != null) {
                carat.setValueText(mDiamond.getCaratFormatted());
            }
            InfoWidget shape = diamondInfoContainerView.findViewById(R.id.shape);
            if (shape != null) {
                shape.setValueText(mDiamond.shape_short);
            }
            InfoWidget color = diamondInfoContainerView.findViewById(R.id.color);
            if (color != null) {
                color.setValueText(mDiamond.getColor());
            }
            InfoWidget clarity = diamondInfoContainerView.findViewById(R.id.clarity);
            if (clarity != null) {
                clarity.setValueText(mDiamond.getClarity());
            }
            InfoWidget gemType = diamondInfoContainerView.findViewById(R.id.type);
            if (gemType != null) {
                gemType.setValueText(mDiamond.gem_type);
            }
            InfoWidget discountWidget = diamondInfoContainerView.findViewById(R.id.discount);
            // The discount, per-carat and total widgets stay unset under price mode 0. That mode
            // also hides the price input fields further down.
            if (discountWidget != null && mPriceMode != 0) {
                discountWidget.setValueText(mDiamond.getDiscountPercent());
            }
            InfoWidget statusWidget = diamondInfoContainerView.findViewById(R.id.status);
            if (statusWidget != null) {
                int availVDB = mDiamond.onHand();
                statusWidget.setValueText(SignedUser.getStoneStatus(String.valueOf(mIsGem ? mDiamond.isAvailable() : availVDB)));
            }
            InfoWidget certificateWidget = diamondInfoContainerView.findViewById(R.id.certificate);
            if (certificateWidget != null) {
                certificateWidget.setValueText(mDiamond.getLab());
            }
            InfoWidget ppc = diamondInfoContainerView.findViewById(R.id.price_per_carat);
            if (ppc != null && mPriceMode != 0) {
                ppc.setValueText(mDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
            }
            InfoWidget totalPrice2 = diamondInfoContainerView.findViewById(R.id.total_price);
            if (totalPrice2 != null && mPriceMode != 0) {
                totalPrice2.setValueText(mDiamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
            }
        }
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1234.5 shows as "1234.5"
        // and 1234.567 as "1234.57".
        DecimalFormat df = new DecimalFormat("#.##");
        stockNumber.setValueText(mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));
        if (paywithin == null) {
            mPayWithinInputField.setText("30");
        } else {
            mPayWithinInputField.setText(paywithin);
        }
        // Under price mode 0 the price fields are hidden. No watcher and no place-order listener
        // is attached, because those are set up only in the else branch.
        if (mPriceMode == 0) {
            if (mPricePerCaratInputField != null) {
                mPricePerCaratInputField.setVisibility(View.GONE);
            }
            if (mTotalInputField != null) {
                mTotalInputField.setVisibility(View.GONE);
            }
        } else {
            if (offerPrice == null) {
                mPricePerCaratInputField.setText(df.format(mDiamond.price_per_carat));
            } else {
                mPricePerCaratInputField.setText(offerPrice);
            }
            if (totalPrice == null) {
                // The default total is rounded to a whole number, so 5432.6 becomes "5433".
                mTotalInputField.setText(String.format(Locale.getDefault(), "%d", Math.round(mDiamond.total_sales_price)));
            } else {
                mTotalInputField.setText(totalPrice);
            }
            // carat is assigned before the watchers are added, so the first conversion already
            // uses the item's size.
            carat = mDiamond.getSize();
            mPricePerCaratInputField.getPrefixTextWidget().setText(SignedUser.getCurrencySymbol(mPriceMode));
            mPricePerCaratInputField.addTextWatchers(pricePerCaratTextWatcher);
            mTotalInputField.getPrefixTextWidget().setText(SignedUser.getCurrencySymbol(mPriceMode));
            mTotalInputField.addTextWatchers(totalPriceTextWatcher);
            // This watcher's onTextChanged acts only while the per-carat field has focus. Typing
            // into the pay-within field itself therefore triggers only the zero handling in
            // afterTextChanged.
            mPayWithinInputField.addTextWatchers(valueTextWatcher);
            mPayWithinInputField.setInputType(InputType.TYPE_CLASS_NUMBER);

            mPlaceOrder.setOnClickListener(v -> {
                // Checks run in this order. Both prices must be non-empty and the total must not
                // be "0". Then, for Invoice only, pay-within must be non-empty and not "0". Prices
                // go through FloatUtils.formatPrice before reaching placeRequest.
                if (!mPricePerCaratInputField.getText().toString().isEmpty() && !mTotalInputField.getText().toString().isEmpty() && !mTotalInputField.getText().toString().trim().equals("0")) {
                    String payWithinText = mPayWithinInputField.getText().toString();
                    if (mSelectedTerms.equals("Invoice") && TextUtils.isEmpty(payWithinText)) {
                        Toast.makeText(getContext(), "Pay within days cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        String offerPc = payWithinText.trim();
                        if (mSelectedTerms.equals("Invoice") && offerPc.equals("0")) {
                            Toast.makeText(getContext(), "Pay within days cannot be zero.", Toast.LENGTH_SHORT).show();
                        } else {
                            mActivityRef.get().placeRequest(FloatUtils.formatPrice(mPricePerCaratInputField.getText().toString()), FloatUtils.formatPrice(mTotalInputField.getText().toString()));
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "Offer price cannot be empty.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Focus moves to the invoice button and off the per-carat field. The watchers' hasFocus
        // checks then stay idle until the user taps a price field.
        mInvoice.requestFocus();
        mPricePerCaratInputField.clearFocus();
        // setCustomMenu sets the payment buttons' visibility first, and setupButtons reads that
        // visibility to pick a default. Swapping these two calls would pick from the layout's
        // initial visibility.
        setCustomMenu();
        setupButtons();
        setCustomSettings();
        // When the keyboard opens while the comments field has focus, the whole root shifts up 550
        // px and the edit field gets extra padding. Closing the keyboard resets both, whichever
        // field had focus.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                isOpen -> {
                    if (isOpen) {
                        if (inputFieldComments.hasFocus()) {
                            rootView.setTranslationY(-550);
                            inputFieldComments.addEditFieldPadding(40);
                        }
                    } else {
                        rootView.setTranslationY(0);
                        inputFieldComments.addEditFieldPadding(0);
                    }
                });
        return rootView;
    }

    private void setCustomSettings() {
        Drawable drawable = getResources().getDrawable(R.drawable.white_thin_rect_transparent_background).mutate();
        drawable.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        // The buy icon gets an oval background in the highlight colour. The icon drawable is
        // mutated before tinting, so the tint does not spread to other users of the same resource.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(mColors.main_bg_highlight);
        buyImage.setBackground(background);
        buyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_buy_icon));
        buyImage.getDrawable().mutate().setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        int imageDimensionDP = 64;
        // 64 dp is converted to pixels and used for both width and height, so the icon is square.
        int imageDimension = ViewUtils.parseDpValues(imageDimensionDP);
        ViewGroup.LayoutParams layoutParams = buyImage.getLayoutParams();
        layoutParams.width = imageDimension;
        layoutParams.height = imageDimension;
        buyImage.setLayoutParams(layoutParams);

        // The clip radius is half of the icon size plus 5 dp, using integer division. For example,
        // at one pixel per dp, (64 + 5) / 2 = 34.
        CircleClippedDrawable clippedDrawable = new CircleClippedDrawable(((imageDimension + ViewUtils.parseDpValues(5)) / 2), mColors);
        diamondInfoBackground.setBackground(clippedDrawable);
    }

    private void setupButtons() {
        // No listeners are wired when the host is already finishing.
        if (mActivityRef.get().isFinishing()) {
            return;
        }
        // Each payment listener clears all three buttons, activates its own and records its term.
        // It then recomputes the title, because pay-within visibility may have changed. The
        // Invoice listener shows pay-within unless showView("InputFieldPaywithin") returns true.
        mCOD.setOnClickListener(v -> {
            deselectAllButtons();
            mPayWithinInputField.setVisibility(View.GONE);
            mCOD.setActivated(true);
            mSelectedTerms = "COD";
            setPaymentTitleVisibility();
        });
        mInvoice.setOnClickListener(v -> {
            deselectAllButtons();
            mPayWithinInputField.setVisibility(mActivityRef.get().showView("InputFieldPaywithin") ? View.GONE : View.VISIBLE);
            mInvoice.setActivated(true);
            mSelectedTerms = "Invoice";
            setPaymentTitleVisibility();
        });
        mCashMemo.setOnClickListener(v -> {
            deselectAllButtons();
            mPayWithinInputField.setVisibility(View.GONE);
            mCashMemo.setActivated(true);
            mSelectedTerms = "Cash Memo";
            setPaymentTitleVisibility();
        });
        //Defaulting to Invoice. If not available, first button available. If none are available,defaulting to Invoice.
        if (mPaymentType != null) {
            // callOnClick runs the same listener a tap would, so the visibility and term updates
            // match. A value that is none of the three labels leaves the Invoice preselection from
            // onCreateView in place.
            switch (mPaymentType) {
                case "COD":
                    mCOD.callOnClick();
                    break;
                case "Invoice":
                    mInvoice.callOnClick();
                    break;
                case "Cash Memo":
                    mCashMemo.callOnClick();
                    break;
            }
        } else {
            // Without a preset, the first visible button wins in the order Invoice, COD, Cash
            // Memo. If none is visible, the term is set to "Invoice" without clicking any button.
            if (mInvoice.getVisibility() == View.VISIBLE) {
                mInvoice.callOnClick();
            } else if (mCOD.getVisibility() == View.VISIBLE) {
                mCOD.callOnClick();
            } else if (mCashMemo.getVisibility() == View.VISIBLE) {
                mCashMemo.callOnClick();
            } else if (mInvoice.getVisibility() != View.VISIBLE && mCOD.getVisibility() != View.VISIBLE && mCashMemo.getVisibility() != View.VISIBLE) {
                mSelectedTerms = "Invoice";
            }
        }
        // INVISIBLE hides place-order but keeps its space in the layout, unlike GONE.
        if (mRequestModify) {
            mModifyButtonsContainer.setVisibility(View.VISIBLE);
            if (mPlaceOrder != null) {
                mPlaceOrder.setVisibility(View.INVISIBLE);
            }
            // Submit checks pay-within only when the term is Invoice, rejecting an empty or "0"
            // value. Any other term goes straight to the confirmation dialog, and that dialog
            // calls placeOrder.
            mSubmit.setOnClickListener(view -> {
                String payatWithinVal = mPayWithinInputField.getText().toString();
                if (mSelectedTerms.equals("Invoice")) {
                    if (TextUtils.isEmpty(payatWithinVal)) {
                        Toast.makeText(getContext(), "Pay within days cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        String offerPc = payatWithinVal.trim();
                        if (mSelectedTerms.equals("Invoice") && offerPc.equals("0")) {
                            Toast.makeText(getContext(), "Pay within days cannot be zero.", Toast.LENGTH_SHORT).show();
                        } else {
                            openModifyPopUp();
                        }
                    }
                } else {
                    openModifyPopUp();
                }
            });

            // Withdrawal needs confirmation. withdrawOrder is called only from the positive
            // button.
            mWithdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog dialog = new MaterialDialog.Builder(mActivityRef.get())
                            .content(R.string.confirm_withdraw)
                            .positiveText(R.string.withdraw)
                            .negativeText(R.string.dismiss)
                            .positiveColorRes(R.color.default_purple_color)
                            .negativeColorRes(R.color.default_purple_color)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    mActivityRef.get().withdrawOrder();
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    dialog.show();
                }
            });
        }
    }

    private void deselectAllButtons() {
        mCOD.setActivated(false);
        mInvoice.setActivated(false);
        mCashMemo.setActivated(false);
    }

    /**
     * Empty text or a lone "." counts as 0. Only while this field has focus does it write total =
     * round(value × carat), so 1500 at 1.01 ct gives 1515. The total field lacks focus when it
     * receives that text, so its own watcher does not write back, and no loop forms.
     */
    private TextWatcher pricePerCaratTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            String value = s.toString();
            if (value.isEmpty() || value.equals(".")) {
                value = "0";
            }
            if (mPricePerCaratInputField.hasFocus()) {
                float total = FloatUtils.getFormattedFloatValue(value);
                mTotalInputField.setText(String.format(Locale.getDefault(), "%d", Math.round(total * carat)));
            }
        }

        // Empty text is refilled with "0". Otherwise one leading '0' is removed, so "05" becomes
        // "5". isEditing stops the nested callback caused by replace from stripping a second
        // character.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                editable.append("0");
            } else if (!isEditing) {
                char c = editable.charAt(0);
                if (c == '0') {
                    isEditing = true;
                    editable.replace(0, 1, "");
                    isEditing = false;
                }
            }
        }
    };
    /**
     * This is the inverse of the per-carat watcher. While the total field has focus, per-carat =
     * round(total ÷ carat) as a whole number, so 1515 at 1.01 ct gives 1500, even though the
     * default per-carat keeps two decimals.
     */
    private TextWatcher totalPriceTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            String value = s.toString();
            if (value.isEmpty() || value.equals(".")) {
                value = "0";
            }
            if (mTotalInputField.hasFocus()) {
                float total = FloatUtils.getFormattedFloatValue(value);
                mPricePerCaratInputField.setText(String.format(Locale.getDefault(), "%d", Math.round(total / carat)));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                editable.append("0");
            } else if (!isEditing) {
                char c = editable.charAt(0);
                if (c == '0') {
                    isEditing = true;
                    editable.replace(0, 1, "");
                    isEditing = false;
                }
            }
        }
    };

    /**
     * Attached to the pay-within field. It has the same structure as the per-carat watcher: empty
     * text becomes "0", and one leading zero is stripped.
     */
    private TextWatcher valueTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String value = charSequence.toString();
            if (value.isEmpty() || value.equals(".")) {
                value = "0";
            }
            if (mPricePerCaratInputField.hasFocus()) {
                float total = FloatUtils.getFormattedFloatValue(value);
                mTotalInputField.setText(String.format(Locale.getDefault(), "%d", Math.round(total * carat)));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                editable.append("0");
            } else if (!isEditing) {
                char c = editable.charAt(0);
                if (c == '0') {
                    isEditing = true;
                    editable.replace(0, 1, "");
                    isEditing = false;
                }
            }
        }
    };

    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest itemRequest = new StockItemRequest();
        itemRequest.comments = inputFieldComments.getText().toString();
        itemRequest.offer_price_per_carat = mPricePerCaratInputField.getText().toString();
        itemRequest.offer_total_sales_price = mTotalInputField.getText().toString();
        itemRequest.request_type = "buy_diamond";
        if (mIsGem) {
            itemRequest.request_type = "buy_gemstone";
        }
        if (mIsLabGrown) {
            itemRequest.request_type = "buy_lab_grown_diamond";
        }
        itemRequest.price_mode = mPriceMode;
        itemRequest.payment_type = mSelectedTerms;
        itemRequest.stock_item_id = mDiamond.id;
        itemRequest.pay_within = mPayWithinInputField.getText().toString();
        itemRequest.location_id = mDiamond.getNewLocation().getId();
        return itemRequest;
    }

    /**
     * For gemstones, only the info table is hidden. Stock-number, button and label visibility then
     * stay as the layout defines them. For other items, the table is built only when one to six
     * menu items are configured.
     */
    private void setCustomMenu() {
        VdbCustomInfoLayout infoLayout = rootView.findViewById(R.id.custom_request_view);

        if (mIsGem) {
            infoLayout.setVisibility(View.GONE);
        } else {
            ArrayList<CustomMenu.MenuItem> data = new ArrayList<>();
            if (mCustomMenu.buy != null) {
                data.addAll(mCustomMenu.buy.getMenuItems());
            }
            // The size check runs before filterItemsOnPriceMode, so the filtered list can be
            // shorter. The second check below covers it becoming empty.
            if (infoLayout != null && data.size() > 0 && data.size() <= 6) {
                if (mDiamond != null) {
                    setBuyMap(mDiamond);
                    data = ViewUtils.filterItemsOnPriceMode(searchPreferences, data, mPriceMode);
                    // The LinkedHashMap keeps the menu's order, and each value is keyed by the
                    // item's short name for display.
                    LinkedHashMap<String, String> values = new LinkedHashMap<>();
                    for (CustomMenu.MenuItem item : data) {
                        values.put(item.getShortName(), buyMap.get(item.getName()));
                    }
                    if (data.size() > 0) {
                        // More than three items stretch the columns to fit. Three or fewer use the
                        // fixed cell padding and the other populateHorizontally flag.
                        if (data.size() > 3) {
                            infoLayout.setStretchAllColumns(true);
                            infoLayout.setTableMatrix(1, data.size(), LAYOUT);
                            infoLayout.populateHorizontally(values, false);
                        } else {
                            infoLayout.setCellPadding(LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING);
                            infoLayout.setTableMatrix(1, data.size(), LAYOUT);
                            infoLayout.populateHorizontally(values, true);
                        }
                    }
                }
            }
            // The stock number shows only when the current price-mode string is listed in
            // showStockOnRequest. If that setting is absent, the list stays empty and the stock
            // number is hidden.
            List<String> stockPriceModes = new ArrayList<>();
            if (mCustomMenu.showStockOnRequest != null) {
                stockPriceModes.addAll(Arrays.asList(mCustomMenu.showStockOnRequest.getPricemodes()));
            }
            if (!stockPriceModes.contains(ViewUtils.getPriceModeString(mPriceMode))) {
                stockNumber.setVisibility(View.GONE);
            } else {
                stockNumber.setVisibility(View.VISIBLE);
            }

            mPaymentTitle.setVisibility(View.GONE);
            // A true result from showView hides the view in each case. Both price fields are also
            // hidden under price mode 0.
            mCashMemo.setVisibility(mActivityRef.get().showView("PaymentTypeCashmemo") ? View.GONE : View.VISIBLE);
            mInvoice.setVisibility(mActivityRef.get().showView("PaymentTypeInvoice") ? View.GONE : View.VISIBLE);
            mCOD.setVisibility(mActivityRef.get().showView("PaymentTypeCod") ? View.GONE : View.VISIBLE);
            mPayWithinInputField.setVisibility(mActivityRef.get().showView("InputFieldPaywithin") ? View.GONE : View.VISIBLE);
            mTotalInputField.setVisibility((mPriceMode == 0 || mActivityRef.get().showView("InputFieldTotalPrice")) ? View.GONE : View.VISIBLE);
            mPricePerCaratInputField.setVisibility((mPriceMode == 0 || mActivityRef.get().showView("InputFieldPricePC")) ? View.GONE : View.VISIBLE);
            // Uses the activity's buttonLabel when set, otherwise the place_offer string.
            mPlaceOrder.setBtnText(mActivityRef.get().buttonLabel == null ? getString(R.string.place_offer) : mActivityRef.get().buttonLabel);
            // The payment title shows when any of the three input fields is visible. This is the
            // same rule setPaymentTitleVisibility applies after each payment button click.
            if (mPricePerCaratInputField.getVisibility() == View.VISIBLE || mTotalInputField.getVisibility() == View.VISIBLE || mPayWithinInputField.getVisibility() == View.VISIBLE) {
                mPaymentTitle.setVisibility(View.VISIBLE);
            } else {
                mPaymentTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The keys end in " B" and must equal the menu item names for their values to appear in the
     * table. Both prices depend on the current price mode.
     */
    private void setBuyMap(Diamond diamond) {
        buyMap.put("TotalPrice B", diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        buyMap.put("PC B", diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        buyMap.put("Shape B", diamond.getShapeLong());
        buyMap.put("Carat B", diamond.getCaratFormatted());
        buyMap.put("Color B", diamond.getColor());
        buyMap.put("Clarity B", diamond.getClarity());
    }

    /**
     * Asks for confirmation before modifying. placeOrder on the activity runs only from the
     * positive button.
     */
    private void openModifyPopUp() {
        MaterialDialog dialog = new MaterialDialog.Builder(mActivityRef.get())
                .content(R.string.confirm_modify)
                .positiveText(R.string.modify)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((dialog1, which) -> {
                    mActivityRef.get().placeOrder();
                    dialog1.dismiss();
                })
                .build();
        dialog.show();
    }

    /**
     * Called from each payment listener, because changing the term can show or hide the pay-within
     * field.
     */
    private void setPaymentTitleVisibility() {
        if (mPayWithinInputField.getVisibility() == View.VISIBLE || mTotalInputField.getVisibility() == View.VISIBLE || mPricePerCaratInputField.getVisibility() == View.VISIBLE) {
            mPaymentTitle.setVisibility(View.VISIBLE);
        } else {
            mPaymentTitle.setVisibility(View.GONE);
        }
    }
}
