/*
 * Runs the memo request flow. onCreate reads the item, the optional list, title, comments and bulk
 * flag from the intent, chooses one of four request fragments and passes all of these on as
 * arguments. placeRequest asks for confirmation; on yes, the bulk flag decides between
 * placeBulkOrder and placeOrder. Each takes the request body from the fragment, shows progress,
 * posts it and, on success, opens DiamondRequestActivity with the result and closes this screen.
 * editBulkRequestItem edits list items in a dialog that reports back to the fragment.
 */
package com.galbevia.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.EditStockItemDialog;
import com.galbevia.android.fragments.bmh.BMHBaseFragment;
import com.galbevia.android.fragments.bmh.BulkRequestMemoFragment;
import com.galbevia.android.fragments.bmh.MemoFragment;
import com.galbevia.android.fragments.bmh.RetailBuyFragment;
import com.galbevia.android.fragments.bmh.jewelry.MemoJewelryFragment;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.models.StockItemResponse;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for placing a memo request, on a single item or on a bulk list; retail buy-request users
 * in orange mode place their retail request here too. The fragment builds the request body and
 * this activity sends it.
 */
public class MemoDiamondActivity extends VdbBaseActivity {

    private View mProgress;
    /**
     * Read once in onCreate from "bulk_item_request" and used again in placeRequest and the dialog
     * to pick the bulk or single path.
     */
    private boolean mIsBulkTypeRequest;
    /**
     * The fragment shown on screen; both send paths read the request body from it, and the edit
     * dialog reports back to it.
     */
    private BMHBaseFragment mFragment;
    /**
     * Null when the intent has no "diamond" extra.
     */
    private Diamond mDiamond;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmh);
        mDiamond = getIntent().getParcelableExtra("diamond");
        String title = getIntent().getStringExtra(REQUEST_TITLE);
        mIsBulkTypeRequest = getIntent().getBooleanExtra("bulk_item_request", false);
        ArrayList<Diamond> diamondArrayList = getIntent().getParcelableArrayListExtra("diamond_list");
        String requestComments = getIntent().getStringExtra(REQUEST_COMMENTS);
        mProgress = findViewById(R.id.progress);

        // A missing REQUEST_TITLE falls back to the plain memo title.
        setupToolbar(title == null ? getString(R.string.memo) : title);

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

        // The bulk flag wins, then the retail buy request, then the jewelry flag.
        if (mIsBulkTypeRequest) {
            mFragment = new BulkRequestMemoFragment();
        } else if (SignedUser.getUser() != null && SignedUser.getUser().isRetailBuyRequestAndOrangeMode(searchPreferences, mPriceMode)) {
            mFragment = new RetailBuyFragment();
        } else {
            mFragment = mIsJew ? new MemoJewelryFragment() : new MemoFragment();
        }

        // Every fragment gets the same arguments, including null values for extras the intent
        // lacked.
        Bundle args = new Bundle();
        args.putParcelable("diamond", mDiamond);
        args.putString(REQUEST_COMMENTS, requestComments);
        args.putParcelableArrayList("diamond_list", diamondArrayList);
        args.putBoolean("bulk_item_request", mIsBulkTypeRequest);
        mFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ui_fragment, mFragment)
                .commit();
    }

    /**
     * Logs the analytics action for a single item, then asks for confirmation; nothing is sent
     * until the user says yes.
     */
    public void placeRequest() {
        // mDiamond is only set for single-item requests, so analytics is skipped on the bulk path.
        if (!mIsBulkTypeRequest && mDiamond != null) {
            fireBaseAnalyticsUtil.setAction("request_memo", String.valueOf(mDiamond.id), "place_request");
        }
        showOfferDialog();
    }

    /**
     * Builds the confirmation dialog; the request is sent only from its positive button, and
     * cancelling sends nothing.
     */
    private void showOfferDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.confirm_request)
                .positiveText(R.string.yes)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    if (mIsBulkTypeRequest) {
                        placeBulkOrder();
                    } else {
                        placeOrder();
                    }
                    // The dialog closes right after the call is queued; the response arrives later
                    // in the callbacks.
                    dialog.dismiss();
                });

        // Jewelry mode colours the text and both buttons; otherwise only the buttons are
        // recoloured.
        if (mIsJew) {
            builder.contentColorRes(R.color.dialog_text_color_jewelry);
            builder.positiveColorRes(R.color.dialog_text_color_jewelry);
            builder.negativeColorRes(R.color.dialog_text_color_jewelry);
        } else {
            builder.positiveColorRes(R.color.default_purple_color);
            builder.negativeColorRes(R.color.default_purple_color);
        }

        builder.show();
    }

    private void placeBulkOrder() {
        // Without a fragment there is no request body, so nothing is sent and no progress is
        // shown.
        if (mFragment == null) {
            return;
        }

        mProgress.setVisibility(View.VISIBLE);
        HashMap<String, BulkStockItemRequest> bulkStockItemRequest = mFragment.getBulkStockItemRequest();
        Api.getService().checkOut(bulkStockItemRequest).enqueue(new VDBCallback<BulkRequestResult>(this) {
            @Override
            public void onResponse(Call<BulkRequestResult> call, Response<BulkRequestResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);

                // An unsuccessful response or an empty body only hides the progress here; the
                // screen stays open.
                if (response.isSuccessful()) {
                    BulkRequestResult bulkRequestResult = response.body();
                    if (bulkRequestResult != null) {
                        BulkRequestResult.BulkRequestResponse bulkRequestResponse = bulkRequestResult.getBulkRequestResponse();
                        // An error code of 0 means success; only then is the list count cleared
                        // and the request screen opened.
                        if (bulkRequestResponse.getErrorCode() == 0) {
                            CartDataProvider.cartCount = 0;
                            // The response's bulk item becomes the extra of the next screen, along
                            // with the same product type and price mode.
                            Intent intent = DiamondRequestActivity.createBulkRequestIntent(MemoDiamondActivity.this, bulkRequestResponse.getBulkStockItem(), mProductTypeString, mPriceMode);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(MemoDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BulkRequestResult> call, Throwable t) {
                super.onFailure(call, t);
                // The toast is skipped when the activity is already closing, but the progress view
                // is still hidden.
                if (!isFinishing()) {
                    Toast.makeText(MemoDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                }
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    public void placeOrder() {
        // Progress is shown before the request body is built and stays up until a callback runs.
        mProgress.setVisibility(View.VISIBLE);
        StockItemRequest stockItemRequest = mFragment.getStockItemRequest();
        Api.getService().stockItemRequest(stockItemRequest).enqueue(new VDBCallback<StockItemResponse>(this) {
            @Override
            public void onResponse(Call<StockItemResponse> call, Response<StockItemResponse> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                // All three checks must pass before stock_item_request is read; otherwise only the
                // progress is hidden and the screen stays open.
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    StockRequest.StockItem stockItem = response.body().data.stock_item_request;
                    // The seller location is copied onto the item so the request screen shows it.
                    if (stockItem.getSellerLocation() != null && stockItem.diamond != null) {
                        stockItem.diamond.setNewLocation(stockItem.getSellerLocation());
                    }
                    Intent intent = DiamondRequestActivity.createIntent(MemoDiamondActivity.this, stockItem, mProductTypeString, mPriceMode);
                    startActivity(intent);
                    // RESULT_OK is set only on this single-item path, so the caller can tell a
                    // placed request from a plain Back.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<StockItemResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (!isFinishing()) {
                    Toast.makeText(MemoDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                }
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    public void editBulkRequestItem(Diamond diamond, int position) {
        EditStockItemDialog editStockItemDialog = EditStockItemDialog.getInstance(diamond, position, false);
        // The fragment receives the Done callback with the edited item and position.
        editStockItemDialog.setDoneButtonClickListener(mFragment);
        editStockItemDialog.show(getSupportFragmentManager(), "Edit Bulk Request Item");
        // Made non-cancelable after show, so Back and outside taps do not close the dialog.
        editStockItemDialog.setCancelable(false);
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
