/*
 * Subclasses fill mItem or mBulkStockItem and the request attributes (initAttributes or
 * initBulkRequestAttributes) before onViewCreated, since setItemRead there already sends
 * mRequestId. onViewCreated binds the shared views, fills the default item block and marks the
 * request read. Every action goes to the server with mRequestId and mPriceMode. The reply comes
 * back through updateLayout for a single request, or through updateBulkItem and refreshFragment
 * for a bulk one; both paths end in setupActionButtons and setStatus, which subclasses extend. A
 * non-null mBulkStockItem is what makes a request count as bulk.
 */
package com.galbevia.android.fragments.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.CanAcceptRequestResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.SingleBulkItem;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockItemRequestStatus;
import com.galbevia.android.models.StockItemResponse;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the screens that show one buy, hold or memo request (single item or bulk) to its buyer
 * or seller. It keeps the request and its attributes, binds the status bar and the action buttons
 * of the layouts, and carries out the actions: accept (after asking the server whether the request
 * can be accepted), decline, cancel and withdraw change the request status on the server; modify
 * is left to the subclass. It also marks the request read and asks for a rating when the server
 * says so.
 */
public abstract class RequestBaseFragment extends VdbBaseFragment {

    /**
     * Request codes of the screens started from here: a bulk request modified (BuyDiamondActivity
     * or HoldDiamondActivity) and one item of a bulk request opened.
     */
    protected static final int REQUEST_MODIFY_BULK = 210;
    /**
     * Both codes are acted on in onActivityResult only with RESULT_OK and a bulk request loaded.
     */
    protected static final int REQUEST_OPEN_BULK_ITEM = 290;

    /**
     * Single request; changeStatus falls back to it when mBulkStockItem is null, and setItemRead
     * and the rating flow use only it.
     */
    protected StockRequest.StockItem mItem;
    /**
     * Bulk request; when it is set, status changes use the bulk endpoint and activity results are
     * handled.
     */
    protected BulkRequestResult.BulkRequestResponse.BulkStockItem mBulkStockItem;
    /**
     * Item list that the subclasses show; refreshFragment refills this same object rather than
     * replacing it.
     */
    protected List<StockRequest.StockItem> mBulkStockItemList;
    protected Diamond mDiamond;
    protected NewLocation mCurrentLocation;

    /**
     * Sent with every server call here; filled from whichever request the last init method read.
     */
    protected int mRequestId;
    /**
     * Compared with "cancelled", "withdraw" and "decline" in displayRequestItemFromSupplier, the
     * same strings the buttons send.
     */
    protected String mRequestStatus;
    /**
     * Sent with reads, reloads and rating updates, and compared with "seller_view" in
     * displayRequestItemFromSupplier.
     */
    protected String mViewType;
    protected String mRequestComments;
    /**
     * Product preference of the request (SearchPreferences.*_PREF); gem requests skip the diamond
     * custom menu.
     */
    protected int mRequestPref;
    /**
     * Set for purchasing-agent bulk requests, which the buyer cannot modify.
     */
    protected boolean disableActionButtonFunctionality;

    protected VdbButtonWidget mAcceptOffer;
    protected VdbButtonWidget mDeclineOffer;
    protected VdbButtonWidget mModifyOffer;
    protected VdbButtonWidget mCancelOffer;
    protected VdbButtonWidget mWithdrawOffer;
    protected TextView mRequestStatusDescription;
    protected ImageView mRequestStatusIcon;
    protected View mStatusContainer;
    protected TextView mComments;
    protected TextView mRequestHours;
    protected RecyclerView mBulkItemsRecyclerView;

    /**
     * Texts and colour of the accept confirmation; subclasses set them after onViewCreated.
     */
    protected String mAcceptOfferContent;
    protected String acceptPopUpPositiveText;
    protected String acceptPopUpNegativeText;
    /**
     * Default colour for the accept dialog's negative button; subclasses may replace it.
     */
    protected int acceptNegativeColorResourceId = R.color.default_purple_color;

