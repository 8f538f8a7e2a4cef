/*
 * Shows one diamond buy request built from the StockRequest.StockItem stored in the fragment
 * arguments. onCreateView reads the item and its diamond, copies the payment fields into members
 * and fills either the default layout or the tables driven by the custom menu. onViewCreated then
 * calls updateLayout, which fills the payment fields, picks buttons by view type and colours the
 * status bar. Modify opens BuyDiamondActivity with request code 200; a successful result reloads
 * the request from the server and rebuilds the payment header from the returned item. Both custom
 * tables filter menu items by the price-mode string and sort them by order.
 */
package com.galbevia.android.fragments.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbBuyRequestHeaderController;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.DateUtils;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class BuyRequestFragment extends RequestBaseFragment {
    /**
     * Cell layout that setCustomMenu passes to setTableMatrix for each row of the diamond table.
     */
    public static final int LAYOUT = R.layout.diamod_info_sparse_item_small;
    public static final int BUYREQUEST_HEADER_LAYOUT = R.layout.diamod_info_sparse_item_small;
    /**
     * Keys of buyRequestHeaderMap; menu item names are compared with these, for example to drop
     * the pay-within row.
     */
    public static final String TYPE_BRH = "Type BRH";
    public static final String PayWithin_BRH = "PayWithin BRH";
    public static final String OfferPrice_BRH = "OfferPrice BRH";
    public static final String TotalOfferPrice_BRH = "TotalOfferPrice BRH";
    /**
     * Keys of buyRequestMap; setCustomMenu looks values up by menu item name, so a menu item with
     * any other name gets a null value.
     */
    public static final String DISCOUNT = "Discount BR";
    public static final String STOCK = "Stock BR";
    public static final String LAB = "Lab BR";
    public static final String REPORT = "Report BR";
    public static final String SHAPE = "Shape BR";
    public static final String CARAT = "Carat BR";
    public static final String COLOR = "Color BR";
    public static final String CLARITY = "Clarity BR";
    public static final String PRICE_CARAT = "PC BR";
    public static final String TOTAL_PRICE = "TotalPrice BR";
    /**
     * Filled by setBuyRequestMap and setBuyRequestHeaderMap; each refresh overwrites the entries,
     * and for COD or Cash Memo the pay-within entry is removed afterwards.
     */
    HashMap<String, String> buyRequestMap = new HashMap<>();
    HashMap<String, String> buyRequestHeaderMap = new HashMap<>();
    protected View mStatusContainer;
    private VdbBuyRequestHeaderController mCustomPaymentView;
    private LinearLayout mParentPaymentView;
    /**
     * Copied from mItem in initAttributes; setupBuyLayout may rewrite mPayWithinData in place, and
     * openScreenToModify sends these values on.
     */
    private String mPayWithinData, mPaymentType, mOfferPrice, mTotalPrice;

    /**
     * Stores the item under the same key onCreateView reads, so the fragment must be created here
     * for getArguments() to hold it.
     */
    public static BuyRequestFragment newInstance(StockRequest.StockItem item) {
        BuyRequestFragment fragment = new BuyRequestFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_buy_request, container, false);

        StockRequest.StockItem mItem = getArguments().getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        if (mItem != null) {
            // Only fields marked @Expose are serialized; the JSON goes into the crash log as
            // breadcrumbs.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Crashlytics.log(1, "Buy Request Fragment(StockItem)",gson.toJson(mItem));

            mDiamond = mItem.diamond;

            if (mDiamond != null) {
                Crashlytics.log(1, "Buy Request Fragment",gson.toJson(mDiamond));
            }
        }
        mParentPaymentView = (LinearLayout) view.findViewById(R.id.default_payment_view);
        mCustomPaymentView = (VdbBuyRequestHeaderController) view.findViewById(R.id.custom_payment_view);
        // initAttributes reads this.mItem, so the argument item must be present and assigned
        // before that call.
        this.mItem =  mItem;
        initAttributes();
        // Runs before onViewCreated, so it relies on mDiamond and mItem set just above.
        setCustomMenu(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be found before updateLayout, because setStatus sets the background colour of this
        // view.
        mStatusContainer = view.findViewById(R.id.request_status_button);

        updateLayout(view);

        setDeclineOfferResId(R.string.decline_title);
        // The total is only prefixed with a dollar sign, for example "1500" becomes "$1500" in the
        // accept dialog text.
        mAcceptOfferContent = getString(R.string.accept_buy_request, "$" + mItem.offer_total_sales_price);
        acceptPopUpPositiveText = getString(R.string.confirm);
        acceptPopUpNegativeText = getString(R.string.cancel);
        acceptNegativeColorResourceId = R.color.alert_decline_color;
    }

    /**
     * setStatus runs last because it hides buttons by status, overriding what setupBuyButtons just
     * showed for the viewer's role.
     */
    private void updateLayout(View view) {
        setupBuyLayout(view);
        setupBuyButtons();
        setupActionButtons();
        setStatus();
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Payment values are kept as the raw strings from the item; formatting happens when they
        // are displayed.
        mPayWithinData = mItem.pay_within;
        mPaymentType = mItem.payment_type;
        mOfferPrice = mItem.offer_price_per_carat;
        mTotalPrice = mItem.offer_total_sales_price;
    }

    /**
     * Sends the current request values to the edit screen; onActivityResult handles the result
     * through request code 200.
     */
    @Override
    public void openScreenToModify() {
        if(mDiamond == null){
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), BuyDiamondActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("diamond", mDiamond);
        intent.putExtra("com.galbevia.android.REQUEST_TITLE", getString(R.string.modify_buy_request));
        intent.putExtra("com.galbevia.android.REQUEST_PAYMENT_TYPE", mPaymentType);
        intent.putExtra("com.galbevia.android.REQUEST_OFFER_PRICE", mOfferPrice);
        intent.putExtra("com.galbevia.android.REQUEST_PAY_WITHIN", mPayWithinData);
        intent.putExtra("com.galbevia.android.REQUEST_TOTAL_PRICE", mTotalPrice);
        intent.putExtra("com.galbevia.android.REQUEST_TYPE", mItem.request_type);
        intent.putExtra("com.galbevia.android.REQUEST_STATUS", mRequestStatus);
        intent.putExtra("com.galbevia.android.REQUEST_MODIFY", true);
        intent.putExtra("com.galbevia.android.REQUEST_COMMENTS", mRequestComments);
        intent.putExtra("com.galbevia.android.REQUEST_ID", mRequestId);
        startActivityForResult(intent, 200);
    }

    /**
     * When mIsJew, the value is parsed as an integer: "1" gives "1 day", "5" gives "5 days", "0"
     * gives "0 days" and "" gives "days". Text that is not a number makes parseInt throw.
     * Otherwise " days" is removed from the member itself, for example "30 days" becomes "30", so
     * openScreenToModify later sends the stripped value.
     */
    private void setupBuyLayout(View view) {

        String mPaywithin = "";
        if (mPayWithinData != null) {
            int totalDays;
            if(mIsJew) {
                if (!TextUtils.isEmpty(mPayWithinData)) {
                    totalDays = Integer.parseInt(mPayWithinData);
                    if (totalDays == 1) {
                        mPaywithin = String.format("%s %s", mPayWithinData, "day");
                    } else if (totalDays > 1) {
                        mPaywithin = String.format("%s %s", mPayWithinData, "days");
                    } else {
                        mPaywithin = String.format("%s %s", mPayWithinData, "days");
                    }
                } else {
                    mPaywithin = "days";
                }
            }else{
                mPayWithinData = mPayWithinData.replace(" days", "");
            }

        }

        if (view != null) {
            InfoWidget mPaywithinView = (InfoWidget) view.findViewById(R.id.pay_within);
            InfoWidget totalPriceView = (InfoWidget) view.findViewById(R.id.total);
            InfoWidget pricePerCaratView = (InfoWidget) view.findViewById(R.id.buy_price_per_carat);
            final InfoWidget mPaymentTypeView = (InfoWidget) view.findViewById(R.id.type);
            if (mPaymentTypeView != null)
                mPaymentTypeView.setValueText(mPaymentType);

            // The pay-within value is written only when the payment type is known, using the
            // formatted text in jewellery mode and the stripped raw value otherwise.
            if (mPaymentType != null) {
                if(mIsJew)
                    mPaywithinView.setValueText(mPaywithin);
                else
                    mPaywithinView.setValueText(mPayWithinData);
            }

            if (pricePerCaratView != null)
                pricePerCaratView.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, mOfferPrice,mPriceMode));

            if (totalPriceView != null)
                totalPriceView.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, mTotalPrice,mPriceMode));

            if (mComments != null) {
                mComments.setText(mRequestComments);
            }

            // The pay-within row is shown only for the "invoice" type, matched without regard to
            // case.
            View payWithinContainer = view.findViewById(R.id.pay_within_container);
            if (payWithinContainer != null) {
                payWithinContainer.setVisibility("invoice".equalsIgnoreCase(mPaymentType) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Sellers get accept and decline; any other view type gets only modify. mViewType must be
     * non-null.
     */
    private void setupBuyButtons() {
        if (mViewType.equals("seller_view")) {
            mModifyOffer.setVisibility(View.GONE);
            mAcceptOffer.setVisibility(View.VISIBLE);
            mDeclineOffer.setVisibility(View.VISIBLE);

        } else {
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.VISIBLE);

            // Changes the existing layout params in place, so modify sits at the left edge of its
            // parent where the accept and decline buttons would be.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mModifyOffer.getLayoutParams();
            relativeParams.alignWithParent = true;
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    /**
     * Maps the status string to text, colour and buttons. For example, "accepted" shows the
     * formatted updated_at date, turns green and hides all three buttons. "awaiting_confirmation"
     * turns orange with small text and leaves modify as it was. withdraw and decline keep the red
     * default. Any other status keeps the pending text in orange.
     */
    @Override
    public void setStatus() {

        String statusText = getString(R.string.request_pendig);

        // The dimensions are already in pixels, so setTextSize below uses COMPLEX_UNIT_PX to avoid
        // scaling them a second time.
        float valueNormal = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        float valueSmall = getResources().getDimensionPixelSize(R.dimen.small_text_size);

        int statusColor = R.color.status_red;
        if (mRequestStatus.equals("awaiting_confirmation")) {
            statusText = getString(R.string.offer_accepted);
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSmall);
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            statusColor = R.color.status_orange;
        } else if (mRequestStatus.equals("accepted")) {
            statusText = String.format(Locale.US, getString(R.string.offer_accepted_on_date), DateUtils.getFormattedDate(mItem.updated_at));
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueNormal);
            statusColor = R.color.status_green;
        } else if (mRequestStatus.equals("withdraw")) {
            statusText = getString(R.string.withdrawn);
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueNormal);
        } else if (mRequestStatus.equals("decline")) {
            statusText = getString(R.string.declined);
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueNormal);
        } else {
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueNormal);
            statusColor = R.color.status_orange;

        }
        // Multiplies the icon drawable by the white colour resource.
        mRequestStatusIcon.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_white_color), PorterDuff.Mode.MULTIPLY);
        mRequestStatusDescription.setText(statusText);
        mStatusContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), statusColor));
        super.setStatus();
    }

    /**
     * Skipped when the fragment is detached or the host is finishing; otherwise the host must be a
     * DiamondRequestActivity, or the cast fails.
     */
    @Override
    public void setProgressVisibility(int visibility) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DiamondRequestActivity activity = (DiamondRequestActivity) getActivity();
        activity.setProgressVisibility(visibility);
    }

    /**
     * Runs only for an OK result of request 200. The server reload and the header rebuild happen
     * independently: the header uses the item returned by the edit screen right away. The result
     * intent must carry ITEM_BUNDLE, because bundle is used without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                getItem(mRequestId, mViewType);
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("ITEM_BUNDLE");
                    StockRequest.StockItem item = bundle.getParcelable("ITEM_VALUE");
                    if (item != null) {
                        setBuyRequestHeaderMap(item);
                        ArrayList<CustomMenu.MenuItem> mPaymentView = new ArrayList<>();
                        if (mCustomMenu.buyRequestHeader != null)
                            mPaymentView.addAll(mCustomMenu.buyRequestHeader.getMenuItems());
                        if (mParentPaymentView != null && mCustomPaymentView != null) {
                            if (!mPaymentView.isEmpty()) {
                                mParentPaymentView.setVisibility(View.GONE);
                                // Runs the same filtering and COD handling as setCustomMenu, but
                                // keyed on the returned item's payment type.
                                ArrayList<CustomMenu.MenuItem> filteredList = filterItemsOnPriceMode(mPaymentView, getPriceMode(mPriceMode));
                                // These two types match exactly and with case, unlike the
                                // "invoice" check. They have no pay-within, so it is dropped from
                                // both the map and the list.
                                if (TextUtils.equals(item.payment_type, "COD") || TextUtils.equals(item.payment_type, "Cash Memo")) {
                                    buyRequestHeaderMap.remove(PayWithin_BRH);
                                    for (Iterator<CustomMenu.MenuItem> iterator = filteredList.iterator(); iterator.hasNext(); ) {
                                        CustomMenu.MenuItem menuItem = iterator.next();
                                        if (TextUtils.equals(menuItem.getName(), PayWithin_BRH)) {
                                            iterator.remove();
                                        }

                                    }
                                }
                                // The custom header becomes visible only when at least one item
                                // survives filtering.
                                if (filteredList.size() > 0) {
                                    mCustomPaymentView.setVisibility(View.VISIBLE);
                                    mCustomPaymentView.setData(filteredList, buyRequestHeaderMap);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names. Progress is shown before the call and
     * hidden on success, on an unsuccessful response and on failure.
     */
    private void getItem(int mRequestId, String mViewType) {
        setProgressVisibility(View.VISIBLE);
        Api.getService().getStockItem(mRequestId, mViewType, mPriceMode).enqueue(new VDBCallback<SingleStockItem>(getActivity()) {
            @Override
            public void onResponse(Call<SingleStockItem> call, Response<SingleStockItem> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    // A successful response is assumed to have a non-null body containing
                    // data.stock_item_request.
                    updateLayout(response.body().data.stock_item_request);
                }
                setProgressVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SingleStockItem> call, Throwable throwable) {
                setProgressVisibility(View.GONE);
                super.onFailure(call, throwable);
            }
        });
    }

    /**
     * Replaces the current item with the fetched one and copies the seller location onto its
     * diamond when both exist. After the base update, it refreshes the views through getView().
     * setupBuyLayout skips its work when that view is null.
     */
    @Override
    protected void updateLayout(StockRequest.StockItem mItem) {
        this.mItem = mItem;
        if (this.mItem.getSellerLocation() != null && this.mItem.diamond != null) {
            this.mItem.diamond.setNewLocation(this.mItem.getSellerLocation());
        }
        super.updateLayout(this.mItem);
        updateLayout(getView());
    }

    /**
     * A request preference of 1 keeps the default layout and skips both custom tables. The diamond
     * table is used only when the custom and default layouts exist, the diamond is known and the
     * menu has 1 to 10 items; otherwise the default layout stays as it is.
     */
    private void setCustomMenu(View view) {
        if (mRequestPref == 1) {
            return;
        }
        final LinearLayout defaultLayout = (LinearLayout) view.findViewById(R.id.request_default_view_layout);
        final VdbCustomInfoLayout customInfoLayout = (VdbCustomInfoLayout) view.findViewById(R.id.request_custom_info_layout);

        ArrayList<CustomMenu.MenuItem> mBuyView = new ArrayList<>();
        ArrayList<CustomMenu.MenuItem> mPaymentView = new ArrayList<>();

        if (mCustomMenu.buyRequest != null)
            mBuyView.addAll(mCustomMenu.buyRequest.getMenuItems());
        if (mCustomMenu.buyRequestHeader != null)
            mPaymentView.addAll(mCustomMenu.buyRequestHeader.getMenuItems());

        if (customInfoLayout != null) {
            if (mBuyView.size() > 0 && mBuyView.size() <= 10) {
                if (defaultLayout != null) {
                    if (mDiamond != null) {
                        defaultLayout.setVisibility(View.GONE);
                        setBuyRequestMap(mDiamond, view);

                        ArrayList<CustomMenu.MenuItem> mFilterList = filterItemsOnPriceMode(mBuyView, getPriceMode(mPriceMode));
                        // The discount row is removed when ViewUtils reports that the diamond's
                        // fancy colour hides the discount.
                        for (Iterator<CustomMenu.MenuItem> iterator = mFilterList.iterator(); iterator.hasNext(); ) {
                            CustomMenu.MenuItem menuItem = iterator.next();
                            if ((menuItem.getName().equals(DISCOUNT)) && ViewUtils.hideDisountOnBasisOfFancyColor(mDiamond)) {
                                iterator.remove();
                            }

                        }

                        // LinkedHashMap keeps the sorted menu order. It is keyed by short name, so
                        // two items with the same short name collapse into one row holding the
                        // later value.
                        LinkedHashMap<String, String> menuItemValueMap = new LinkedHashMap<>();
                        for (CustomMenu.MenuItem menuItem : mFilterList) {
                            menuItemValueMap.put(menuItem.getShortName(), buyRequestMap.get(menuItem.getName()));
                        }
                        // The table gets one column with one row per remaining item; if filtering
                        // leaves nothing, the default layout is shown again.
                        if (mFilterList.size() > 0) {
                            customInfoLayout.setStretchAllColumns(true);
                            customInfoLayout.setTableMatrix(mFilterList.size(), 1, LAYOUT);
                            customInfoLayout.populateVertically(menuItemValueMap);
                        } else {
                            defaultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // The default payment view is hidden here whenever both payment views exist, before the
        // menu list is checked.
        if (mParentPaymentView != null && mCustomPaymentView != null) {
            mParentPaymentView.setVisibility(View.GONE);
            setBuyRequestHeaderMap(mItem);
            ArrayList<CustomMenu.MenuItem> filteredList = filterItemsOnPriceMode(mPaymentView, getPriceMode(mPriceMode));
            if (TextUtils.equals(mItem.payment_type, "COD") || TextUtils.equals(mItem.payment_type, "Cash Memo")) {
                buyRequestHeaderMap.remove(PayWithin_BRH);
                for (Iterator<CustomMenu.MenuItem> iterator = filteredList.iterator(); iterator.hasNext(); ) {
                    CustomMenu.MenuItem menuItem = iterator.next();
                    if (TextUtils.equals(menuItem.getName(), PayWithin_BRH)) {
                        iterator.remove();
                    }

                }
            }
            if (filteredList.size() > 0) {
                mCustomPaymentView.setVisibility(View.VISIBLE);
                mCustomPaymentView.setData(filteredList, buyRequestHeaderMap);
            }
        }

    }

    /**
     * Prices are formatted for the current price mode, while type and pay-within are stored raw.
     * Calling this again puts the pay-within entry back after an earlier removal.
     */
    private void setBuyRequestHeaderMap(StockRequest.StockItem item) {
        buyRequestHeaderMap.put(TYPE_BRH, item.payment_type);
        buyRequestHeaderMap.put(PayWithin_BRH, item.pay_within);
        buyRequestHeaderMap.put(OfferPrice_BRH, StringUtils.getCurrencyFormattedValue(searchPreferences, item.offer_price_per_carat,mPriceMode));
        buyRequestHeaderMap.put(TotalOfferPrice_BRH, StringUtils.getCurrencyFormattedValue(searchPreferences, item.offer_total_sales_price,mPriceMode));
    }

    /**
     * Fills the values the diamond table looks up by menu item name; the price and stock helpers
     * depend on searchPreferences and mPriceMode.
     */
    private void setBuyRequestMap(Diamond diamond, View view) {
        buyRequestMap.put(DISCOUNT, diamond.getDiscountPercent());
        buyRequestMap.put(TOTAL_PRICE, diamond.getDiamondTotalPrice(searchPreferences, 0, this.mIsJew, mPriceMode));
        buyRequestMap.put(PRICE_CARAT, diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        buyRequestMap.put(STOCK, diamond.getFullStockNumber(searchPreferences, view.getContext(), mPriceMode));
        buyRequestMap.put(LAB, diamond.getLabLong());
        buyRequestMap.put(REPORT, diamond.getCertNum());
        buyRequestMap.put(SHAPE, diamond.getShapeLong());
        buyRequestMap.put(CARAT, diamond.getCaratFormatted());
        buyRequestMap.put(COLOR, diamond.getLongColorValue());
        buyRequestMap.put(CLARITY, diamond.getClarity());
    }

    /**
     * Returns a new list of the items whose price-mode array contains the given string, sorted by
     * CustomMenu.BY_ORDER; the input list is not changed. The String parameter shadows the int
     * field of the same name.
     */
    private ArrayList<CustomMenu.MenuItem> filterItemsOnPriceMode(ArrayList<CustomMenu.MenuItem> customMenu, String mPriceMode) {
        ArrayList<CustomMenu.MenuItem> items = new ArrayList<>();
        ArrayList<CustomMenu.MenuItem> menuItems = customMenu;
        for (CustomMenu.MenuItem c : menuItems) {
            CustomMenu.MenuItem item = c;
            if (Arrays.asList(item.getPricemodes()).contains(mPriceMode)) {
                items.add(item);
            }
        }
        Collections.sort(items, CustomMenu.BY_ORDER);
        return items;
    }


    /**
     * Maps the numeric mode to the string used in menu price-mode arrays: 0 gives "green", 1 gives
     * "white" and 2 gives "orange". Any other value, such as 5, falls back to "white".
     */
    private String getPriceMode(int mPricemode) {
        String priceMode = "white";
        switch (mPricemode) {
            case 0 :
                priceMode = "green";
                break;
            case 1 :
                priceMode = "white";
                break;
            case 2 :
                priceMode = "orange";
                break;
        }
        return priceMode;
    }
}
