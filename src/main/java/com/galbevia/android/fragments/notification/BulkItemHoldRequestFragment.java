/*
 * Shows one hold request that covers several stock items. It follows the same creation path as the
 * buy screen: the bulk item comes from the arguments and feeds the list adapter, and onViewCreated
 * configures the buttons and status after the base setup. setStatus also fills a separate hour
 * line with the hold length or the remaining time, hides that line when it is empty, and ends by
 * calling the base setStatus. openScreenToModify opens the hold screen with the hours parsed from
 * hold_hours, and onItemClicked opens the request screen for any single item.
 */
package com.galbevia.android.fragments.notification;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.BulkListBMHRequestAdapter;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

public class BulkItemHoldRequestFragment extends RequestBaseFragment implements BulkListBMHRequestAdapter.OnItemEditClickListener {

    /**
     * Shows hold_hours or the remaining time. It stays hidden whenever setStatus leaves it empty.
     */
    private TextView mStatusHour;
    private BulkListBMHRequestAdapter bmhRequestAdapter;

    /**
     * Stores the item as a Parcelable under the key that onCreateView reads.
     */
    public static BulkItemHoldRequestFragment newInstance(BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem) {
        BulkItemHoldRequestFragment holdRequestFragment = new BulkItemHoldRequestFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_BULK_STOCK_ITEM", bulkStockItem);
        holdRequestFragment.setArguments(args);
        return holdRequestFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setMenuItemVisibility(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hold_request_bulk_items, container, false);
        Log.d("onCreateView", "Bulk HoldRequestFragment");
        Bundle arguments = getArguments();
        if (arguments != null) {
            BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem = arguments.getParcelable("com.galbevia.android.REQUEST_BULK_STOCK_ITEM");
            // Only @Expose fields of the item are written to the Crashlytics log.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .create();
            if (bulkStockItem != null) {
                Crashlytics.log(1, "Bulk Hold Request Fragment(StockItem)", gson.toJson(bulkStockItem));
                mBulkStockItem = bulkStockItem;
                // The list is taken before initBulkRequestAttributes. Both steps read
                // mBulkStockItem, so it must be assigned first.
                mBulkStockItemList = mBulkStockItem.getStockItems();
                initBulkRequestAttributes();

            } else {
                Crashlytics.log(1, "Bulk Hold Request Fragment(StockItem)", "Bulk Stock Item Null");
                // With no item the host activity is closed.
                getActivity().finish();
            }

        }
        setHasOptionsMenu(true);
        // This fragment is passed as the listener, so item taps arrive at onItemClicked.
        bmhRequestAdapter = new BulkListBMHRequestAdapter(searchPreferences, mBulkStockItemList, this,
                mBulkStockItem.view_type, mColors, mPriceMode);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The hour view is found and coloured white before super.onViewCreated runs, so it already
        // exists when status code runs.
        mStatusHour = (TextView) view.findViewById(R.id.request_status_hour);
        mStatusHour.setTextColor(getResources().getColor(R.color.default_white_color));
        super.onViewCreated(view, savedInstanceState);
        // Unlike the buy screen, this one also sets a confirmation text for withdrawing.
        setWithdrawOfferResId(R.string.confirm_withdraw_request);
        setDeclineOfferResId(R.string.confirm_decline_request);
        setCancelRequestResId(R.string.confirm_cancel_buyer);
        mAcceptOfferContent = getString(R.string.accept_hold_request);
        mBulkItemsRecyclerView.setAdapter(bmhRequestAdapter);
        // setupHoldButtons runs after the shared setup so its choices override it, and setStatus
        // runs last so the status can hide buttons again.
        setupActionButtons();
        setupHoldButtons();
        setStatus();
    }

