/*
 * Shows one hold request on a diamond stock item and lets the buyer or the seller act on it.
 * newInstance puts the item into the arguments, and onCreateView reads it back, logs it as JSON to
 * Crashlytics and may build a custom info table from the diamond. onViewCreated finds the status
 * views, and then setupHoldButtons and setStatus choose which action buttons show, from the
 * inherited mViewType and mRequestStatus. When the modify screen returns RESULT_OK for request
 * code 200, getItem fetches the item again and updateLayout shows it.
 */
package com.galbevia.android.fragments.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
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

public class HoldRequestFragment extends RequestBaseFragment {

    /**
     * Keys for holdRequestMap; setCustomMenu looks values up by menu item name, so a name matching
     * none of these keys gives a null value in the table.
     */
    public static final String REPORT = "Report HR";
    public static final String STOCK = "Stock HR";
    public static final String SHAPE = "Shape HR";
    public static final String CARAT = "Carat HR";
    public static final String COLOR = "Color HR";
    public static final String CLARITY = "Clarity HR";
    public static final String DISCOUNT = "Discount HR";
    public static final String PRICE_CARAT = "PC HR";
    public static final String TOTAL_PRICE = "TotalPrice HR";
    public static final String LAB = "Lab HR";
    /**
     * Cell layout handed to setTableMatrix for each row of the custom info table.
     */
    public static final int LAYOUT = R.layout.diamod_info_sparse_item_small;

    private TextView mStatusHour;
    protected View mStatusContainer;
    /**
     * Filled by setHoldRequestMap only when the custom table is built, keyed by the constants
     * above.
     */
    HashMap<String, String> holdRequestMap = new HashMap<>();

    /**
     * The bundle key here must match the one onCreateView reads, or the fragment shows nothing.
     */
    public static HoldRequestFragment newInstance(StockRequest.StockItem requestItem) {
        HoldRequestFragment holdFragment = new HoldRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", requestItem);
        holdFragment.setArguments(bundle);
        return holdFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hold_request, container, false);
        Log.d("onCreateView", "HoldRequestFragment");
        // With no item in the arguments the inflated view is returned with nothing populated.
        StockRequest.StockItem requestStockItem = getArguments().getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        if (requestStockItem != null) {
            // Only fields marked with Gson's Expose annotation are written to the log.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Crashlytics.log(1, "Hold Request Fragment(StockItem)", gson.toJson(requestStockItem));
            mDiamond = requestStockItem.diamond;
            if (mDiamond != null) {
                Crashlytics.log(1, "Hold Request Fragment", gson.toJson(mDiamond));
            }

            mItem = requestStockItem;
            // initAttributes runs before setCustomMenu, which reads mCustomMenu, mPriceMode and
            // the mDiamond set just above.
            initAttributes();
            setCustomMenu(view);

        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These two views are assigned before super.onViewCreated runs; setStatus still
        // null-checks mStatusHour before using it.
        mStatusHour = view.findViewById(R.id.request_status_hour);
        mStatusHour.setTextColor(getResources().getColor(R.color.default_white_color));
        mStatusContainer = view.findViewById(R.id.request_status_button);
        super.onViewCreated(view, savedInstanceState);
        setWithdrawOfferResId(R.string.confirm_withdraw_request);
        setDeclineOfferResId(R.string.confirm_decline_request);
        setCancelRequestResId(R.string.confirm_cancel_buyer);
        mAcceptOfferContent = getString(R.string.accept_hold_request);
        // Order matters: setupHoldButtons sets the default buttons for the view type, then
        // setStatus overrides them by status. A seller viewing an accepted request first gets
        // accept and decline, then setStatus hides accept and modify and keeps decline.
        setupActionButtons();
        setupHoldButtons();
        setStatus();
    }

