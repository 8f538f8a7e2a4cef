/*
 * Hosts the hold request screen, for a single item or a bulk list, and sends the request to the
 * server. onCreate reads the request parameters from the launching intent. It picks one of three
 * BMHBaseFragment subclasses and hands it those parameters as arguments. The fragment gathers the
 * user's input. It also receives date-picker and edit-dialog callbacks, since this activity
 * registers it as their listener. The flow runs placeRequest, then the confirmation dialog, then
 * placeOrder or placeBulkOrder; modifyRequest goes straight to placeBulkOrder. Each of these asks
 * the fragment for a request object, shows mProgress while the call runs, and on success opens
 * DiamondRequestActivity or sets a result, then finishes.
 */
package com.galbevia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.DatePickerFragment;
import com.galbevia.android.controllers.EditStockItemDialog;
import com.galbevia.android.fragments.bmh.BMHBaseFragment;
import com.galbevia.android.fragments.bmh.BulkRequestHoldFragment;
import com.galbevia.android.fragments.bmh.HoldFragment;
import com.galbevia.android.fragments.bmh.jewelry.HoldJewelryFragment;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.BulkStockItemModifyRequest;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.Diamond;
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

public class HoldDiamondActivity extends VdbBaseActivity {

    private View mProgress;
    /**
     * Defaults to -1 when the intent has no id, and is read only by the modify branch of
     * placeOrder.
     */
    public int mRequestId;
    /**
     * Chooses, in both order methods, between the modify endpoints and the create endpoints, and
     * whether the screen finishes with a result or opens DiamondRequestActivity.
     */
    private boolean mRequestModify;
    private String mTitle;
    public String mRequestType;
    public String mViewType;
    /**
     * Decides which fragment is hosted and which order method the confirmation dialog calls.
     */
    private boolean mIsBulkTypeRequest;
    private ArrayList<Diamond> mDiamondArrayList;
    public String mRequestComments;
    /**
     * Used as the source of request objects and as the listener for the date picker and the edit
     * dialog, so both need the fragment to be created first.
     */
    private BMHBaseFragment mFragment;
    private Diamond mDiamond;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmh);
        // getParcelableExtra returns null when the extra is absent. Single-item requests need this
        // extra, because placeRequest reads mDiamond.id.
        mDiamond = getIntent().getParcelableExtra("diamond");
        mRequestModify = getIntent().getBooleanExtra("com.galbevia.android.REQUEST_MODIFY", false);
        mTitle = getIntent().getStringExtra("com.galbevia.android.REQUEST_TITLE");
        mRequestId = getIntent().getIntExtra("com.galbevia.android.REQUEST_ID", -1);
        mIsBulkTypeRequest = getIntent().getBooleanExtra("bulk_item_request", false);
        mDiamondArrayList = getIntent().getParcelableArrayListExtra("diamond_list");
        // Kept only as a local because it is just forwarded to the fragment arguments below.
        String requestHours = getIntent().getStringExtra("com.galbevia.android.REQUEST_HOURS");
        mRequestComments = getIntent().getStringExtra("com.galbevia.android.REQUEST_COMMENTS");
        mRequestType = getIntent().getStringExtra("com.galbevia.android.REQUEST_TYPE");
        mViewType = getIntent().getStringExtra("com.galbevia.android.REQUEST_VIEW_TYPE");
        mProgress  = findViewById(R.id.progress);

        // Falls back to the hold string resource when the caller passes no title.
        if (mTitle == null) {
            setupToolbar(getResources().getString(R.string.hold));
        } else {
            setupToolbar(mTitle);
        }

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

        // The bulk flag takes priority, so a bulk request gets BulkRequestHoldFragment even when
        // the inherited mIsJew flag is set.
        if (mIsBulkTypeRequest) {
            mFragment = new BulkRequestHoldFragment();
        } else {
            mFragment = (mIsJew) ? new HoldJewelryFragment() : new HoldFragment();
        }

        // Reuses the intent's extra keys. The request id, type and view type are not forwarded and
        // stay in this activity.
        Bundle args = new Bundle();
        args.putParcelable("diamond", mDiamond);
        args.putBoolean("com.galbevia.android.REQUEST_MODIFY", mRequestModify);
        args.putString("com.galbevia.android.REQUEST_TITLE", mTitle);
        args.putString("com.galbevia.android.REQUEST_HOURS", requestHours);
        args.putString("com.galbevia.android.REQUEST_COMMENTS", mRequestComments);
        args.putParcelableArrayList("diamond_list", mDiamondArrayList);
        args.putBoolean("bulk_item_request", mIsBulkTypeRequest);
        mFragment.setArguments(args);
        // savedInstanceState is not checked, so each run of onCreate, including after recreation,
        // replaces the container content with a new fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ui_fragment, mFragment)
                .commit();
    }


    public void showDatePicker() {
        // The picker reports the chosen date straight to mFragment and does not go through this
        // activity.
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDateListener(mFragment);
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }


    public void placeRequest() {
        // The analytics event is logged only for single-item requests and carries the diamond id.
        if (!mIsBulkTypeRequest) {
            fireBaseAnalyticsUtil.setAction("request_hold", String.valueOf(mDiamond.id), "place_request");
        }
        showOfferDialog();
    }

    /**
     * The Yes button routes to placeBulkOrder or placeOrder according to the bulk flag. It
     * dismisses the dialog after starting the call.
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
                    dialog.dismiss();
                });

        // The jewelry variant also colours the message text, while the default variant colours
        // only the two buttons.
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
        // With no fragment there is no request to build, so nothing is sent and the progress view
        // stays hidden.
        if (mFragment == null) {
            return;
        }

        mProgress.setVisibility(View.VISIBLE);
        Call<BulkRequestResult> call;

        // A modify sends a map of BulkStockItemModifyRequest to modifyBulkItemRequest. A new
        // request sends a map of BulkStockItemRequest to checkOut.
        if (mRequestModify) {
            HashMap<String, BulkStockItemModifyRequest> bulkStockItemRequest = mFragment.getBulkStockModifyItemRequest();
            call = Api.getService().modifyBulkItemRequest(bulkStockItemRequest);
        } else {
            HashMap<String, BulkStockItemRequest> bulkStockItemRequest = mFragment.getBulkStockItemRequest();
            call = Api.getService().checkOut(bulkStockItemRequest);
        }

        call.enqueue(new VDBCallback<BulkRequestResult>(this) {
            @Override
            public void onResponse(Call<BulkRequestResult> call, Response<BulkRequestResult> response) {
                super.onResponse(call, response);
                // The progress view is hidden on every response, before the result is examined.
                mProgress.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    BulkRequestResult bulkRequestResult = response.body();
                    if (bulkRequestResult != null) {
                        BulkRequestResult.BulkRequestResponse bulkRequestResponse = bulkRequestResult.getBulkRequestResponse();
                        // An error code of 0 counts as success. On success the shared cart count
                        // is reset to 0, because the cart items have been submitted.
                        if (bulkRequestResponse.getErrorCode() == 0) {
                            CartDataProvider.cartCount = 0;
                            if (!mRequestModify) {
                                // A new bulk request opens the request details screen for the
                                // returned bulk item. A modify returns the item to the caller
                                // instead.
                                Intent intent = DiamondRequestActivity.createBulkRequestIntent(HoldDiamondActivity.this, bulkRequestResponse.getBulkStockItem(), mProductTypeString, mPriceMode);
                                HoldDiamondActivity.this.startActivity(intent);
                            } else {
                                onModifyRequest(bulkRequestResponse);
                            }
                            // This runs only when the error code is 0. A non-zero code, a null body
                            // or an unsuccessful response leaves the screen open.
                            HoldDiamondActivity.this.finish();
                        } else {
                            Toast.makeText(HoldDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // Hands the modified bulk item back to the caller as the activity result.
            private void onModifyRequest(BulkRequestResult.BulkRequestResponse bulkRequestResponse) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("bulk_item", bulkRequestResponse.mBulkStockItem);
                intent.putExtra("bulk_bundle", bundle);
                HoldDiamondActivity.this.setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onFailure(Call<BulkRequestResult> call, Throwable t) {
                super.onFailure(call, t);
                // The toast is skipped while the activity is finishing, so no message appears over
                // a closing screen.
                if (!HoldDiamondActivity.this.isFinishing()) {
                    Toast.makeText(HoldDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                }
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this screen handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home button is handled here; it behaves like the back button.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }


    /**
     * Unlike placeBulkOrder, this has no null check on mFragment, so the fragment must already
     * exist. A modify sends the fragment's request with mRequestId and the inherited mPriceMode; a
     * new request sends only the request body.
     */
    public void placeOrder() {
        mProgress.setVisibility(View.VISIBLE);
        StockItemRequest stockItemRequest = mFragment.getStockItemRequest();
        Call<StockItemResponse> stockItemResponseCall;
        if (mRequestModify) {
            stockItemResponseCall = Api.getService().modifyStockItemRequest(stockItemRequest, mRequestId, mPriceMode);
        } else {
            stockItemResponseCall = Api.getService().stockItemRequest(stockItemRequest);
        }

        stockItemResponseCall.enqueue(new VDBCallback<StockItemResponse>(this) {
            @Override
            public void onResponse(Call<StockItemResponse> call, Response<StockItemResponse> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                // An unsuccessful response only hides the progress view, with no toast, and the
                // screen stays open.
                if (response.isSuccessful()) {
                    StockItemResponse stockItemResponse = response.body();
                    // Assumes the success body and its data are both present.
                    StockRequest.StockItem stockItem = stockItemResponse.data.stock_item_request;
                    // Copies the seller location onto the returned diamond only when both are
                    // present, so the next screen shows the updated location.
                    if (stockItem.getSellerLocation() != null && stockItem.diamond != null) {
                        stockItem.diamond.setNewLocation(stockItem.getSellerLocation());
                    }
                    // Only a new request opens DiamondRequestActivity. Both paths then report
                    // RESULT_OK with no data and close this screen.
                    if (!mRequestModify) {
                        Intent intent = DiamondRequestActivity.createIntent(HoldDiamondActivity.this, stockItem, mProductTypeString, mPriceMode);
                        HoldDiamondActivity.this.startActivity(intent);
                    }
                    HoldDiamondActivity.this.setResult(Activity.RESULT_OK);
                    HoldDiamondActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<StockItemResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (HoldDiamondActivity.this != null && !HoldDiamondActivity.this.isFinishing()) {
                    Toast.makeText(HoldDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                }
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    public void editBulkRequestItem(Diamond diamond, int position) {
        // The dialog reports its Done click to mFragment along with the position, so the fragment
        // can update that list entry.
        EditStockItemDialog editStockItemDialog = EditStockItemDialog.getInstance(diamond, position, false);
        editStockItemDialog.setDoneButtonClickListener(mFragment);
        editStockItemDialog.show(getSupportFragmentManager(), "Edit Bulk Request Item");

        // Set after show so the user must leave through the dialog's own buttons and cannot cancel
        // by tapping outside or pressing back.
        editStockItemDialog.setCancelable(false);
    }

    /**
     * Confirms and then always calls placeBulkOrder, whatever the bulk flag. Whether that call
     * modifies or creates still depends on mRequestModify.
     */
    public void modifyRequest() {
        new MaterialDialog.Builder(this)
                .content(R.string.confirm_modify_request)
                .positiveText(R.string.modify)
                .negativeText(R.string.dismiss)
                .positiveColorRes(R.color.default_purple_color)
                .negativeColorRes(R.color.default_purple_color)
                .onPositive((dialog, which) -> {
                    placeBulkOrder();
                    dialog.dismiss();
                }).show();
    }

}
