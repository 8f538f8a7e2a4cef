/*
 * Shows a jewelry buy request built from the StockItem passed in the arguments. onCreateView fills
 * the jewelry header from the item's diamond, records its location and wires two collapsible
 * sections. It then builds the payment header: setBuyRequestHeaderMap fills buyRequestHeaderMap
 * under three fixed keys, and populatePaymentView maps each configured menu item to one of those
 * values. updateLayout copies the seller location onto the diamond before the base class redraws,
 * and updateDiamondInfo fills the from/to label, vendor, price, payment rows, details and comment.
 * A successful result for request code 200 rebuilds the payment header from the returned item.
 */
package com.galbevia.android.fragments.notification.jewelry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.notification.BuyRequestFragment;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class BuyJewelryRequestFragment extends BuyRequestFragment {

    private View buyRequestHeader;
    private View mCommentContainer;
    private VdbCustomInfoLayout mCustomHeader;
    private JewelryDetailsCustomLayout mDetailContainer;
    private ScrollView mDetailScrollView;
    private VdbCustomLinearLayout mParentHeader;
    /**
     * These three keys are used both in buyRequestHeaderMap and as the menu item names that
     * populatePaymentView matches with getName, so a menu item is only filled if its name equals
     * one of them exactly.
     */
    public static final String TYPE_JBRH = "Type JBRH";
    public static final String PayWithin_JBRH = "PayWithin JBRH";
    public static final String TotalOfferPrice_JBRH = "TotalOfferPrice JBRH";
    /**
     * Written by setBuyRequestHeaderMap and read by populatePaymentView. Each call overwrites the
     * three keys, and the pay-within entry is removed for COD and Cash Memo payments.
     */
    HashMap<String, String> buyRequestHeaderMap = new HashMap<>();

    /**
     * The item is stored under the same key that onCreateView reads back, so the fragment must be
     * created here for getArguments to be non-null.
     */
    public static BuyJewelryRequestFragment newInstance(StockRequest.StockItem item) {

        BuyJewelryRequestFragment fragment = new BuyJewelryRequestFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set the layout for the header and detail

        View returnView = inflater.inflate(R.layout.fragment_buy_jewelry_request, container, false);

        buyRequestHeader = returnView.findViewById(R.id.jewelery_header_layout);
        mCustomHeader = (VdbCustomInfoLayout) returnView.findViewById(R.id.custom_parent_view);
        mParentHeader = (VdbCustomLinearLayout) returnView.findViewById(R.id.payment_parent_view);

        // Both header views above must be found first, because setCustomMenu at the end of this
        // method writes to them.
        StockRequest.StockItem requestStockItem = getArguments().getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        if (requestStockItem != null) {

            // Only fields marked with @Expose are serialized, so the Crashlytics log holds the
            // annotated subset of the item.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Crashlytics.log(1, "Buy Jewelry Request Fragment(StockItem)", gson.toJson(requestStockItem));
            mDiamond = requestStockItem.diamond;
            if (mDiamond != null) {

                Crashlytics.log(1, "Buy Jewelry Request Fragment", gson.toJson(mDiamond));
                // set the header
                ViewUtils.setJeweleryHeaderDetails(searchPreferences, buyRequestHeader, mDiamond, null, getActivity(), mIsJew,
                        mColors, mProductTypeString, mPriceMode);
            }
        }
        // Skipped when the diamond is missing, matching the null check in the header block above.
        if (mDiamond != null)
            mCurrentLocation = mDiamond.getNewLocation();
        // mItem may be null here if no item was passed, but setCustomMenu below reads its
        // payment_type and pay_within, so a non-null item is required.
        mItem = requestStockItem;
        initAttributes();

        // set the actual content(component)
        mDetailScrollView = (ScrollView) returnView.findViewById(R.id.scrollview);
        mDetailContainer = (JewelryDetailsCustomLayout) returnView.findViewById(R.id.detail_container);
        VdbCollapseMenu vbc = (VdbCollapseMenu) returnView.findViewById(R.id.detailsMenu);
        vbc.setCollapsableView(mDetailContainer);

        mCommentContainer = returnView.findViewById(R.id.comment_container);
        VdbCollapseMenu vbcc = (VdbCollapseMenu) returnView.findViewById(R.id.commentMenu);
        vbcc.setCollapsableView(mCommentContainer);
        // Opening the comments section scrolls to the bottom. The scroll is posted so it runs
        // after the pending layout pass has grown the content; run directly, it would use the old
        // height.
        vbcc.setExpandListener(new VdbCollapseMenu.expandListener() {
            @Override
            public void onExpand(boolean isExpand) {
                if (isExpand && mDetailScrollView != null) {
                    mDetailScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mDetailScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                }
            }
        });

        setCustomMenu(mItem);

        return returnView;
    }

    @Override
    public void setStatus() {
        super.setStatus();
    }

    @Override
    protected void updateDiamondInfo(View view) {

        if (mDiamond == null)
            return;
        if (view == null)
            return;

        // mViewType must be non-null. "seller_view" gives the "from" label, and any other value
        // gives "to".
        boolean isSellerView = mViewType.equals("seller_view");

        VdbTextWidget fromText = (VdbTextWidget) view.findViewById(R.id.from_to_title);
        fromText.setText(isSellerView ? getString(R.string.from) : getString(R.string.to));

        if (mItem.vendor_info != null) {
            setVendorDetailsForJewelry(mItem.vendor_info, view);
        }
        String currencySymbol = SignedUser.getCurrencySymbol(mPriceMode);

        //set the total offer price
        InfoWidget typeWidget = (InfoWidget) view.findViewById(R.id.total_offer_price);
        // The symbol and the raw value are joined without formatting, e.g. "$" and "1200" give
        // "$1200". The header uses StringUtils formatting for the same amount.
        typeWidget.setValueText(currencySymbol + mItem.offer_total_sales_price);

        InfoWidget paymentTypeWidget = (InfoWidget) view.findViewById(R.id.type);
        paymentTypeWidget.setValueText(mItem.payment_type);

        InfoWidget payWithinWidget = (InfoWidget) view.findViewById(R.id.pay_within);
        String payWithinValue = mItem.pay_within;
        payWithinWidget.setValueText(payWithinValue);
        // The pay-within row is shown only when the payment type matches the invoice string,
        // ignoring case. A null or empty type hides it.
        payWithinWidget.setVisibility(
                !TextUtils.isEmpty(mItem.payment_type) && mItem.payment_type.equalsIgnoreCase(getString(R.string.invoice)) ?
                        View.VISIBLE : View.GONE);

        ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
        // Set Comment Value
        initializeCommentForJewelry(view, mItem);
    }

    public void initializeCommentForJewelry(View returnView, StockRequest.StockItem item) {
        VdbTextWidget diamond_comment_value = (VdbTextWidget) returnView.findViewById(R.id.diamond_comment_value);
        if (diamond_comment_value != null) {
            // A null or empty comment shows the default hyphen string instead.
            if (!TextUtils.isEmpty(item.comments))
                diamond_comment_value.setText(item.comments);
            else
                diamond_comment_value.setText(returnView.getResources().getString(R.string.default_hyphen_value));
        }
    }

    @Override
    protected void initViews(final View returnView) {
        super.initViews(returnView);
    }

    @Override
    protected void updateLayout(StockRequest.StockItem item) {

        mItem = item;
        // The location and mDiamond are refreshed only when the item has a seller location.
        // Without one, mDiamond keeps the diamond from the previous item.
        if (mItem.getSellerLocation() != null) {
            if (mItem.diamond != null) {
                mItem.diamond.setNewLocation(mItem.getSellerLocation());
            }
            mDiamond = mItem.diamond;
        }

        super.updateLayout(mItem);
    }

    private void setBuyRequestHeaderMap(StockRequest.StockItem stockItem) {

        buyRequestHeaderMap.put(TYPE_JBRH, stockItem.payment_type);

        String payWithin = stockItem.pay_within;

        // Here if the date value possible contains also a String
        try {

            // A numeric value gets a unit: "0" or "1" becomes "1 day" or "0 day", and "5" becomes
            // "5 days". A negative number such as "-2" stays as it is. Text, or null, makes
            // parseInt throw NumberFormatException, so the raw value is kept.
            if (Integer.parseInt(stockItem.pay_within) == 1 || Integer.parseInt(stockItem.pay_within) == 0)
                payWithin = String.format("%s day", payWithin);

            else if (Integer.parseInt(stockItem.pay_within) > 1)
                payWithin = String.format("%s days", payWithin);
        } catch (NumberFormatException ex) {
            // a non-numeric value is shown as it is
        }

        buyRequestHeaderMap.put(PayWithin_JBRH, payWithin);
        // Unlike the detail row, the total is formatted through StringUtils with the current price
        // mode.
        buyRequestHeaderMap.put(TotalOfferPrice_JBRH, StringUtils.getCurrencyFormattedValue(searchPreferences, stockItem.offer_total_sales_price, mPriceMode));
    }

    private void setCustomMenu(StockRequest.StockItem stockItem) {
        setBuyRequestHeaderMap(stockItem);
        populatePaymentView(stockItem);
    }

    private void populatePaymentView(StockRequest.StockItem stockItem) {
        // Nothing changes when the menu has no jewelry header or it has no items, so the custom
        // header keeps whatever visibility it had.
        if (mCustomMenu.jewelryBuyRequestHeader != null) {
            // The filtering and removals below work on this copy, not on the list held by the
            // menu.
            ArrayList<CustomMenu.MenuItem> dumpMenuItems = new ArrayList<>(mCustomMenu.jewelryBuyRequestHeader.getMenuItems());
            if (dumpMenuItems.size() > 0) {
                // Filter menu items based on price mode
                ArrayList<CustomMenu.MenuItem> menuItems = ViewUtils.filterItemsOnPriceMode(
                        searchPreferences, dumpMenuItems, mPriceMode);
                // Only the exact strings "COD" and "Cash Memo" drop pay within. It is removed from
                // both the map and the item list, so no column is left for it. Removing through
                // the iterator avoids a ConcurrentModificationException.
                if (TextUtils.equals(stockItem.payment_type, "COD") || TextUtils.equals(stockItem.payment_type, "Cash Memo")) {
                    buyRequestHeaderMap.remove(PayWithin_JBRH);
                    for (Iterator<CustomMenu.MenuItem> iter = menuItems.iterator(); iter.hasNext(); ) {
                        CustomMenu.MenuItem menuItem = iter.next();
                        if (TextUtils.equals(menuItem.getName(), PayWithin_JBRH))
                            iter.remove();
                    }

                }

                if (menuItems.size() > 0) {
                    mCustomHeader.setVisibility(View.VISIBLE);
                    mParentHeader.setVisibility(View.GONE);
                    // A LinkedHashMap keeps the columns in menu order. Keys are short names, and a
                    // name missing from buyRequestHeaderMap gives a null value.
                    LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
                    for (CustomMenu.MenuItem menuItem : menuItems)
                        requestMap.put(menuItem.getShortName(), buyRequestHeaderMap.get(menuItem.getName()));

                    mCustomHeader.setStretchAllColumns(true);
                    // One row with one column per item, e.g. three remaining items give a 1 x 3
                    // table.
                    mCustomHeader.setTableMatrix(1, menuItems.size(), R.layout.bmh_info_vertical_item);

                    mCustomHeader.populateHorizontally(requestMap, false);

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful result and request code 200 are required. A null data intent is
        // ignored. The returned item is read from "ITEM_VALUE" inside the "ITEM_BUNDLE" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("ITEM_BUNDLE");
                StockRequest.StockItem requestStockItem = bundle.getParcelable("ITEM_VALUE");
                if (requestStockItem != null) {
                    // The same two steps that setCustomMenu runs, repeated so the header shows the
                    // edited item's payment values.
                    setBuyRequestHeaderMap(requestStockItem);
                    populatePaymentView(requestStockItem);

                }
            }

        }

    }
}
