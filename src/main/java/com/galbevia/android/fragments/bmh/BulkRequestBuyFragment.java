/*
 * Shows the diamonds passed in the fragment arguments as one bulk buy request, totals their listed
 * and offered prices, and collects payment terms, pay-within days and comments. onCreate reads the
 * arguments into fields, and onCreateView then computes both totals, binds the list adapter, fills
 * defaults and calls setupButtons. Later edits come back through onItemModified for a single item
 * and onTotalOfferPriceChanged for the whole total. Each of these updates totalOfferPrice and two
 * flags that record whether the offer was made per item or as one total. getBulkStockItemRequest
 * and getBulkStockModifyItemRequest read those fields and the input views when the host activity
 * builds a new or modified request.
 */
package com.galbevia.android.fragments.bmh;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.BulkListBuyInitiationAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.BulkStockItemModifyRequest;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * The adapter reports row taps through onItemClicked with the row position, which this class
 * forwards to the activity for editing.
 */
public class BulkRequestBuyFragment extends BMHBaseFragment implements BulkListBuyInitiationAdapter.OnItemEditClickListener {

    @BindView(R.id.bulk_request_list_menu)
    VdbCollapseMenu mListCollapseMenu;
    @BindView(R.id.recycler_bulk_items)
    RecyclerView mBulkListRecyclerView;
    @BindView(R.id.total_listed_price)
    InfoWidget mTotalListedPriceWidget;
    @BindView(R.id.total_offer_price)
    InfoWidget mTotalOfferPriceWidget;
    @BindView(R.id.button_cod)
    VdbButtonWidget mCOD;
    @BindView(R.id.button_invoice)
    VdbButtonWidget mInvoice;
    @BindView(R.id.button_cash_memo)
    VdbButtonWidget mCashMemo;
    @BindView(R.id.place_order)
    VdbButtonWidget mPlaceOrder;
    @BindView(R.id.total_price_input_field)
    InfoWidget mTotalInputField;
    @BindView(R.id.payment_title)
    View mPaymentTitle;
    @BindView(R.id.input_field_comments)
    VdbInputField inputFieldComments;
    @BindView(R.id.pay_within_input_field)
    VdbInputField mPayWithinInputField;
    @BindView(R.id.modify_buttons_container)
    View mModifyButtonsContainer;
    @BindView(R.id.submit_offer)
    View mSubmit;
    @BindView(R.id.withdraw_offer)
    View mWithdraw;
    @BindView(R.id.edit_button)
    VdbButtonWidget mEditPriceButton;
    /**
     * Every action here (placing, modifying, withdrawing, editing items, price popups) is handed
     * to the host activity through get() on this reference.
     */
    private WeakReference<BuyDiamondActivity> mActivityRef;
    /**
     * Comes from the "diamond_list" argument; onItemModified and
     * clearIndividualDiamondOfferedPrices change it in place and then notify the adapter.
     */
    private ArrayList<Diamond> mDiamonds;
    private BulkListBuyInitiationAdapter bulkListBuyInitiationAdapter;
    /**
     * True when the arguments describe an existing request; setupButtons then shows submit and
     * withdraw instead of place order.
     */
    private boolean mRequestModify;
    private String mRequestComments;
    /**
     * Holds "Invoice", "Cash Memo" or "COD" as set by the click handlers; both submit paths
     * require pay-within days only when it equals "Invoice".
     */
    private String mSelectedTerms;
    /**
     * Pay-within days from the arguments; when absent, onCreateView puts "30" in the field
     * instead.
     */
    private String mPayWithinData;
    /**
     * When it matches one of the three payment labels, setupButtons replays that button's click so
     * the stored terms are restored.
     */
    private String mPaymentType;
    /**
     * The listed total is computed once in onCreateView, while the offer total is replaced by
     * argument values, item edits, total edits and clearItemPrices.
     */
    private float totalListedPrice, totalOfferPrice;
    /**
     * Keeps the pay-within field from ever being empty and drops one leading zero per change.
     * Clearing the field appends "0". Typing 5 after that "0" gives "05", and the leading '0' is
     * removed to leave "5". Deleting a lone "0" gives the empty case again, so the field stays
     * "0". isEditing stops the nested callback fired by replace from stripping again, so pasting
     * "007" leaves "07".
     */
    private TextWatcher valueTextWatcher = new TextWatcher() {
        private boolean isEditing = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                editable.append("0");
            } else if (!isEditing) {
                char firstChar = editable.charAt(0);
                if (firstChar == '0') {
                    isEditing = true;
                    editable.replace(0, 1, "");
                    isEditing = false;
                }
            }
        }
    };
    /**
     * Set when the offer was entered as a single total (by onTotalOfferPriceChanged or inferred by
     * checkOfferedPriceType); it is passed to the activity when an item is opened for editing.
     */
    private boolean totalOfferPriceChanged;
    /**
     * Set when at least one item carries its own offer; while true, the edit button shows an alert
     * instead of the total-price popup.
     */
    private boolean individualItemOfferPriceChanged;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bulk_request_initiation_buy, container, false);
        ButterKnife.bind(this, rootView);
        // The cast assumes the host is a BuyDiamondActivity, since its methods are called
        // throughout this class.
        mActivityRef = new WeakReference<>((BuyDiamondActivity) getActivity());

        // When the arguments hold no list, the activity is finished and the rest of onCreateView,
        // which depends on the list being present, is skipped.
        if (mDiamonds != null) {
            // Records the list as JSON, limited to fields marked with Gson's Expose annotation, at
            // priority 1 under this tag.
            Crashlytics.log(1, "Bulk Request Buy Fragment", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mDiamonds));
        }else if(getActivity() != null) {
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            Crashlytics.log("Bulk Request Buy Fragment");
            Crashlytics.logException(new Exception("Items null"));
            getActivity().finish();
            return rootView;
        }
        // Both totals must exist before the adapter and price widgets below display them.
        totalListedPrice = getTotalListedPrice();
        totalOfferPrice = getTotalOfferPrice();
        mBulkListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListCollapseMenu.setCollapsableView(mBulkListRecyclerView);
        // For example, three diamonds give the title "List (3 Items)".
        mListCollapseMenu.setmMenuTitle("List (" + mDiamonds.size() + " Items)");
        bulkListBuyInitiationAdapter = new BulkListBuyInitiationAdapter(searchPreferences, mDiamonds, BulkRequestBuyFragment.this, mProductTypeString, mColors, mPriceMode);
        mBulkListRecyclerView.setAdapter(bulkListBuyInitiationAdapter);
        mTotalListedPriceWidget.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalListedPrice, mPriceMode));
        mTotalOfferPriceWidget.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalOfferPrice, mPriceMode));
        // The input field starts at the offer total; showListedPriceWidget later switches it
        // between the offer and listed totals.
        mTotalInputField.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalOfferPrice, mPriceMode));
        mActivityRef.get().setupViewTouchListener(rootView);
        // The watcher is attached before setText, so the default or restored value goes through
        // the leading-zero rule; a restored "030" becomes "30".
        mPayWithinInputField.addTextWatchers(valueTextWatcher);
        mPayWithinInputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (mPayWithinData == null) {
            mPayWithinInputField.setText("30");
        } else {
            mPayWithinInputField.setText(mPayWithinData);
        }
        if (mRequestComments != null) {
            inputFieldComments.setText(mRequestComments);
        }
        // Invoice is the default term. The term is taken from the button's label text, so the
        // "Invoice" checks in the click handlers match only if that label reads exactly "Invoice".
        mSelectedTerms = mInvoice.getText().toString();
        mInvoice.setActivated(true);
        ((VdbButtonWidget) mWithdraw).setButtonText(getString(R.string.withdraw_all));
        // Runs after the Invoice default so that a stored payment type can override it by
        // replaying a click.
        setupButtons();
        mInvoice.requestFocus();
        //Adding keypad visibility changed listener
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {
            if (isOpen) {
                if (inputFieldComments.hasFocus()) {
                    inputFieldComments.addEditFieldPadding(40);
                }
            } else {
                inputFieldComments.addEditFieldPadding(0);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android runs onCreate before onCreateView, so these fields are set by the time the views
        // are filled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDiamonds = bundle.getParcelableArrayList("diamond_list");
            mRequestModify = bundle.getBoolean("com.galbevia.android.REQUEST_MODIFY", false);
            mRequestComments = bundle.getString("com.galbevia.android.REQUEST_COMMENTS");
            mPayWithinData = getArguments().getString("com.galbevia.android.REQUEST_PAY_WITHIN");
            mPaymentType = getArguments().getString("com.galbevia.android.REQUEST_PAYMENT_TYPE");
        }
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it restores the payment choice and,
     * in modify mode, the offer state.
     */
    private void setupButtons() {
        if (mActivityRef.get().isFinishing()) {
            return;
        }
        if (mPaymentType != null) {
            switch (mPaymentType) {
                case "Invoice":
                    // callOnClick runs the listener that ButterKnife bound from the OnClick
                    // methods below, so terms and visibility change exactly as on a real tap. Any
                    // other value leaves Invoice selected.
                    mInvoice.callOnClick();
                    break;
                case "Cash Memo":
                    mCashMemo.callOnClick();
                    break;
                case "COD":
                    mCOD.callOnClick();
                    break;
            }
        }
        if (mRequestModify) {
            mModifyButtonsContainer.setVisibility(View.VISIBLE);
            if (mPlaceOrder != null) {
                mPlaceOrder.setVisibility(View.GONE);
                // A non-empty stored offer total replaces the one summed from items.
                // checkOfferedPriceType then compares it with the listed total to tell which kind
                // of offer was made.
                String offeredPrice = getArguments().getString("com.galbevia.android.REQUEST_OFFER_PRICE");
                if (!TextUtils.isEmpty(offeredPrice)) {
                    totalOfferPrice = FloatUtils.getFloatValue(offeredPrice);
                }
                showListedPriceWidget();
                checkOfferedPriceType();
            }

        }
    }

    /**
     * Infers the offer mode of an existing request. If the totals are equal, neither flag is set.
     * Otherwise, any item whose offered total differs from its listed total marks per-item offers.
     * For listed totals, total_price is used here, or total_sales_price when it is zero. Example:
     * items listed at 100 and 200, both offered at those prices, and a request total of 270 give
     * total-offer mode.
     */
    private void checkOfferedPriceType() {
        if (totalOfferPrice != totalListedPrice) {
            for (Diamond diamond : mDiamonds) {
                float diamondTotalListedPrice = diamond.total_price != 0 ? diamond.total_price : diamond.total_sales_price;
                if (diamond.offered_total_sales_price != diamondTotalListedPrice) {
                    individualItemOfferPriceChanged = true;
                    totalOfferPriceChanged = false;
                    break;
                }
            }
            if (!individualItemOfferPriceChanged) {
                totalOfferPriceChanged = true;
            }
        }
    }

    private void openModifyPopUp() {
        // Asks for confirmation; only the positive button calls placeBulkOrder on the activity,
        // and dismissing does nothing else.
        new MaterialDialog.Builder(mActivityRef.get())
                .content(R.string.confirm_modify)
                .positiveText(R.string.modify)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((dialog, which) -> {
                    mActivityRef.get().placeBulkOrder();
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * All three buttons are cleared before a handler activates one, so only the last chosen term
     * appears active.
     */
    private void deselectAllButtons() {
        mCOD.setActivated(false);
        mInvoice.setActivated(false);
        mCashMemo.setActivated(false);
    }

    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.offer_total_sales_price = mTotalInputField.getValueText();
        stockItemRequest.request_type = "buy_diamond";
        if (mIsGem)
            stockItemRequest.request_type = "buy_gemstone";
        if (mIsLabGrown)
            stockItemRequest.request_type = "buy_lab_grown_diamond";
        stockItemRequest.price_mode = mPriceMode;
        stockItemRequest.payment_type = mSelectedTerms;
        stockItemRequest.pay_within = mPayWithinInputField.getText().toString();

        return stockItemRequest;
    }

    /**
     * Uses each item's total_sales_price, or total_price when that is zero. Values below 1 are
     * rounded to whole numbers, so 0.4 counts as 0 and 0.6 as 1. Example: items at 0.4 and 150 sum
     * to 150.
     */
    private float getTotalListedPrice() {
        float totalPrice = 0;
        for (Diamond diamond : mDiamonds) {
            float listedPrice = diamond.total_sales_price;
            if (diamond.total_sales_price == 0 && diamond.total_price != 0) {
                listedPrice = diamond.total_price;
            }
            if (listedPrice < 1) {
                listedPrice = Math.round(listedPrice);
            }
            totalPrice = totalPrice + listedPrice;
        }
        return totalPrice;
    }

    //total listed price is used here when offer price is 0
    private float getTotalOfferPrice() {
        float totalPrice = 0;
        for (Diamond diamond : mDiamonds) {
            // An item without its own offer counts at its listed price, chosen the same way as in
            // getTotalListedPrice. Example: A offered 90 (listed 100) and B offered 0 (listed 200)
            // sum to 290.
            float listedPrice = diamond.offered_total_sales_price;
            if (diamond.offered_total_sales_price == 0) {
                listedPrice = diamond.total_sales_price;
                if (diamond.total_sales_price == 0 && diamond.total_price != 0) {
                    listedPrice = diamond.total_price;
                }
            }
            if (listedPrice < 1) {
                listedPrice = Math.round(listedPrice);
            }
            totalPrice = totalPrice + listedPrice;
        }
        return totalPrice;
    }

    /**
     * Sums the per-carat offers, falling back to list per-carat where no offer exists, and returns
     * the float as text; 1200 and 800 give "2000.0".
     */
    private String getOfferPricePerCarat() {
        float pricePerCarat = 0;
        for (Diamond diamond : mDiamonds) {
            float listedPricePerCarat = diamond.offered_price_per_carat;
            if (diamond.offered_price_per_carat == 0 && diamond.price_per_carat != 0) {
                listedPricePerCarat = diamond.price_per_carat;
            }
            if (listedPricePerCarat < 1) {
                listedPricePerCarat = Math.round(listedPricePerCarat);
            }
            pricePerCarat = pricePerCarat + listedPricePerCarat;
        }
        return String.valueOf(pricePerCarat);
    }

    @Override
    public void onItemClicked(int mPosition) {
        // Positions outside the current list are ignored rather than passed on.
        if (mPosition >= 0 && mPosition < mDiamonds.size()) {
            mActivityRef.get().editBulkRequestItem(mDiamonds.get(mPosition), mPosition, totalOfferPriceChanged);
        }
    }

    @Override
    protected void onItemModified(Diamond modifiedDiamond, int modifiedPosition) {
        super.onItemModified(modifiedDiamond, modifiedPosition);
        mDiamonds.set(modifiedPosition, modifiedDiamond);
        bulkListBuyInitiationAdapter.notifyItemChanged(modifiedPosition);
        // In total-offer mode, an item that does not qualify leaves the total and the flags
        // unchanged. A qualifying item switches to per-item mode and resums the offer total from
        // all items.
        if (totalOfferPriceChanged) {
            //total offered amount was changed and a individual item's offered amount was edited
            if (modifiedDiamond.offered_total_sales_price != modifiedDiamond.total_sales_price
                    && Math.round(modifiedDiamond.offered_price_per_carat) != Math.round(modifiedDiamond.price_per_carat)) {
                //offer price changed for single item hence we turn off total offer price changed flag
                totalOfferPriceChanged = false;
                individualItemOfferPriceChanged = true;
                totalOfferPrice = getTotalOfferPrice();
                showListedPriceWidget();
            }

        } else {
            // Here the flag reflects only the item just edited, and the offer total is always
            // resummed from every item.
            if (modifiedDiamond.offered_total_sales_price != modifiedDiamond.total_sales_price
                    && Math.round(modifiedDiamond.offered_price_per_carat) != Math.round(modifiedDiamond.price_per_carat)) {
                individualItemOfferPriceChanged = true;
            } else {
                individualItemOfferPriceChanged = false;
            }

            totalOfferPrice = getTotalOfferPrice();
            showListedPriceWidget();
        }
    }

    @Override
    public HashMap<String, BulkStockItemRequest> getBulkStockItemRequest() {
        // Wraps the request as the only entry under the "bulk_request" key. The insertion-ordered
        // map keeps the same key order each time it is serialized.
        HashMap<String, BulkStockItemRequest> bulkItemRequest = new LinkedHashMap<>();
        BulkStockItemRequest stockItemRequest = new BulkStockItemRequest();
        stockItemRequest.payment_type = mSelectedTerms;
        stockItemRequest.request_type = mIsDiamond ? "bulk_buy_diamond" : "bulk_buy_lab_grown_diamond";
        // String.valueOf on the float gives text such as "2500.0"; this is the tracked total, not
        // a fresh sum of the items.
        stockItemRequest.offer_total_sales_price = String.valueOf(totalOfferPrice);
        stockItemRequest.price_mode = mPriceMode;
        stockItemRequest.pay_within = mPayWithinInputField.getText().toString();
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.stock_item_type = mIsDiamond ? "Diamond" : "LabGrownDiamond";
        stockItemRequest.stock_item_request = getStockItemList();

        bulkItemRequest.put("bulk_request", stockItemRequest);
        return bulkItemRequest;
    }

    @Override
    public HashMap<String, BulkStockItemModifyRequest> getBulkStockModifyItemRequest() {
        HashMap<String, BulkStockItemModifyRequest> bulkItemModifyRequest = new LinkedHashMap<>();
        BulkStockItemModifyRequest stockItemModifyRequest = new BulkStockItemModifyRequest();
        // The request id, request type and view type come from the activity, and the per-item list
        // uses each item's request id rather than its stock id.
        stockItemModifyRequest.stock_item_request_id = mActivityRef.get().mRequestId;
        stockItemModifyRequest.payment_type = mSelectedTerms;
        stockItemModifyRequest.request_type = mActivityRef.get().mRequestType;
        stockItemModifyRequest.offer_total_sales_price = String.valueOf(totalOfferPrice);
        stockItemModifyRequest.pay_within = mPayWithinInputField.getText().toString();
        stockItemModifyRequest.comments = inputFieldComments.getText().toString();
        stockItemModifyRequest.view_type = mActivityRef.get().mViewType;
        stockItemModifyRequest.stock_item_request = getModifiedStockItemList();

        bulkItemModifyRequest.put("bulk_request", stockItemModifyRequest);
        return bulkItemModifyRequest;
    }

    private List<BulkStockItemRequest.BulkItem> getStockItemList() {
        List<BulkStockItemRequest.BulkItem> bulkStockItems = new ArrayList<>();
        for (int i = 0; i < mDiamonds.size(); i++) {
            BulkStockItemRequest.BulkItem bulkListItem = new BulkStockItemRequest.BulkItem();
            Diamond diamond = mDiamonds.get(i);
            bulkListItem.stock_item_id = diamond.id;
            bulkListItem.comments = diamond.user_comments;
            // The per-carat offer falls back to list per-carat when zero and is sent as a whole
            // number; 512.6 becomes "513".
            float offerPricePerCarat = diamond.offered_price_per_carat != 0 ? diamond.offered_price_per_carat :
                    diamond.price_per_carat;
            bulkListItem.offer_price_per_carat = String.valueOf(Math.round(offerPricePerCarat));
            // Offered total falls back first to total_sales_price and then to total_price, the
            // same order getTotalOfferPrice uses, so each item's figure matches what that total
            // summed.
            float offeredTotalSalesPrice = diamond.offered_total_sales_price != 0 ?
                    diamond.offered_total_sales_price : diamond.total_sales_price;
            if (diamond.offered_total_sales_price == 0 && diamond.total_sales_price == 0 && diamond.total_price != 0) {
                offeredTotalSalesPrice = diamond.total_price;
            }
            if (offeredTotalSalesPrice < 1) {
                offeredTotalSalesPrice = Math.round(offeredTotalSalesPrice);
            }

            bulkListItem.offer_total_sales_price = String.valueOf(offeredTotalSalesPrice);
            bulkStockItems.add(bulkListItem);
        }
        return bulkStockItems;
    }

    private List<BulkStockItemModifyRequest.BulkItem> getModifiedStockItemList() {
        List<BulkStockItemModifyRequest.BulkItem> bulkStockItems = new ArrayList<>();
        for (int i = 0; i < mDiamonds.size(); i++) {
            BulkStockItemModifyRequest.BulkItem bulkListItem = new BulkStockItemModifyRequest.BulkItem();
            Diamond diamond = mDiamonds.get(i);
            bulkListItem.stock_item_request_id = diamond.stock_item_request_id;
            bulkListItem.comments = diamond.user_comments;
            // Unlike getStockItemList, there is no fallback here: per-carat comes from the
            // diamond's own unformatted value, and an item with no offer sends "0.0" as its total.
            bulkListItem.offer_price_per_carat = diamond.getUnformattedDiamondPricePerCarat();
            bulkListItem.offer_total_sales_price = String.valueOf(diamond.offered_total_sales_price);
            bulkStockItems.add(bulkListItem);
        }
        return bulkStockItems;
    }

    /**
     * Refreshes both totals. When they differ, the listed and offer widgets both show with
     * separate labels and the input shows the offer. When they are equal, the offer widget is
     * hidden and both remaining widgets read as the total price.
     */
    private void showListedPriceWidget() {
        mTotalListedPriceWidget.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalListedPrice, mPriceMode));
        mTotalOfferPriceWidget.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalOfferPrice, mPriceMode));
        mTotalListedPriceWidget.setVisibility(View.VISIBLE);

        if (totalListedPrice != totalOfferPrice) {
            mTotalInputField.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalOfferPrice, mPriceMode));
            mTotalListedPriceWidget.setKeyText(getString(R.string.total_listed_price));
            mTotalInputField.setKeyText(getString(R.string.total_offer_price));
            mTotalOfferPriceWidget.setVisibility(View.VISIBLE);
        } else {
            mTotalInputField.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, totalListedPrice, mPriceMode));
            mTotalListedPriceWidget.setKeyText(getString(R.string.total_price));
            mTotalInputField.setKeyText(getString(R.string.total_price));
            mTotalOfferPriceWidget.setVisibility(View.GONE);
        }
    }

    //Bind ButterKnife onClicks here

    @OnClick(R.id.place_order)
    void onPlaceOrderClick() {
        String days = mPayWithinInputField.getText().toString();
        // Pay-within days are checked only for Invoice terms: empty text and "0" are refused with
        // a toast; other terms go straight through.
        if (mSelectedTerms.equals("Invoice") && TextUtils.isEmpty(days)) {
            Toast.makeText(getContext(), "Pay within days cannot be empty.", Toast.LENGTH_SHORT).show();
        } else {
            days = days.trim();
            if (mSelectedTerms.equals("Invoice") && days.equals("0")) {
                Toast.makeText(getContext(), "Pay within days cannot be zero.", Toast.LENGTH_SHORT).show();
            } else {
                // The offer total sent here is summed again from the items, not read from
                // totalOfferPrice, and both values pass through FloatUtils.formatPrice first.
                mActivityRef.get().placeRequest(FloatUtils.formatPrice(getOfferPricePerCarat()), FloatUtils.formatPrice(String.valueOf(getTotalOfferPrice())));
            }
        }

    }

    @OnClick(R.id.button_cod)
    void onCODClick() {
        deselectAllButtons();
        // COD and Cash Memo hide the days field, and hide the payment title only when price mode
        // is 0.
        mPayWithinInputField.setVisibility(View.GONE);
        mCOD.setActivated(true);
        mSelectedTerms = "COD";
        if (mPriceMode == 0)
            mPaymentTitle.setVisibility(View.GONE);
    }

    @OnClick(R.id.button_invoice)
    void onInvoiceClick() {
        deselectAllButtons();
        // Invoice is the only term that shows the days field and always shows the payment title.
        mPayWithinInputField.setVisibility(View.VISIBLE);
        mInvoice.setActivated(true);
        mSelectedTerms = "Invoice";
        mPaymentTitle.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.button_cash_memo)
    void onCashMemoClick() {
        deselectAllButtons();
        mPayWithinInputField.setVisibility(View.GONE);
        mCashMemo.setActivated(true);
        mSelectedTerms = "Cash Memo";
        if (mPriceMode == 0)
            mPaymentTitle.setVisibility(View.GONE);
    }

    @OnClick(R.id.submit_offer)
    void onSubmitClick() {
        String days = mPayWithinInputField.getText().toString();
        // Uses the same day checks as placing an order, but a valid entry opens the modify
        // confirmation instead of sending directly.
        if (mSelectedTerms.equals("Invoice")) {
            if (TextUtils.isEmpty(days)) {
                Toast.makeText(getContext(), "Pay within days cannot be empty.", Toast.LENGTH_SHORT).show();
            } else {
                days = days.trim();
                if (mSelectedTerms.equals("Invoice") && days.equals("0")) {
                    Toast.makeText(getContext(), "Pay within days cannot be zero.", Toast.LENGTH_SHORT).show();
                } else {
                    openModifyPopUp();
                }
            }
        } else {
            openModifyPopUp();
        }
    }

    @OnClick(R.id.withdraw_offer)
    void onWithdrawClick() {
        // Only the positive button calls withdrawOrder on the activity.
        new MaterialDialog.Builder(mActivityRef.get())
                .content(R.string.confirm_withdraw)
                .positiveText(R.string.withdraw)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((dialog, which) -> {
                    mActivityRef.get().withdrawOrder();
                    dialog.dismiss();
                })
                .show();
    }


    @OnClick(R.id.edit_button)
    void onEditTotalOfferPrice() {
        // While any item has its own offer, the activity is asked for the price-change alert
        // instead of the total-offer popup, which receives the item count and both totals.
        if (individualItemOfferPriceChanged) {
            mActivityRef.get().showPriceChangeAlert(true);
        } else {
            mActivityRef.get().showEditTotalOfferPricePopUp(mDiamonds.size(), totalListedPrice, totalOfferPrice);
        }

    }

    @Override
    protected void onTotalOfferPriceChanged(float totalPrice) {
        super.onTotalOfferPriceChanged(totalPrice);
        totalOfferPrice = totalPrice;
        totalOfferPriceChanged = true;
        individualItemOfferPriceChanged = false;
        showListedPriceWidget();
    }

    /**
     * Resets the offer to the listed total, leaves per-item mode and redraws. It then zeroes every
     * item's offer and reopens the total popup.
     */
    public void clearItemPrices() {
        totalOfferPrice = totalListedPrice;
        individualItemOfferPriceChanged = false;
        showListedPriceWidget();
        clearIndividualDiamondOfferedPrices();

    }

    /**
     * With the offers at zero, getTotalOfferPrice and getStockItemList fall back to listed prices.
     * The popup then opens with equal listed and offer totals.
     */
    private void clearIndividualDiamondOfferedPrices() {
        for (int i = 0; i < mDiamonds.size(); i++) {
            Diamond diamond = mDiamonds.get(i);
            diamond.offered_price_per_carat = 0;
            diamond.offered_total_sales_price = 0;
        }
        bulkListBuyInitiationAdapter.notifyDataSetChanged();
        mActivityRef.get().showEditTotalOfferPricePopUp(mDiamonds.size(), totalListedPrice, totalOfferPrice);
    }


}
