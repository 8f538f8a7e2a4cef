/*
 * Opens the detail screen for a single or bulk stock request. The two static factories put either
 * a stock item or a bulk stock item into the intent, along with the product type and price mode.
 * onCreate reads both extras back, picks the fragment and title from the request type and the
 * jewelry flag, marks the result OK and shows the fragment. Progress is shown through
 * setProgressVisibility.
 */
package com.galbevia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galbevia.android.fragments.notification.BulkItemBuyRequestFragment;
import com.galbevia.android.fragments.notification.BulkItemHoldRequestFragment;
import com.galbevia.android.fragments.notification.BuyRequestFragment;
import com.galbevia.android.fragments.notification.HoldRequestFragment;
import com.galbevia.android.fragments.notification.MemoRequestFragment;
import com.galbevia.android.fragments.notification.RetailBuyRequestFragment;
import com.galbevia.android.fragments.notification.jewelry.BuyJewelryRequestFragment;
import com.galbevia.android.fragments.notification.jewelry.HoldJewelryRequestFragment;
import com.galbevia.android.fragments.notification.jewelry.MemoJewelryRequestFragment;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.ViewUtils;

/**
 * Shows one buy, hold or memo request, single or bulk, for the buyer or the seller. The request
 * fragment is chosen from the item's request_type; the fragments do the reading and acting.
 */
public class DiamondRequestActivity extends VdbBaseActivity {

    private View mProgress;

    /**
     * Carries a single StockItem under REQUEST_STOCK_ITEM; onCreate treats it as the single-item
     * case only when no bulk item is present.
     */
    public static Intent createIntent(Context context, StockRequest.StockItem stockItem, String productType, int priceMode) {
        Intent intent = new Intent(context, DiamondRequestActivity.class);
        ViewUtils.setProductValues(intent, productType, priceMode);
        intent.putExtra(REQUEST_STOCK_ITEM, stockItem);
        return intent;
    }

    /**
     * Carries the bulk item under REQUEST_BULK_STOCK_ITEM; when an intent holds both extras, the
     * bulk one is used.
     */
    public static Intent createBulkRequestIntent(Context context, BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem, String productType, int priceMode) {
        Intent intent = new Intent(context, DiamondRequestActivity.class);
        ViewUtils.setProductValues(intent, productType, priceMode);
        intent.putExtra(REQUEST_BULK_STOCK_ITEM, bulkStockItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_request);
        mProgress = findViewById(R.id.progress);

        BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem = getIntent().getParcelableExtra(REQUEST_BULK_STOCK_ITEM);
        StockRequest.StockItem stockItem = getIntent().getParcelableExtra(REQUEST_STOCK_ITEM);

        Fragment fragment;
        String title;
        if (bulkStockItem != null) {
            // A null request_type becomes an empty string so the contains checks cannot throw; an
            // empty type falls through to the hold fragment with the hold title.
            String requestType = bulkStockItem.request_type == null ? "" : bulkStockItem.request_type;
            // Bulk memo and hold requests share the hold layout; it has no price column.
            if (requestType.contains("buy")) {
                fragment = BulkItemBuyRequestFragment.newInstance(bulkStockItem);
                title = getString(R.string.buy_request);
            } else {
                fragment = BulkItemHoldRequestFragment.newInstance(bulkStockItem);
                title = getString(requestType.contains("memo") ? R.string.memo_request : R.string.hold_request);
            }
        } else if (stockItem != null) {
            String requestType = stockItem.request_type == null ? "" : stockItem.request_type;
            // The jewelry layouts are used when either the activity's own jewelry flag is set or
            // the type string contains "jewelry".
            boolean isJewelry = mIsJew || requestType.contains("jewelry");
            // The retail check runs before the type checks, so a retail request gets the retail
            // fragment whatever its type string contains.
            if (stockItem.isRetailBuyRequest()) {
                fragment = RetailBuyRequestFragment.newInstance(stockItem);
                title = getString(R.string.request);
            } else if (requestType.contains("buy")) {
                fragment = isJewelry ? BuyJewelryRequestFragment.newInstance(stockItem) : BuyRequestFragment.newInstance(stockItem);
                title = getString(R.string.buy_request);
            } else if (requestType.contains("hold")) {
                fragment = isJewelry ? HoldJewelryRequestFragment.newInstance(stockItem) : HoldRequestFragment.newInstance(stockItem);
                title = getString(R.string.hold_request);
            } else {
                // Any type that contains neither "buy" nor "hold", including an empty one, is
                // shown as a memo request.
                fragment = isJewelry ? MemoJewelryRequestFragment.newInstance(stockItem) : MemoRequestFragment.newInstance(stockItem);
                title = getString(R.string.memo_request);
            }
        } else {
            // With neither extra there is nothing to show, so the screen closes before the toolbar
            // or fragment is set up.
            finish();
            return;
        }

        setupToolbar(title);
        // Opening a request marks it read and the fragments may change its status, so the caller's
        // list reloads when this screen closes.
        setResult(RESULT_OK);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * mProgress is found in onCreate, so this must not be called before then; pass View.VISIBLE,
     * View.GONE or View.INVISIBLE.
     */
    public void setProgressVisibility(int visibility) {
        mProgress.setVisibility(visibility);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
