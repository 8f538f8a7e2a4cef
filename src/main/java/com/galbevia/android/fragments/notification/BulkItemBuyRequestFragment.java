/*
 * Shows one buy request that covers several stock items. onCreateView reads the bulk item from the
 * arguments, caches its price and payment fields, and builds the list adapter. onViewCreated runs
 * after the base setup: it attaches the adapter, then sets the buttons, then sets the status.
 * Because setStatus runs after setupBuyButtons, its hides win over the buttons shown for the view
 * type. openScreenToModify sends the cached values to the buy screen so the request can be edited,
 * and onItemClicked opens the request screen for a single item in the bulk.
 */
package com.galbevia.android.fragments.notification;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.BuyDiamondActivity;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.BulkListBMHBuyRequestAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.DateUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

/**
 * Receives item taps from the list adapter through onItemClicked, since onCreateView passes this
 * fragment to the adapter as its listener.
 */
public class BulkItemBuyRequestFragment extends RequestBaseFragment implements BulkListBMHBuyRequestAdapter.OnItemEditClickListener {

    protected VdbButtonWidget mWIthdrawOffer;
    protected VdbButtonWidget mAcceptOffer;
    protected View mActionButtonContainer;
    private BulkListBMHBuyRequestAdapter buyRequestAdapter;
    /**
     * initBulkRequestAttributes copies these four strings from mBulkStockItem, and only
     * openScreenToModify reads them, to prefill the modify screen.
     */
    private String mPayWithinData;
    private String mPaymentType;
    private String mOfferPrice;
    private String mTotalPrice;
    /**
     * Total offer row, filled by setTotalOfferPrice when the view is created and again on every
     * refresh.
     */
    private InfoWidget totalOfferPrice;

    /**
     * The item is stored as a Parcelable under the same key that onCreateView reads back, so the
     * two keys must stay identical.
     */
    public static BulkItemBuyRequestFragment newInstance(BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem) {
        BulkItemBuyRequestFragment bulkItemBuyRequestFragment = new BulkItemBuyRequestFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_BULK_STOCK_ITEM", bulkStockItem);
        bulkItemBuyRequestFragment.setArguments(args);
        return bulkItemBuyRequestFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setMenuItemVisibility(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_buy_request_bulk_items, container, false);
        // The accept and withdraw buttons and the total row are found in this fragment's own
        // layout, before the arguments are parsed.
        mWIthdrawOffer = (VdbButtonWidget) mRootView.findViewById(R.id.withdraw_offer);
        mAcceptOffer = (VdbButtonWidget) mRootView.findViewById(R.id.accept_offer);
        mActionButtonContainer = mRootView.findViewById(R.id.action_buttons_container);
        totalOfferPrice = (InfoWidget) mRootView.findViewById(R.id.total_price);
        Bundle arguments = getArguments();
        if (arguments != null) {
            BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem = arguments.getParcelable("com.galbevia.android.REQUEST_BULK_STOCK_ITEM");
            // With excludeFieldsWithoutExposeAnnotation, only @Expose fields go into the logged
            // JSON.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .create();
            if (bulkStockItem != null) {
                Crashlytics.log(1, "Bulk Buy Request Fragment(BulkStockItem)", gson.toJson(bulkStockItem));
                // mBulkStockItem must be assigned before initBulkRequestAttributes runs, because
                // that method and its super read it.
                mBulkStockItem = bulkStockItem;
                initBulkRequestAttributes();
                mBulkStockItemList = mBulkStockItem.getStockItems();

            } else {
                Crashlytics.log(1, "Bulk Buy Request Fragment(StockItem)", "Bulk Stock Item Null");
                // With no item there is nothing to show, so the host activity is closed.
                getActivity().finish();
            }
        }
        setHasOptionsMenu(true);
        // The adapter is built here so that onViewCreated can attach it. It shares
        // mBulkStockItemList, so later changes to that list appear after notifyDataSetChanged.
        buyRequestAdapter = new BulkListBMHBuyRequestAdapter(searchPreferences, mBulkStockItemList, this,
                mBulkStockItem.view_type, mColors, mPriceMode);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Base setup runs first, and later steps use base-class views such as mModifyOffer,
        // mDeclineOffer and mBulkItemsRecyclerView.
        super.onViewCreated(view, savedInstanceState);

        setDeclineOfferResId(R.string.decline_title);
        setCancelRequestResId(R.string.confirm_cancel_buyer);
        acceptPopUpPositiveText = getString(R.string.confirm);
        acceptPopUpNegativeText = getString(R.string.cancel);
        acceptNegativeColorResourceId = R.color.alert_decline_color;
        // The raw offer total gets a "$" prefix, so "1500" becomes "$1500". This is not the
        // currency formatting used by the total row.
        mAcceptOfferContent = getString(R.string.accept_buy_request, "$"+mBulkStockItem.offer_total_sales_price);
        mBulkItemsRecyclerView.setAdapter(buyRequestAdapter);
        // Order matters: the view-type buttons come first, then the shared action buttons, then
        // setStatus, whose hides for finished states must win.
        setupBuyButtons();
        setupActionButtons();
        setStatus();
        setTotalOfferPrice(mBulkStockItem);
    }