    private void setupHoldButtons() {
        // A seller gets accept and decline. A buyer gets withdraw and, unless disabled, modify,
        // with modify moved to the right.
        if (mViewType.equals("seller_view")) {
            mModifyOffer.setVisibility(View.GONE);
            mAcceptOffer.setVisibility(View.VISIBLE);
            mDeclineOffer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mModifyOffer.getLayoutParams();
            layoutParams.alignWithParent = true;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.VISIBLE);
            if (!disableActionButtonFunctionality) {
                mModifyOffer.setVisibility(View.VISIBLE);
            }
            rightAlignModifyOfferButton();
        }
    }

    /**
     * Left empty, so progress changes from the base class have no effect on this screen.
     */
    @Override
    public void setProgressVisibility(int visible) {

    }

    @Override
    public void openScreenToModify() {
        if (mBulkStockItem == null) {
            Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), HoldDiamondActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putParcelableArrayListExtra("diamond_list", getStockItems(mBulkStockItem.getStockItems()));
        intent.putExtra("bulk_item_request", true);
        intent.putExtra("com.galbevia.android.REQUEST_MODIFY", true);
        intent.putExtra("com.galbevia.android.REQUEST_TITLE", getString(R.string.modify_hold_request));
        intent.putExtra("com.galbevia.android.REQUEST_TYPE", mBulkStockItem.request_type);
        // Only the number is sent, so "48 hours" becomes "48". The result comes back under request
        // code 210.
        intent.putExtra("com.galbevia.android.REQUEST_HOURS", mBulkStockItem.hold_hours.replace(" hours", ""));
        intent.putExtra("com.galbevia.android.REQUEST_ID", mRequestId);
        intent.putExtra("com.galbevia.android.REQUEST_COMMENTS", mRequestComments);
        intent.putExtra("com.galbevia.android.REQUEST_VIEW_TYPE", mViewType);
        startActivityForResult(intent, 210);
    }

    @Override
    public void setStatus() {
        String requestTimeStatus;
        String requestStatus = getString(R.string.request_pendig);
        // The hour line keeps hold_hours for pending, default and declined states. Accepted states
        // replace it with the remaining time, and ended states blank it.
        String hour = mBulkStockItem.hold_hours;
        // Comments are copied only when the item has them and the view exists.
        if (mBulkStockItem.comments != null) {
            if (mComments != null) {
                mComments.setText(mBulkStockItem.comments);
            }
        }
        // The description is reset to normal size on every call so a size from an earlier status
        // does not carry over.
        float defaultSize = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        int color;
        switch (mRequestStatus) {
            // All buttons are hidden first, then one is shown again by role: cancel for the buyer,
            // decline for the seller.
            case "accepted":
                requestStatus = getString(R.string.accepted);
                // getHourRemaining converts time_remaining, and the result is put into the
                // localized "remaining" template.
                requestTimeStatus = String.format(Locale.US, getString(R.string.remaining), getHourRemaining(mBulkStockItem.time_remaining));
                hour = requestTimeStatus;
                mAcceptOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                if (mViewType.equals("buyer_view")) {
                    mCancelOffer.setVisibility(View.VISIBLE);
                } else {
                    mDeclineOffer.setVisibility(View.VISIBLE);
                }
                color = R.color.status_green;
                break;

            case "partially accepted":
                // This smaller size reaches only the hour line below, because the description size
                // was already set before the switch.
                defaultSize = getResources().getDimensionPixelSize(R.dimen.small_text_size);
                requestStatus = getString(R.string.partially_accepted);
                requestTimeStatus = String.format(Locale.US, getString(R.string.remaining), getHourRemaining(mBulkStockItem.time_remaining));
                hour = requestTimeStatus;
                mAcceptOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                mWithdrawOffer.setVisibility(View.GONE);
                color = R.color.status_green;
                break;

            // For an expired hold the description shows expired_on in place of the cancelled text,
            // and the hour line is cleared.
            case "expired":
                requestStatus = getString(R.string.cancelled);
                if (mRequestStatus.equals("expired")) {
                    requestStatus = mBulkStockItem.expired_on;
                }
                hour = "";
                mAcceptOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.GONE);
                mWithdrawOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                color = R.color.status_red;
                break;

            // A cancelled hold shows red with the cancelled text, no hour line, and no buttons.
            case "cancelled":
                requestStatus = getString(R.string.cancelled);
                if (mRequestStatus.equals("expired")) {
                    requestStatus = mBulkStockItem.expired_on;
                }
                hour = "";
                mAcceptOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.GONE);
                mWithdrawOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                color = R.color.status_red;
                break;

            case "withdraw":
                requestStatus = getString(R.string.withdrawn);
                hour = "";
                mAcceptOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.GONE);
                mWithdrawOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                color = R.color.status_red;
                break;

            // A decline keeps hold_hours in the hour line and resizes the description to normal.
            case "decline":
                requestStatus = getString(R.string.declined);
                mAcceptOffer.setVisibility(View.GONE);
                mDeclineOffer.setVisibility(View.GONE);
                mModifyOffer.setVisibility(View.GONE);
                mWithdrawOffer.setVisibility(View.GONE);
                mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                color = R.color.status_red;
                break;

            // Any other status, such as pending, keeps the pending text and the hold hours on
            // orange.
            default:
                color = R.color.status_orange;
        }
        if (mStatusHour != null) {
            mStatusHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        }
        mRequestStatusIcon.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_white_color), PorterDuff.Mode.MULTIPLY);
        mRequestStatusDescription.setText(requestStatus);
        // setText runs first and the line is then hidden if empty, so a blank hour never leaves an
        // empty gap.
        if (mStatusHour != null) {
            mStatusHour.setText(hour);
            mStatusHour.setVisibility(View.VISIBLE);
            if (hour.isEmpty()) {
                mStatusHour.setVisibility(View.GONE);
            }
        }
        mStatusContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), color));
        // The base status logic runs after all the changes made here.
        super.setStatus();
    }

    @Override
    public void onItemClicked(int bulkItemPos) {
        List<StockRequest.StockItem> stockItems = mBulkStockItem.getStockItems();
        // Unlike the buy screen, any non-empty bulk opens the detail screen. bulkItemPos must be a
        // valid index into the list.
        if (stockItems.size() > 0) {
            StockRequest.StockItem stockItem = stockItems.get(bulkItemPos);
            Diamond diamond = stockItem.diamond;
            // The item's diamond takes the buyer location before being passed on under request
            // code 290.
            diamond.setNewLocation(stockItem.getBuyerLocation());
            stockItem.diamond = diamond;
            Intent createIntent = DiamondRequestActivity.createIntent(getContext(), stockItem, mProductTypeString, mPriceMode);
            startActivityForResult(createIntent, 290);
        }
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();
        // The adapter redraws from the shared mBulkStockItemList after the base refresh.
        bmhRequestAdapter.notifyDataSetChanged();
    }
}
