/*
 * Builds the screen for placing or modifying a buy request on a jewelry item. onCreateView reads
 * the request values from the fragment arguments, fills the header, pay-within, total and comment
 * fields, and wires the place-order checks. setCustomMenu and setupButtons then ask the hosting
 * BuyDiamondActivity which payment buttons and fields to hide, preselect a payment type through
 * the same click handlers a tap would run, and in modify mode swap the place button for submit and
 * withdraw actions behind confirmation dialogs. The chosen term is kept in mSelectedTerms, which
 * getStockItemRequest reads together with the field texts. setupButtons must run after
 * setCustomMenu, because its default selection depends on the button visibility that setCustomMenu
 * sets.
 */
package com.galbevia.android.fragments.bmh.jewelry;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.fragments.bmh.BMHBaseFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class BuyJewelryFragment extends BMHBaseFragment {

    @BindView(R.id.jewelery_header_layout)
    View buyJewelryHeader;
    @BindView(R.id.input_field_comments)
    VdbInputField inputFieldComments;
    @BindView(R.id.pay_within_input_field)
    VdbInputField mPayWithinInputField;
    @BindView(R.id.total_price_input_field)
    VdbInputField mTotalInputField;
    @BindView(R.id.place_order)
    VdbButtonWidget mPlaceOrder;
    @BindView(R.id.button_cod)
    VdbButtonWidget mCOD;
    @BindView(R.id.button_invoice)
    VdbButtonWidget mInvoice;
    @BindView(R.id.button_cash_memo)
    VdbButtonWidget mCashMemo;
    @BindView(R.id.modify_buttons_container)
    View mModifyButtonsContainer;
    @BindView(R.id.submit_offer)
    View mSubmit;
    @BindView(R.id.withdraw_offer)
    View mWithdraw;
    @BindView(R.id.payment_title)
    View mPaymentTitle;
    @BindView(R.id.buttons_container)
    View mPaymentTypeButtonContainer;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;
    @BindView(R.id.parent_layout)
    LinearLayout mParentContainer;


    /**
     * Item taken from the "diamond" parcelable argument; getStockItemRequest reads its id and
     * location, so it must be non-null by the time a request is built.
     */
    private Diamond mDiamond;

    // payment related fields
    private String mSelectedTerms;
    // modify fields
    private boolean mRequestModify;
    /**
     * Held weakly so the fragment does not keep the activity alive; every call site dereferences
     * get() directly, so they rely on the activity still being attached.
     */
    private WeakReference<BuyDiamondActivity> mActivityRef;

    /**
     * Optional payment type from the arguments; setupButtons selects the matching button when it
     * equals one of the three term strings.
     */
    private String mPaymentType;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_jewelry, container, false);
        ButterKnife.bind(this, view);
        // The host must be a BuyDiamondActivity, otherwise this cast throws a ClassCastException.
        mActivityRef = new WeakReference<>((BuyDiamondActivity) getActivity());
        String payWithin = null;
        getArguments().getString("com.galbevia.android.REQUEST_PAY_WITHIN");
        // Each optional argument is read only when its key is present, so a missing key leaves
        // null and the defaults below apply (30 pay-within days, total taken from the item price).
        if (getArguments().containsKey("com.galbevia.android.REQUEST_PAY_WITHIN")) {
            payWithin = getArguments().getString("com.galbevia.android.REQUEST_PAY_WITHIN");
        }
        if (getArguments().containsKey("com.galbevia.android.REQUEST_PAYMENT_TYPE")) {
            mPaymentType = getArguments().getString("com.galbevia.android.REQUEST_PAYMENT_TYPE");
        }
        String offerPrice = null;
        if (getArguments().containsKey("com.galbevia.android.REQUEST_OFFER_PRICE")) {
            offerPrice = getArguments().getString("com.galbevia.android.REQUEST_OFFER_PRICE");
        }
        String totalPrice = null;
        if (getArguments().containsKey("com.galbevia.android.REQUEST_TOTAL_PRICE")) {
            totalPrice = getArguments().getString("com.galbevia.android.REQUEST_TOTAL_PRICE");
        }
        // A missing flag means false, which keeps the normal place-order button in setupButtons.
        mRequestModify = getArguments().getBoolean("com.galbevia.android.REQUEST_MODIFY", false);
        String mComments = null;
        if (getArguments().containsKey("com.galbevia.android.REQUEST_COMMENTS")) {
            mComments = getArguments().getString("com.galbevia.android.REQUEST_COMMENTS");
        }
        mActivityRef.get().setupViewTouchListener(view);
        if (mComments != null) {
            inputFieldComments.setText(mComments);
        }
        // Invoice is the starting term; setupButtons overwrites it by calling one of the click
        // handlers, unless the payment type argument matches none of the three terms.
        mSelectedTerms = mInvoice.getText().toString();
        mInvoice.setActivated(true);
        mDiamond = (Diamond) getArguments().getParcelable("diamond");
        // The header is filled even when mDiamond is null; the payment fields below are set up
        // only when an item exists.
        ViewUtils.setJeweleryHeaderDetails(searchPreferences, buyJewelryHeader, mDiamond, null, getActivity(), mIsJew, mColors, mProductTypeString, mPriceMode);
        if (mDiamond != null) {
            if (payWithin == null) {
                mPayWithinInputField.setText("30");
            } else {
                mPayWithinInputField.setText(payWithin);
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // Price mode 0 hides the whole total area and sets no place-order listener; any other
            // mode shows the total and validates before placing.
            if (mPriceMode != 0) {
                if (offerPrice == null) {
                    decimalFormat.format(mDiamond.price_per_carat);
                }
                if (totalPrice == null) {
                    // The total is rounded to a whole number, e.g. 1234.56 becomes "1235", since
                    // Math.round yields an integer formatted with %d.
                    mTotalInputField.setText(String.format(Locale.getDefault(), "%d", Math.round(mDiamond.total_sales_price)));
                } else {
                    mTotalInputField.setText(totalPrice);
                }
                mPlaceOrder.setOnClickListener(v -> {
                    // Checks run in order: total empty or exactly "0", then pay-within empty, then
                    // pay-within "0"; only when all pass is placeRequest called with -1.0F and the
                    // parsed total.
                    if (mTotalInputField.getText().toString().isEmpty() || mTotalInputField.getText().toString().trim().equals("0")) {
                        Toast.makeText(getContext(), "Offer price cannot be empty.", Toast.LENGTH_SHORT).show();
                    } else {
                        String mDaysToPayInput = mPayWithinInputField.getText().toString();
                        if (TextUtils.isEmpty(mDaysToPayInput)) {
                            Toast.makeText(getContext(), "Pay within days cannot be empty.", Toast.LENGTH_SHORT).show();
                        } else if (mDaysToPayInput.trim().equals("0")) {
                            Toast.makeText(getContext(), "Pay within days cannot be zero.", Toast.LENGTH_SHORT).show();
                        } else {
                            mActivityRef.get().placeRequest(-1.0F, FloatUtils.getFormattedFloatValue(mTotalInputField.getText().toString()));
                        }
                    }
                });
                // Both fields share one watcher that refills an emptied field with "0" and drops a
                // leading zero, e.g. typing 5 into "0" gives "05", which becomes "5".
                mPayWithinInputField.addTextWatchers(editTextWatcher);
                // The prefix shows the currency symbol that SignedUser returns for the current
                // price mode.
                mTotalInputField.getPrefixTextWidget().setText(SignedUser.getCurrencySymbol(mPriceMode));
                mTotalInputField.addTextWatchers(editTextWatcher);
            } else {
                view.findViewById(R.id.total_area).setVisibility(View.GONE);
            }
        }
        // Visibility is set up before the buttons so setupButtons can pick its default from the
        // buttons that remain visible.
        setHasOptionsMenu(true);
        setCustomMenu();
        setupButtons();
        mInvoice.requestFocus();
        // While the keyboard is open and the comments field has focus it gets 40 of extra padding;
        // closing the keyboard always resets it to 0.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {
            if (isOpen) {
                if (inputFieldComments.hasFocus()) {
                    inputFieldComments.addEditFieldPadding(40);
                }
            } else {
                inputFieldComments.addEditFieldPadding(0);
            }
        });
        return view;
    }

    /**
     * Hides each payment button and input field when the activity's showView returns true for its
     * key and shows it otherwise; the place button label falls back to the place_offer string when
     * the activity has no buttonLabel.
     */
    private void setCustomMenu() {
        mPaymentTitle.setVisibility(View.GONE);
        mCashMemo.setVisibility(mActivityRef.get().showView("PaymentTypeCashmemo") ? View.GONE : View.VISIBLE);
        mInvoice.setVisibility(mActivityRef.get().showView("PaymentTypeInvoice") ? View.GONE : View.VISIBLE);
        mCOD.setVisibility(mActivityRef.get().showView("PaymentTypeCod") ? View.GONE : View.VISIBLE);
        mPayWithinInputField.setVisibility(mActivityRef.get().showView("InputFieldPaywithin") ? View.GONE : View.VISIBLE);
        mTotalInputField.setVisibility(mActivityRef.get().showView("InputFieldTotalPrice") ? View.GONE : View.VISIBLE);
        mPlaceOrder.setBtnText(mActivityRef.get().buttonLabel == null ? getString(R.string.place_offer) : mActivityRef.get().buttonLabel);
        // The button row is hidden only when all three payment buttons are hidden.
        if ((mCOD.getVisibility() == View.GONE) && (mCashMemo.getVisibility() == View.GONE) && (mInvoice.getVisibility() == View.GONE)) {
            mPaymentTypeButtonContainer.setVisibility(View.GONE);
        }
        refreshLayout();
    }

    /**
     * Shows the payment title when either input field is visible; otherwise the scroll view fills
     * its viewport and the parent container is stretched to full height.
     */
    private void refreshLayout() {
        if (mTotalInputField.getVisibility() == View.VISIBLE || mPayWithinInputField.getVisibility() == View.VISIBLE) {
            mPaymentTitle.setVisibility(View.VISIBLE);
        } else {
            mPaymentTitle.setVisibility(View.GONE);
            mScrollView.setFillViewport(true);
            // The cast requires the parent container to sit in a FrameLayout; ScrollView extends
            // FrameLayout, so a direct child of the scroll view gets these params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mParentContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mParentContainer.setLayoutParams(params);
        }
    }

    /**
     * Wires the three payment buttons, picks the initial term and, in modify mode, replaces the
     * place button with submit and withdraw; nothing is wired once the activity is finishing.
     */
    private void setupButtons() {
        if (mActivityRef.get().isFinishing()) {
            return;
        }

        // COD and Cash Memo hide the pay-within field, while Invoice shows it again unless the
        // activity's showView hides it.
        mCOD.setOnClickListener(v -> {
            deselectAllButtons();
            mPayWithinInputField.setVisibility(View.GONE);
            mCOD.setActivated(true);
            // These term strings are the same values the switch below matches, so a stored payment
            // type restores the same selection.
            mSelectedTerms = "COD";
            if (mPriceMode == 0) {
                mPaymentTitle.setVisibility(View.GONE);
            }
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
            if (mPriceMode == 0) {
                mPaymentTitle.setVisibility(View.GONE);
            }
            setPaymentTitleVisibility();
        });

        // callOnClick runs the handlers above, so highlight, pay-within visibility and title stay
        // consistent with a user tap; an unmatched type leaves the Invoice preset from
        // onCreateView.
        if (mPaymentType != null) {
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
            // Without a stored type the first visible button wins in the order Invoice, COD, Cash
            // Memo; if none is visible the title is hidden and the term falls back to "Invoice".
            if (mInvoice.getVisibility() == View.VISIBLE) {
                mInvoice.callOnClick();
            } else if (mCOD.getVisibility() == View.VISIBLE) {
                mCOD.callOnClick();
            } else if (mCashMemo.getVisibility() == View.VISIBLE) {
                mCashMemo.callOnClick();
            } else {
                mPaymentTitle.setVisibility(View.GONE);
                mSelectedTerms = "Invoice";
            }
        }


        // Submit asks for confirmation and then calls placeOrder; withdraw confirms and then calls
        // withdrawOrder.
        if (mRequestModify) {
            mModifyButtonsContainer.setVisibility(View.VISIBLE);
            mPlaceOrder.setVisibility(View.GONE);
            mSubmit.setOnClickListener(v -> new MaterialDialog.Builder(mActivityRef.get())
                    .content(R.string.confirm_modify)
                    .positiveText(R.string.modify)
                    .negativeText(R.string.dismiss)
                    .contentColorRes(R.color.dialog_text_color_jewelry)
                    .positiveColorRes(R.color.dialog_text_color_jewelry)
                    .negativeColorRes(R.color.dialog_text_color_jewelry)
                    .onPositive((dialog, which) -> {
                        mActivityRef.get().placeOrder();
                        dialog.dismiss();
                    })
                    .show());
            mWithdraw.setOnClickListener(v -> {
                // The withdraw dialog is built rather than shown at once so its positive button
                // can be given a red background and side padding before it appears.
                MaterialDialog dialog = new MaterialDialog.Builder(mActivityRef.get())
                        .content(R.string.confirm_withdraw)
                        .positiveText(R.string.withdraw)
                        .negativeText(R.string.dismiss)
                        .contentColorRes(R.color.dialog_text_color_jewelry)
                        .positiveColorRes(R.color.default_white_color)
                        .negativeColorRes(R.color.dialog_text_color_jewelry)
                        .onPositive((dialog1, which) -> {
                            mActivityRef.get().withdrawOrder();
                            dialog1.dismiss();
                        })
                        .build();
                MDButton positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
                positiveButton.setBackgroundResource(R.color.request_red);
                positiveButton.setPadding((int) getResources().getDimension(R.dimen.extra_large_space), 0, (int) getResources().getDimension(R.dimen.extra_large_space), 0);
                dialog.show();
            });
        }
    }

    /**
     * Clears the highlight on all three buttons so only the one the handler activates next stays
     * highlighted.
     */
    private void deselectAllButtons() {
        mCOD.setActivated(false);
        mInvoice.setActivated(false);
        mCashMemo.setActivated(false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_request_buy, menu);
        // mutate gives this menu its own drawable state, so the color filter does not tint other
        // uses of the same icon.
        Drawable drawable = menu.findItem(R.id.action_buy).getIcon().mutate();
        drawable.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.action_buy).setIcon(drawable);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_buy);
        // The buy action is forced visible on every prepare, after the base class has run.
        menuItem.setVisible(true);
    }

    /**
     * Copies the current field texts as strings with request type "buy_jewelry"; pay_within is
     * copied even while the field is hidden for COD or Cash Memo, so it holds the last text
     * entered.
     */
    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.offer_total_sales_price = mTotalInputField.getText().toString();
        stockItemRequest.request_type = "buy_jewelry";
        stockItemRequest.price_mode = mPriceMode;
        stockItemRequest.payment_type = mSelectedTerms;
        stockItemRequest.stock_item_id = mDiamond.id;
        stockItemRequest.pay_within = mPayWithinInputField.getText().toString();
        stockItemRequest.location_id = mDiamond.getNewLocation().getId();
        return stockItemRequest;
    }

    /**
     * Same rule as the first branch of refreshLayout, which it then calls so the scroll layout is
     * also updated when both fields are hidden.
     */
    private void setPaymentTitleVisibility() {
        if (mPayWithinInputField.getVisibility() == View.VISIBLE || mTotalInputField.getVisibility() == View.VISIBLE) {
            mPaymentTitle.setVisibility(View.VISIBLE);
        } else {
            mPaymentTitle.setVisibility(View.GONE);
        }
        refreshLayout();
    }

    /**
     * Shared by the pay-within and total fields, so both keep at least "0" and lose a typed
     * leading zero.
     */
    private TextWatcher editTextWatcher = new TextWatcher() {
        // Set around replace because replace calls afterTextChanged again on this watcher; the
        // nested call then skips the zero stripping.
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) { // the user erased the field, replace with 0.
                s.append("0");
            } else if (!isEditing && s.charAt(0) == '0') {
                isEditing = true;
                s.replace(0, 1, "");
                isEditing = false;
            }
        }
    };

}