    private void setupHoldButtons() {
        // Any value other than "seller_view" is treated as the buyer view.
        if (mViewType.equals("seller_view")) {
            mModifyOffer.setVisibility(View.GONE);
            mAcceptOffer.setVisibility(View.VISIBLE);
            mDeclineOffer.setVisibility(View.VISIBLE);
            // Changes the modify button's layout params to align it with the parent's left edge,
            // even though the button is hidden in this branch.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mModifyOffer.getLayoutParams();
            params.alignWithParent = true;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.VISIBLE);
            mWithdrawOffer.setVisibility(View.VISIBLE);
            rightAlignModifyOfferButton();
        }
    }

    @Override
    public void openScreenToModify() {
        // Without a diamond there is nothing to edit, so a toast is shown and no screen opens.
        if (mDiamond == null) {
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), HoldDiamondActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("diamond", mDiamond);
        intent.putExtra("com.galbevia.android.REQUEST_MODIFY", true);
        intent.putExtra("com.galbevia.android.REQUEST_TITLE", getString(R.string.modify_hold_request));
        // Strips the unit so the hold screen gets only the number, for example "48 hours" becomes
        // "48".
        intent.putExtra("com.galbevia.android.REQUEST_HOURS", mItem.hold_hours.replace(" hours", ""));
        intent.putExtra("com.galbevia.android.REQUEST_ID", mRequestId);
        intent.putExtra("com.galbevia.android.REQUEST_COMMENTS", mRequestComments);
        // Request code 200 is the one onActivityResult checks to decide whether to fetch the item
        // again.
        startActivityForResult(intent, 200);
    }

    @Override
    public void setStatus() {
        // Defaults to red with the pending text and the raw hold hours. Only the final else branch
        // changes the color, to orange, so a status that matches no branch, such as a pending one,
        // shows pending text on orange.
        int containerColor = R.color.status_red;
        String hourText = mItem.hold_hours;
        String statusText = getString(R.string.request_pendig);
        String comments = mItem.comments;
        if (comments != null && mComments != null) {
            mComments.setText(comments);
        }
        float descriptionTextSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        // Accepted is the only green state; the hour line becomes the remaining time from
        // time_remaining, formatted through the remaining string.
        if (mRequestStatus.equals("accepted")) {
            containerColor = R.color.status_green;
            statusText = getString(R.string.accepted);
            String hourRemaining = getHourRemaining(mItem.time_remaining);
            hourText = String.format(Locale.US, getString(R.string.remaining), hourRemaining);
            mAcceptOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            if (mViewType.equals("seller_view")) {
                mDeclineOffer.setVisibility(View.VISIBLE);
                mCancelOffer.setVisibility(View.GONE);
            } else {
                mDeclineOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.VISIBLE);
            }
        } else if (mRequestStatus.equals("cancelled") || mRequestStatus.equals("expired")) {
            statusText = getString(R.string.cancelled);
            // Expired shares the cancelled layout but shows expired_on as its status text instead
            // of the cancelled string.
            if (mRequestStatus.equals("expired")) {
                statusText = mItem.expired_on;
            }
            mAcceptOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            // An empty hour text hides the hour view further below.
            hourText = "";
        } else if (mRequestStatus.equals("withdraw")) {
            statusText = getString(R.string.withdrawn);
            mAcceptOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            hourText = "";
        } else if (mRequestStatus.equals("decline")) {
            statusText = getString(R.string.declined);
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        } else {
            if (mStatusHour != null) {
                mStatusHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
            }
            containerColor = R.color.status_orange;
        }

        // MULTIPLY with white keeps the icon's own colors and alpha, so the tint has no visible
        // effect.
        mRequestStatusIcon.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_white_color), PorterDuff.Mode.MULTIPLY);
        mRequestStatusDescription.setText(statusText);
        if (mStatusHour != null) {
            mStatusHour.setText(hourText);
            mStatusHour.setVisibility(View.VISIBLE);
            // Shown first, then hidden again if there is no hour text to display.
            if (hourText.isEmpty()) {
                mStatusHour.setVisibility(View.GONE);
            }
        }
        mStatusContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), containerColor));
        // The base version runs last, after this class has set its own views.
        super.setStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the modify screen (code 200) triggers a fetch; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    getItem(mRequestId, mViewType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The second argument receives mViewType and is sent with the request as it is.
     */
    private void getItem(int requestId, String hold) {
        setProgressVisibility(View.VISIBLE);
        Api.getService().getStockItem(requestId, hold, mPriceMode).enqueue(new VDBCallback<SingleStockItem>(getActivity()) {
            @Override
            public void onResponse(@NonNull Call<SingleStockItem> call, @NonNull Response<SingleStockItem> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    SingleStockItem body = response.body();
                    // A successful response is assumed to carry data.stock_item_request; that item
                    // replaces the current one through updateLayout.
                    StockRequest.StockItem item = body.data.stock_item_request;
                    updateLayout(item);
                }
                // The progress view is hidden on both success and failure, but the override below
                // has an empty body, so these calls change nothing in this class.
                setProgressVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<SingleStockItem> call, @NonNull Throwable t) {
                setProgressVisibility(View.GONE);
                super.onFailure(call, t);
            }
        });
    }

    @Override
    protected void updateLayout(StockRequest.StockItem requestItem) {
        mItem = requestItem;
        // The seller location is copied onto the diamond before super.updateLayout, so the base
        // class sees the updated location.
        if (mItem.getSellerLocation() != null && mItem.diamond != null) {
            mItem.diamond.setNewLocation(mItem.getSellerLocation());
        }
        String hourText = mItem.hold_hours;
        // Puts back the raw hold_hours and does not apply the remaining-time text that setStatus
        // uses for accepted requests.
        if (mStatusHour != null) {
            mStatusHour.setText(hourText);
        }
        super.updateLayout(requestItem);
    }

    /**
     * Left empty, so no progress indicator is shown for this fragment.
     */
    @Override
    public void setProgressVisibility(int progressVisibility) {
    }

    private void setCustomMenu(View view) {
        LinearLayout defaultViewLayout = (LinearLayout) view.findViewById(R.id.request_default_view_layout);
        VdbCustomInfoLayout customInfoLayout = (VdbCustomInfoLayout) view.findViewById(R.id.request_custom_info_layout);

        ArrayList<CustomMenu.MenuItem> menuItems = new ArrayList<>();
        if (mCustomMenu.holdRequest != null) {
            menuItems.addAll(mCustomMenu.holdRequest.getMenuItems());
        }
        // The custom table is built only with both layouts present, a diamond, and 1 to 10 menu
        // items; otherwise the default layout stays as inflated.
        if (customInfoLayout != null && menuItems.size() > 0 && menuItems.size() <= 10 && defaultViewLayout != null && mDiamond != null) {
            defaultViewLayout.setVisibility(View.GONE);
            setHoldRequestMap(mDiamond,view);

            // Keeps only the items for the current price mode, sorted by their order.
            ArrayList<CustomMenu.MenuItem> filterstatsItems = filterItemsOnPriceMode(menuItems, getPriceMode(mPriceMode));
            // Iterator.remove lets the discount row be dropped during the loop without a
            // ConcurrentModificationException; it is dropped only when ViewUtils reports it should
            // be hidden for this diamond's fancy color.
            for (Iterator<CustomMenu.MenuItem> iterator = filterstatsItems.iterator(); iterator.hasNext();) {
                CustomMenu.MenuItem item = iterator.next();
                if(item.getName().equals(DISCOUNT)) {
                    if(ViewUtils.hideDisountOnBasisOfFancyColor(mDiamond))
                        iterator.remove();
                }
            }

            // LinkedHashMap keeps the sorted row order. If two items share a short name, the later
            // value replaces the earlier one but keeps the first position.
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            for (CustomMenu.MenuItem menuItem : filterstatsItems) {
                data.put(menuItem.getShortName(), holdRequestMap.get(menuItem.getName()));
            }

            if (filterstatsItems.size() > 0) {
                customInfoLayout.setStretchAllColumns(true);
                // One column and one row per item, so 4 items give a 4 by 1 table filled top to
                // bottom.
                customInfoLayout.setTableMatrix(filterstatsItems.size(), 1, LAYOUT);
                customInfoLayout.populateVertically(data);
            } else {
                // If filtering removed every item, the default layout is shown again.
                defaultViewLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The parameter has the same name as the field and hides it; values come from the diamond that
     * is passed in.
     */
    private void setHoldRequestMap(Diamond mDiamond,View view) {
        holdRequestMap.put(DISCOUNT,mDiamond.getDiscountPercent());
        // The 0 argument is passed the same way to the total and per-carat price lookups.
        holdRequestMap.put(TOTAL_PRICE,mDiamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        holdRequestMap.put(PRICE_CARAT,mDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        holdRequestMap.put(STOCK,mDiamond.getFullStockNumber(searchPreferences, view.getContext(), mPriceMode));
        holdRequestMap.put(LAB,mDiamond.getLabLong());
        holdRequestMap.put(REPORT,mDiamond.getCertNum());
        holdRequestMap.put(SHAPE,mDiamond.getShapeLong());
        holdRequestMap.put(CARAT,mDiamond.getCaratFormatted());
        holdRequestMap.put(COLOR,mDiamond.getLongColorValue());
        holdRequestMap.put(CLARITY,mDiamond.getClarity());

    }



    /**
     * Builds a new sorted list and leaves the input list as it was; an item is kept if its price
     * modes include the current mode string.
     */
    private ArrayList<CustomMenu.MenuItem> filterItemsOnPriceMode(ArrayList<CustomMenu.MenuItem> menuItems, String currentPriceMode) {
        ArrayList<CustomMenu.MenuItem> tempMenuItems = new ArrayList<>();
        for (CustomMenu.MenuItem item : menuItems) {
            if (Arrays.asList(item.getPricemodes()).contains(currentPriceMode)) {
                tempMenuItems.add(item);
            }
        }
        Collections.sort(tempMenuItems, CustomMenu.BY_ORDER);
        return tempMenuItems;
    }

    /**
     * Maps the numeric mode to the string used in the menu items' price modes: 2 gives "orange", 0
     * gives "green", and any other value, such as 1, gives "white".
     */
    private String getPriceMode(int mPriceMode) {
        String priceMode = "white";
        switch (mPriceMode) {
            case 2:
                priceMode = "orange";
                break;
            case 0:
                priceMode = "green";
                break;
            default:
                break;
        }
        return priceMode;
    }
}