    /**
     * Confirmation texts for decline, cancel and withdraw; the setters below let a subclass swap
     * them before a button is tapped.
     */
    private int declineOfferResId = R.string.confirm_decline_request;
    private int cancelRequestResId = R.string.confirm_cancel_buyer;
    private int withdrawOfferResId = R.string.confirm_withdraw_request;
    /**
     * Keeps the rating dialog to one showing per fragment instance, although setStatus runs after
     * every update.
     */
    private boolean ratingAsked;

    /**
     * Called by the modify button; the subclass decides which screen opens.
     */
    public abstract void openScreenToModify();

    /**
     * Shown while a server call runs and hidden in its response and failure handlers.
     */
    public abstract void setProgressVisibility(int visibility);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The defaults are set here because getString needs the fragment attached.
        acceptPopUpPositiveText = getString(R.string.yes);
        acceptPopUpNegativeText = getString(R.string.cancel);
        // setItemRead comes last and relies on mRequestId and mViewType already being set.
        initViews(view);
        updateDiamondInfo(view);
        setItemRead();
    }

    /**
     * Looks up the status bar and the action buttons shared by all request layouts and wires the
     * buttons to their actions.
     */
    protected void initViews(View view) {
        mAcceptOffer = view.findViewById(R.id.accept_offer);
        mDeclineOffer = view.findViewById(R.id.decline_offer);
        mModifyOffer = view.findViewById(R.id.modify_offer);
        mCancelOffer = view.findViewById(R.id.cancel_offer);
        mWithdrawOffer = view.findViewById(R.id.withdraw_offer);
        mRequestStatusDescription = view.findViewById(R.id.request_status_description);
        mRequestStatusIcon = view.findViewById(R.id.request_status_icon);
        mStatusContainer = view.findViewById(R.id.request_status_button);
        mComments = view.findViewById(R.id.request_comments);
        mRequestHours = view.findViewById(R.id.request_status_hour);
        mBulkItemsRecyclerView = view.findViewById(R.id.recycler_bulk_items);
        // Only layouts with a bulk item list have this id; the others skip the layout manager.
        if (mBulkItemsRecyclerView != null) {
            mBulkItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // The five action buttons are looked up without null checks, so every request layout must
        // contain all of them.
        mAcceptOffer.setOnClickListener(v -> checkCanAccept());
        // Each tap only opens a confirmation, and the status string ("decline", "cancelled",
        // "withdraw") is sent after the user confirms; accept first asks the server through
        // checkCanAccept.
        mDeclineOffer.setOnClickListener(v -> confirmStatusChange(declineOfferResId, R.string.decline_title, "decline"));
        mCancelOffer.setOnClickListener(v -> confirmStatusChange(cancelRequestResId, R.string.cancel_request, "cancelled"));
        mWithdrawOffer.setOnClickListener(v -> confirmStatusChange(withdrawOfferResId, R.string.withdraw, "withdraw"));
        mModifyOffer.setOnClickListener(v -> openScreenToModify());
    }

    /**
     * Fills the default item block of the layout: the diamond's main values and the vendor.
     * Jewelry and retail screens replace it with their own blocks.
     */
    protected void updateDiamondInfo(View view) {
        // Returns when no diamond is set, or when called through updateLayout after the view is
        // gone, as getView() then gives null.
        if (mDiamond == null || view == null) {
            return;
        }
        setInfoValue(view, R.id.stock_number, mDiamond.getFullStockNumber(searchPreferences, view.getContext(), mPriceMode));
        setInfoValue(view, R.id.shape, mDiamond.getShapeLong());
        setInfoValue(view, R.id.carat, mDiamond.getCaratFormatted());
        setInfoValue(view, R.id.color, mDiamond.getLongColorValue());
        setInfoValue(view, R.id.clarity, mDiamond.getClarity());
        // With price mode 0 the total price widget keeps whatever the layout holds.
        if (mPriceMode != 0) {
            setInfoValue(view, R.id.total_price, mDiamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        }
        // Vendor details come only from a single request that carries vendor_info.
        if (mItem != null && mItem.vendor_info != null) {
            setVendorDetailsForJewelry(mItem.vendor_info, view);
        }
    }

    private void setInfoValue(View view, int id, String value) {
        View widget = view.findViewById(id);
        // Ids the layout lacks, and views of another type, are skipped, so one method serves
        // layouts that show only part of these values.
        if (widget instanceof InfoWidget) {
            ((InfoWidget) widget).setValueText(value);
        }
    }

    /**
     * Shows the vendor's company, e-mail (tap to write), phone (tap to dial) and address in the
     * vendor widgets the layout has; empty values hide their widget.
     */
    protected void setVendorDetailsForJewelry(StockRequest.VendorInfo vendorInfo, View view) {
        View vendorName = view.findViewById(R.id.vendor_name);
        if (vendorName instanceof InfoWidget) {
            showVendorValue((InfoWidget) vendorName, vendorInfo.company_name);
        }
        View vendorAddress = view.findViewById(R.id.vendor_address);
        if (vendorAddress instanceof InfoWidget) {
            showVendorValue((InfoWidget) vendorAddress, vendorInfo.street_address);
        }
        View vendorEmail = view.findViewById(R.id.vendor_email);
        if (vendorEmail instanceof InfoWidget) {
            InfoWidget emailWidget = (InfoWidget) vendorEmail;
            showVendorValue(emailWidget, vendorInfo.email);
            if (!TextUtils.isEmpty(vendorInfo.email)) {
                emailWidget.setOnClickListener(() -> {
                    // ACTION_SENDTO with a mailto: URI offers only e-mail apps; the address goes
                    // in EXTRA_EMAIL as a one-entry array.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{vendorInfo.email});
                    view.getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
                });
            }
        }
        View vendorPhone = view.findViewById(R.id.vendor_phone);
        if (vendorPhone instanceof InfoWidget) {
            InfoWidget phoneWidget = (InfoWidget) vendorPhone;
            // The phone widget takes its number through setTextToDial instead of setValueText, so
            // it cannot use showVendorValue.
            if (TextUtils.isEmpty(vendorInfo.contact_phone)) {
                phoneWidget.setVisibility(View.GONE);
            } else {
                phoneWidget.setTextToDial(vendorInfo.contact_phone);
                phoneWidget.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showVendorValue(InfoWidget widget, String value) {
        if (TextUtils.isEmpty(value)) {
            widget.setVisibility(View.GONE);
        } else {
            widget.setValueText(value);
            widget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the single request's values into the fields the screens read. A missing item (a
     * retail screen opened without one) leaves them unset.
     */
    public void initAttributes() {
        // The product preference is set even when there is no item, so mRequestPref is always
        // filled after this call.
        mRequestPref = SearchPreferences.getPreferredTheme(mProductTypeString);
        if (mItem == null) {
            return;
        }
        mRequestId = mItem.id;
        mRequestStatus = mItem.status;
        mViewType = mItem.view_type;
        mRequestComments = mItem.comments;
    }

    protected void initBulkRequestAttributes() {
        mRequestPref = SearchPreferences.getPreferredTheme(mProductTypeString);
        // mBulkStockItem must be set here; its purchase_agent flag becomes
        // disableActionButtonFunctionality, which setupActionButtons reads.
        mRequestId = mBulkStockItem.id;
        mRequestStatus = mBulkStockItem.status;
        mViewType = mBulkStockItem.view_type;
        mRequestComments = mBulkStockItem.comments;
        disableActionButtonFunctionality = mBulkStockItem.purchase_agent;
    }

    /**
     * Shows a request that came back from the server (after a modify or a status change).
     */
    protected void updateLayout(StockRequest.StockItem item) {
        // The returned request replaces the current one before the attributes are read again, so
        // buttons and status follow the server's reply.
        mItem = item;
        initAttributes();
        updateDiamondInfo(getView());
        setupActionButtons();
        setStatus();
    }

    /**
     * Shows a bulk request that came back from the server. The item list is refilled in place,
     * since the subclasses' adapters hold it.
     */
    protected void refreshFragment() {
        // Refills only when both lists exist and are different objects: clearing a list and then
        // adding from that same list would leave it empty.
        if (mBulkStockItemList != null && mBulkStockItem.getStockItems() != null
                && mBulkStockItemList != mBulkStockItem.getStockItems()) {
            mBulkStockItemList.clear();
            mBulkStockItemList.addAll(mBulkStockItem.getStockItems());
        }
        setupActionButtons();
        setStatus();
    }

    private void updateBulkItem(BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem) {
        // A null bulk item from a reply or a result leaves the screen as it was.
        if (bulkStockItem == null) {
            return;
        }
        mBulkStockItem = bulkStockItem;
        initBulkRequestAttributes();
        refreshFragment();
    }

    /**
     * Visibility the subclasses adjust afterwards per view type and status: a request the buyer
     * may not change shows no modify button.
     */
    protected void setupActionButtons() {
        if (disableActionButtonFunctionality) {
            // This only hides the button; nothing here shows it again.
            mModifyOffer.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses colour the status bar and set the buttons first; this then asks for a rating of
     * a closed request when the server says one is due.
     */
    public void setStatus() {
        // The activity check is needed because the dialog is built on getActivity().
        if (mItem != null && mItem.show_rating_popup && !ratingAsked && getActivity() != null) {
            ratingAsked = true;
            showRatingPopUp();
        }
    }

    /**
     * With the modify button in the buyer's row it moves to the right, beside withdraw.
     */
    protected void rightAlignModifyOfferButton() {
        // The cast requires the modify button to sit in a RelativeLayout; any other parent makes
        // it throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mModifyOffer.getLayoutParams();
        // addRule with 0 removes the left rule; with both rules set, the button would be pinned to
        // both edges of the parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mModifyOffer.setLayoutParams(params);
    }

    protected void setDeclineOfferResId(int resId) {
        declineOfferResId = resId;
    }

    protected void setCancelRequestResId(int resId) {
        cancelRequestResId = resId;
    }

    protected void setWithdrawOfferResId(int resId) {
        withdrawOfferResId = resId;
    }

    /**
     * Shows the request-type icon (buy, hold or memo) of a bulk request in the toolbar.
     */
    protected void setMenuItemVisibility(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_request_buy, menu);
        // The bulk request's type wins over the single item's. For example "bulk_hold_diamond"
        // contains "hold" and shows the hold icon. Hold is tested before memo, and a null type or
        // one with neither word shows buy.
        String requestType = mBulkStockItem != null ? mBulkStockItem.request_type
                : mItem != null ? mItem.request_type : null;
        int shownId = R.id.action_buy;
        if (requestType != null && requestType.contains("hold")) {
            shownId = R.id.action_hold;
        } else if (requestType != null && requestType.contains("memo")) {
            shownId = R.id.action_memo;
        }
        int[] ids = {R.id.action_buy, R.id.action_hold, R.id.action_memo};
        for (int id : ids) {
            // findItem is not null-checked, so the menu resource must define all three ids.
            MenuItem item = menu.findItem(id);
            item.setVisible(id == shownId);
            if (id == shownId && item.getIcon() != null) {
                // mutate() gives this item its own drawable state, so the tint does not change
                // other users of the same icon resource.
                Drawable icon = item.getIcon().mutate();
                icon.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);
            }
        }
    }

    /**
     * True when the bulk offer equals the listed total, so only the total price is shown and the
     * separate offer line is hidden.
     */
    protected boolean showTotalPrice() {
        // A missing offer or a missing listed total counts as not equal.
        if (mBulkStockItem == null || TextUtils.isEmpty(mBulkStockItem.offer_total_sales_price)
                || TextUtils.isEmpty(mBulkStockItem.total_listed_price)) {
            return false;
        }
        // The parsed values are compared exactly, so "1500" and "1500.00" are equal while
        // "1500.01" is not.
        return FloatUtils.getFloatValue(mBulkStockItem.offer_total_sales_price)
                == FloatUtils.getFloatValue(mBulkStockItem.total_listed_price);
    }

    /**
     * The diamonds of a bulk request's items, each carrying its item's request id, comments and
     * offer, as the bulk modify screens expect them.
     */
    protected ArrayList<Diamond> getStockItems(List<StockRequest.StockItem> stockItems) {
        ArrayList<Diamond> diamonds = new ArrayList<>();
        if (stockItems == null) {
            return diamonds;
        }
        for (StockRequest.StockItem stockItem : stockItems) {
            // Items without a diamond are skipped, so the result can be shorter than the input and
            // positions need not match.
            Diamond diamond = stockItem.diamond;
            if (diamond == null) {
                continue;
            }
            // The diamond objects of the items are changed in place, not copied, so the stock
            // items see these values too.
            diamond.stock_item_request_id = stockItem.id;
            diamond.user_comments = stockItem.comments;
            // Empty offer strings leave the diamond's previous offered values untouched.
            if (!TextUtils.isEmpty(stockItem.offer_price_per_carat)) {
                diamond.offered_price_per_carat = FloatUtils.getFloatValue(stockItem.offer_price_per_carat);
            }
            if (!TextUtils.isEmpty(stockItem.offer_total_sales_price)) {
                diamond.offered_total_sales_price = FloatUtils.getFloatValue(stockItem.offer_total_sales_price);
            }
            diamonds.add(diamond);
        }
        return diamonds;
    }

    /**
     * The server's remaining time in seconds as whole hours, e.g. "7200" gives "2 hours"; any
     * other text is shown as it is.
     */
    protected String getHourRemaining(String timeRemaining) {
        if (TextUtils.isEmpty(timeRemaining)) {
            return "";
        }
        try {
            // The cast truncates: "5400" is 1.5 hours and gives "1 hour", and "1800" gives "0
            // hours".
            long hours = (long) (Double.parseDouble(timeRemaining) / 3600);
            return hours == 1 ? "1 hour" : hours + " hours";
        } catch (NumberFormatException e) {
            return timeRemaining;
        }
    }

    /**
     * A retail seller whose item belongs to a supplier may ask that supplier for it.
     */
    protected boolean displayRequestItemFromSupplier() {
        // Every condition must hold: a retail buy request, the seller view, a known original
        // location and diamond, and a status other than cancelled, withdraw or decline.
        return mItem != null && mItem.isRetailBuyRequest() && TextUtils.equals(mViewType, "seller_view")
                && mItem.original_seller_location != null && mDiamond != null
                && !TextUtils.equals(mRequestStatus, "cancelled") && !TextUtils.equals(mRequestStatus, "withdraw")
                && !TextUtils.equals(mRequestStatus, "decline");
    }

    /**
     * Opens a memo request for the item at the supplier's location.
     */
    protected View.OnClickListener requestItemFromSupplier = v -> {
        // Returns without opening anything when the request or its diamond is missing.
        if (mDiamond == null || mItem == null) {
            return;
        }
        Intent memoIntent = new Intent(getContext(), MemoDiamondActivity.class);
        ViewUtils.setProductValues(memoIntent, mProductTypeString, mPriceMode);
        // The diamond's location is replaced with the supplier's before it is passed on, so the
        // memo screen receives that location; mDiamond itself keeps the change.
        mDiamond.setNewLocation(mItem.original_seller_location);
        memoIntent.putExtra("diamond", mDiamond);
        startActivity(memoIntent);
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless the screen returned RESULT_OK and a bulk request is loaded,
        // since both handlers below update the bulk request.
        if (resultCode != Activity.RESULT_OK || mBulkStockItem == null) {
            return;
        }
        if (requestCode == REQUEST_MODIFY_BULK && data != null) {
            // The modify screen returns the updated bulk item inside the "bulk_bundle" extra;
            // without that bundle nothing changes.
            Bundle bundle = data.getBundleExtra("bulk_bundle");
            if (bundle != null) {
                updateBulkItem(bundle.getParcelable("bulk_item"));
            }
        } else if (requestCode == REQUEST_OPEN_BULK_ITEM) {
            // An item of the bulk request may have changed: the whole request is reloaded.
            reloadBulkItem();
        }
    }

    private void reloadBulkItem() {
        setProgressVisibility(View.VISIBLE);
        Api.getService().getBulkStockItem(mRequestId, mViewType, mPriceMode).enqueue(new VDBCallback<SingleBulkItem>(getActivity()) {
            @Override
            public void onResponse(Call<SingleBulkItem> call, Response<SingleBulkItem> response) {
                super.onResponse(call, response);
                setProgressVisibility(View.GONE);
                // The isAdded check skips the update when the fragment was detached while the call
                // was in flight.
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    updateBulkItem(response.body().data.bulkStockItem);
                }
            }

            @Override
            public void onFailure(Call<SingleBulkItem> call, Throwable t) {
                setProgressVisibility(View.GONE);
                super.onFailure(call, t);
            }
        });
    }

    /**
     * The server first says whether the request can be accepted (the item may be held or sold
     * meanwhile); only then is the accept confirmation shown.
     */
    private void checkCanAccept() {
        setProgressVisibility(View.VISIBLE);
        // Only the request id is sent, and the accept confirmation waits for the reply.
        Api.getService().canAcceptRequest(mRequestId).enqueue(new VDBCallback<CanAcceptRequestResult>(getActivity()) {
            @Override
            public void onResponse(Call<CanAcceptRequestResult> call, Response<CanAcceptRequestResult> response) {
                super.onResponse(call, response);
                setProgressVisibility(View.GONE);
                // Any missing part of the reply ends here without a dialog; the progress bar is
                // already hidden.
                if (!isAdded() || !response.isSuccessful() || response.body() == null || response.body().data == null) {
                    return;
                }
                CanAcceptRequestResult.Data result = response.body().data;
                if (result.can_accept_request) {
                    showAcceptPopUp();
                } else {
                    // When accepting is refused, the server's notice is shown, or a general error
                    // text when the server sent none.
                    new MaterialDialog.Builder(getActivity())
                            .content(TextUtils.isEmpty(result.notice) ? getString(R.string.systems_error) : result.notice)
                            .positiveText(R.string.ok)
                            .positiveColorRes(R.color.default_purple_color)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<CanAcceptRequestResult> call, Throwable t) {
                setProgressVisibility(View.GONE);
                super.onFailure(call, t);
            }
        });
    }

    private void showAcceptPopUp() {
        new MaterialDialog.Builder(getActivity())
                .content(mAcceptOfferContent == null ? "" : mAcceptOfferContent)
                .positiveText(acceptPopUpPositiveText)
                .negativeText(acceptPopUpNegativeText)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(acceptNegativeColorResourceId)
                .onPositive((dialog, which) -> {
                    // Confirming sends the "accepted" status through changeStatus.
                    changeStatus("accepted");
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * contentResId and positiveResId label the dialog; status is the string sent when the user
     * confirms.
     */
    private void confirmStatusChange(int contentResId, int positiveResId, String status) {
        new MaterialDialog.Builder(getActivity())
                .content(contentResId)
                .positiveText(positiveResId)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((dialog, which) -> {
                    changeStatus(status);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Sends the new status and shows the request the server returns.
     */
    private void changeStatus(String status) {
        StockItemRequestStatus requestStatus = new StockItemRequestStatus();
        requestStatus.status = status;
        setProgressVisibility(View.VISIBLE);
        // A loaded bulk request uses the bulk endpoint and comes back through updateBulkItem;
        // otherwise the single request's reply goes to updateLayout.
        if (mBulkStockItem != null) {
            Api.getService().modifyBulkStockItemStatus(requestStatus, mRequestId, mPriceMode).enqueue(new VDBCallback<SingleBulkItem>(getActivity()) {
                @Override
                public void onResponse(Call<SingleBulkItem> call, Response<SingleBulkItem> response) {
                    super.onResponse(call, response);
                    setProgressVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null && isAdded()) {
                        updateBulkItem(response.body().data.bulkStockItem);
                    }
                }

                @Override
                public void onFailure(Call<SingleBulkItem> call, Throwable t) {
                    setProgressVisibility(View.GONE);
                    super.onFailure(call, t);
                }
            });
        } else {
            Api.getService().modifyStockItemStatus(requestStatus, mRequestId, mPriceMode).enqueue(new VDBCallback<StockItemResponse>(getActivity()) {
                @Override
                public void onResponse(Call<StockItemResponse> call, Response<StockItemResponse> response) {
                    super.onResponse(call, response);
                    setProgressVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null && isAdded()) {
                        updateLayout(response.body().data.stock_item_request);
                    }
                }

                @Override
                public void onFailure(Call<StockItemResponse> call, Throwable t) {
                    setProgressVisibility(View.GONE);
                    super.onFailure(call, t);
                }
            });
        }
    }

    /**
     * Tells the server the request has been seen, so the notification list shows it as read.
     */
    private void setItemRead() {
        // Only a single request that is not yet read is reported.
        if (mItem == null || mItem.read) {
            return;
        }
        // The body is an empty JSON object; the call names the request by its id and view type.
        Api.getService().setItemRead(new JsonObject(), mRequestId, mViewType, mPriceMode).enqueue(new VDBCallback<StockItemResponse>(getActivity()) {
            @Override
            public void onResponse(Call<StockItemResponse> call, Response<StockItemResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && mItem != null) {
                    // The local copy follows the server, so a later check sees the request as
                    // read.
                    mItem.read = true;
                }
            }
        });
    }

    /**
     * Asks for a star rating and a comment. Submitting sends them; dismissing tells the server
     * not to ask again.
     */
    private void showRatingPopUp() {
        // Built first and then shown; the custom layout supplies the rating bar and the comment
        // field read on submit.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.rate_request_title)
                .customView(R.layout.dialog_request_rating, true)
                .positiveText(R.string.rate_request_submit)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((materialDialog, which) -> {
                    View customView = materialDialog.getCustomView();
                    RatingBar ratingBar = customView.findViewById(R.id.request_rating_bar);
                    EditText comments = customView.findViewById(R.id.request_rating_comments);
                    // The rating is rounded to whole stars, so 3.5 gives 4.
                    submitRating(Math.round(ratingBar.getRating()), comments.getText().toString());
                    materialDialog.dismiss();
                })
                .onNegative((materialDialog, which) -> {
                    updateShowRating();
                    materialDialog.dismiss();
                })
                .build();
        dialog.show();
    }

    private void submitRating(int stars, String comments) {
        // An empty comment is sent as null instead of an empty string.
        Api.getService().submitRating(mRequestId, stars, TextUtils.isEmpty(comments) ? null : comments)
                .enqueue(new VDBCallback<SingleStockItem>(getActivity()) {
                    @Override
                    public void onResponse(Call<SingleStockItem> call, Response<SingleStockItem> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful() && mItem != null) {
                            // After a successful submit the local flag is cleared too, so
                            // setStatus will not ask again for this item.
                            mItem.show_rating_popup = false;
                        }
                    }
                });
    }

    private void updateShowRating() {
        Api.getService().updateShowRating(mRequestId, mViewType, mPriceMode)
                .enqueue(new VDBCallback<SingleStockItem>(getActivity()) {
                    @Override
                    public void onResponse(Call<SingleStockItem> call, Response<SingleStockItem> response) {
                        super.onResponse(call, response);
                        // Dismissing clears the flag the same way, once the server has accepted
                        // the change.
                        if (response.isSuccessful() && mItem != null) {
                            mItem.show_rating_popup = false;
                        }
                    }
                });
    }
}