    @Override
    protected void initBulkRequestAttributes() {
        // Base attributes are set first, then the buy-specific strings are cached for
        // openScreenToModify.
        super.initBulkRequestAttributes();
        mPayWithinData = mBulkStockItem.pay_within;
        mPaymentType = mBulkStockItem.payment_type;
        mOfferPrice = mBulkStockItem.offer_total_sales_price;
        mTotalPrice = mBulkStockItem.total_listed_price;
    }

    @Override
    public void openScreenToModify() {
        // Without a loaded item the modify screen can't be filled, so a toast is shown and nothing
        // opens.
        if (mBulkStockItem == null) {
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        List<StockRequest.StockItem> bulkStockItemList = mBulkStockItem.getStockItems();
        Intent intent = new Intent(getActivity(), BuyDiamondActivity.class);
        // Product type and price mode go along so the buy screen formats values the same way.
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("diamond", mDiamond);
        intent.putExtra("com.galbevia.android.REQUEST_TITLE", getString(R.string.modify_buy_request));
        intent.putExtra("com.galbevia.android.REQUEST_PAYMENT_TYPE", mPaymentType);
        intent.putExtra("com.galbevia.android.REQUEST_OFFER_PRICE", mOfferPrice);
        intent.putExtra("com.galbevia.android.REQUEST_PAY_WITHIN", mPayWithinData);
        intent.putExtra("com.galbevia.android.REQUEST_TOTAL_PRICE", mTotalPrice);
        intent.putExtra("com.galbevia.android.REQUEST_TYPE", mBulkStockItem.request_type);
        intent.putExtra("com.galbevia.android.REQUEST_STATUS", mRequestStatus);
        intent.putExtra("com.galbevia.android.REQUEST_MODIFY", true);
        intent.putExtra("com.galbevia.android.REQUEST_COMMENTS", mRequestComments);
        intent.putExtra("com.galbevia.android.REQUEST_ID", mRequestId);
        intent.putExtra("com.galbevia.android.REQUEST_VIEW_TYPE", mViewType);
        // The bulk flag and the converted item list tell the buy screen to edit every item
        // together. The result returns under request code 210.
        intent.putExtra("bulk_item_request", true);
        intent.putParcelableArrayListExtra("diamond_list", getStockItems(bulkStockItemList));
        startActivityForResult(intent, 210);
    }

    private void setupBuyButtons() {
        // A seller can accept or decline. A buyer can only modify, and not even that when
        // disableActionButtonFunctionality is set.
        if (mViewType.equals("seller_view")) {
            mModifyOffer.setVisibility(View.GONE);
            mAcceptOffer.setVisibility(View.VISIBLE);
            mDeclineOffer.setVisibility(View.VISIBLE);
        } else {
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            if (!disableActionButtonFunctionality) {
                mModifyOffer.setVisibility(View.VISIBLE);
            }
            // With the accept and decline buttons gone, modify is pinned to the parent's left.
            // alignWithParent makes RelativeLayout anchor to the parent when a rule's anchor view
            // is GONE.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mModifyOffer.getLayoutParams();
            layoutParams.alignWithParent = true;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    @Override
    public void setStatus() {
        // Defaults are the pending text and red. Red stays only for "decline" and "withdraw",
        // because every other branch sets its own color.
        String description = getString(R.string.request_pendig);
        float defaultSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        float smallSize = getResources().getDimensionPixelSize(R.dimen.small_text_size);
        int color = R.color.status_red;
        // The cases match the exact status strings, including the space in "partially accepted".
        // Any other value falls to default as a pending request.
        switch (mRequestStatus) {

            case "awaiting_confirmation":
                description = getString(R.string.offer_accepted);
                // The accepted-offer text uses the small size, unlike the default size used in the
                // declined and withdrawn states.
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
                mAcceptOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                color = R.color.status_orange;
                break;

            case "decline":
                description = getString(R.string.declined);
                mAcceptOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                break;

            case "withdraw":
                description = getString(R.string.withdrawn);
                mAcceptOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                break;

            case "partially accepted":
                // The date is formatted by DateUtils from updated_at and inserted into the
                // localized template with Locale.US.
                description = String.format(Locale.US, getString(R.string.offer_partially_accepted_on_date), DateUtils.getFormattedDate(mBulkStockItem.updated_at));
                mAcceptOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                // Both accepted states also hide cancel, because the request is settled.
                mCancelOffer.setVisibility(View.GONE);
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
                color = R.color.status_green;
                break;

            case "accepted":
                description = String.format(Locale.US, getString(R.string.offer_accepted_on_date), DateUtils.getFormattedDate(mBulkStockItem.updated_at));
                mAcceptOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.GONE);
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                color = R.color.status_green;
                break;

            default:
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                color = R.color.status_orange;
        }
        // The icon is tinted white with MULTIPLY on every call, whatever the status.
        mRequestStatusIcon.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_white_color), PorterDuff.Mode.MULTIPLY);
        mRequestStatusDescription.setText(description);
        mStatusContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), color));
    }

    @Override
    public void setProgressVisibility(int visible) {

        // The host may already be gone or finishing when a request completes. The cast expects the
        // host to be a DiamondRequestActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((DiamondRequestActivity) getActivity()).setProgressVisibility(visible);
        }
    }

    @Override
    public void onItemClicked(int bulkItemPos) {
        List<StockRequest.StockItem> stockItems = mBulkStockItem.getStockItems();
        // A tap opens a detail screen only when the bulk holds more than one item. With a single
        // item, for example, the tap does nothing.
        if (stockItems.size() > 1) {
            StockRequest.StockItem stockItem = stockItems.get(bulkItemPos);
            Diamond diamond = stockItem.diamond;
            // Before the item is handed on, the diamond's location is replaced with the buyer
            // location.
            diamond.setNewLocation(stockItem.getBuyerLocation());
            stockItem.diamond = diamond;
            Intent createIntent = DiamondRequestActivity.createIntent(getContext(), stockItem, mProductTypeString, mPriceMode);
            startActivityForResult(createIntent, 290);
        }
    }

    private void setTotalOfferPrice(BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem) {
        totalOfferPrice.setKeyText(getString(R.string.total_offer_price));
        // The total is formatted with 2 decimals according to searchPreferences and mPriceMode.
        totalOfferPrice.setValueText(ViewUtils.getCurrencyFormattedValue(searchPreferences, bulkStockItem.offer_total_sales_price, mPriceMode, 2));
        totalOfferPrice.setKeyTextColor(mColors.drop_menu_active_font_color);
        totalOfferPrice.setValueTextColor(mColors.drop_menu_active_font_color);
        // The row is hidden when showTotalPrice() returns true and shown otherwise.
        totalOfferPrice.setVisibility(showTotalPrice() ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void refreshFragment() {
        // After the base refresh, the total row is recomputed and the adapter redraws from the
        // shared item list.
        super.refreshFragment();
        setTotalOfferPrice(mBulkStockItem);
        buyRequestAdapter.notifyDataSetChanged();
    }

}
