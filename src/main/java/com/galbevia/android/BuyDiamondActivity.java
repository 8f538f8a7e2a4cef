/*
 * Hosts the buy-request screen for one diamond, one jewelry item or a bulk list of diamonds, and
 * can create a new request, modify an existing one or withdraw it. onCreate copies the request
 * details from the launching intent into one of three fragments. A price check and a confirmation
 * dialog then call placeOrder or placeBulkOrder. Those send the fragment's request to the Api
 * service and either open DiamondRequestActivity or return the updated item as this activity's
 * result. The flags mRequestModify and mIsBulkTypeRequest, together with mRequestId, decide which
 * endpoint each call uses.
 */
package com.galbevia.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.controllers.EditOfferPriceDialog;
import com.galbevia.android.controllers.EditStockItemDialog;
import com.galbevia.android.fragments.bmh.BMHBaseFragment;
import com.galbevia.android.fragments.bmh.BulkRequestBuyFragment;
import com.galbevia.android.fragments.bmh.BuyFragment;
import com.galbevia.android.fragments.bmh.jewelry.BuyJewelryFragment;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.BulkStockItemModifyRequest;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SingleBulkItem;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.models.StockItemRequestStatus;
import com.galbevia.android.models.StockItemResponse;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import retrofit2.Call;
import retrofit2.Response;

public class BuyDiamondActivity extends VdbBaseActivity {

    /**
     * Spinner made visible while a create or modify call is in flight and hidden again in both
     * callbacks.
     */
    private View mProgress;
    private Diamond mDiamond;
    private String mPayWithinData;
    private String mPaymentType;
    private String mOfferPrice;
    private boolean mRequestModify;
    private String mRequestComments;
    /**
     * Id of the existing request, or -1 when the intent has none; only the modify and withdraw
     * endpoints use it.
     */
    public int mRequestId;
    public String mRequestType;
    public String mViewType;
    private String mTitle, mTotalPrice;
    private BMHBaseFragment mFragment;

    //GA
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    //Bulk Request
    private ArrayList<Diamond> mDiamondArrayList;
    /**
     * When true, the screen uses BulkRequestBuyFragment and the bulk endpoints instead of the
     * single-item ones.
     */
    private boolean mIsBulkTypeRequest;

    /**
     * Short name of the "ButtonLabel" custom menu item; stays null when the menu has no such item.
     */
    public String buttonLabel;
    /**
     * Rebuilt for each result Intent, so an earlier result's contents are not carried over.
     */
    private Bundle mBundleItem;

    /**
     * Stock item from the last successful single-item response; setCustomModifyData returns it to
     * the caller.
     */
    private StockRequest.StockItem mStockitem;
    /**
     * Names of the buy-init menu items left after price-mode filtering; showView looks keys up
     * here.
     */
    private List<String> buyInitMenuItemsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bmh);

        mProgress = findViewById(R.id.progress);

        mDiamond = getIntent().getParcelableExtra("diamond");
        mTitle = getIntent().getStringExtra("com.galbevia.android.REQUEST_TITLE");
        mPayWithinData = getIntent().getStringExtra("com.galbevia.android.REQUEST_PAY_WITHIN");
        mPaymentType = getIntent().getStringExtra("com.galbevia.android.REQUEST_PAYMENT_TYPE");
        mOfferPrice = getIntent().getStringExtra("com.galbevia.android.REQUEST_OFFER_PRICE");
        mTotalPrice=getIntent().getStringExtra("com.galbevia.android.REQUEST_TOTAL_PRICE");
        mRequestModify = getIntent().getBooleanExtra("com.galbevia.android.REQUEST_MODIFY", false);
        mRequestComments = getIntent().getStringExtra("com.galbevia.android.REQUEST_COMMENTS");
        // Defaults to -1 so a missing id can be told apart from a real one.
        mRequestId = getIntent().getIntExtra("com.galbevia.android.REQUEST_ID", -1);
        mRequestType = getIntent().getStringExtra("com.galbevia.android.REQUEST_TYPE");
        mViewType = getIntent().getStringExtra("com.galbevia.android.REQUEST_VIEW_TYPE");

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

        // With no title extra, the toolbar falls back to the generic buy string.
        if (mTitle == null) {
            setupToolbar(getString(R.string.buy));
        } else {
            setupToolbar(mTitle);
        }

        //Get boolean flag for bulk request and item set
        mIsBulkTypeRequest = getIntent().getBooleanExtra("bulk_item_request", false);
        mDiamondArrayList = getIntent().getParcelableArrayListExtra("diamond_list");

        // The bulk flag takes priority; otherwise the inherited mIsJew flag chooses between the
        // jewelry and diamond fragments.
        if (mIsBulkTypeRequest) {
            mFragment = new BulkRequestBuyFragment();
        } else {
            mFragment = mIsJew ? new BuyJewelryFragment() : new BuyFragment();
        }

        // Only the values the fragment needs are forwarded; request id, type, view type and title
        // stay on the activity.
        Bundle bundle = new Bundle();
        bundle.putParcelable("diamond", mDiamond);
        bundle.putString("com.galbevia.android.REQUEST_PAY_WITHIN", mPayWithinData);
        bundle.putString("com.galbevia.android.REQUEST_PAYMENT_TYPE", mPaymentType);
        bundle.putString("com.galbevia.android.REQUEST_OFFER_PRICE", mOfferPrice);
        bundle.putString("com.galbevia.android.REQUEST_TOTAL_PRICE",mTotalPrice);
        bundle.putBoolean("com.galbevia.android.REQUEST_MODIFY", mRequestModify);
        bundle.putString("com.galbevia.android.REQUEST_COMMENTS", mRequestComments);
        bundle.putParcelableArrayList("diamond_list", mDiamondArrayList);
        bundle.putBoolean("bulk_item_request", mIsBulkTypeRequest);
        mFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ui_fragment, mFragment)
                .commit();
        // Fills buyInitMenuItemsList and buttonLabel, which the screen later reads through
        // showView and the public buttonLabel field.
        setCustomMenu();

    }

    //Place Buy request when clicked on BTN
    public void placeRequest(float offerPrice, float totalOfferPrice) {

        // Analytics are logged only for single-item requests, because the event is keyed by
        // mDiamond.id and bulk requests work from diamond_list.
        if(!mIsBulkTypeRequest){ fireBaseAnalyticsUtil.setAction("request_buy", String.valueOf(mDiamond.id), "place_request");}
        showOfferDialog(offerPrice, totalOfferPrice);
    }

    private void showOfferDialog(float offerPrice, float totalOfferPrice) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // an offer price of -1 means no individual price was given
        if ((offerPrice != -1 && offerPrice <= 0) || totalOfferPrice <= 0) {
            builder.content(R.string.ask_for_valid_values)
                    .positiveText(R.string.ok)
                    .onPositive(((dialog, which)->dialog.dismiss()));
        }
        else {
            // Only this branch sends anything; the network call starts after the user taps yes.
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
            // A negative color is set only here because the validation dialog has no negative
            // button.
            builder.negativeColorRes(mIsJew ? R.color.dialog_text_color_jewelry : R.color.default_purple_color);
        }
        if (mIsJew) {
            builder.contentColorRes(R.color.dialog_text_color_jewelry);
            builder.positiveColorRes(R.color.dialog_text_color_jewelry);
        } else {
            builder.positiveColorRes(R.color.default_purple_color);
        }

        builder.show();
    }

    public void placeBulkOrder() {

        // Without a fragment there is nothing to build the bulk request from, so the call is
        // skipped before the spinner is shown.
        if (mFragment == null) return;
        mProgress.setVisibility(View.VISIBLE);

        Call<BulkRequestResult> call;

        // Both branches take a keyed map built by the fragment; modify sends modify items, and a
        // new request goes through checkOut.
        if (mRequestModify) {
            HashMap<String, BulkStockItemModifyRequest> request =
                    mFragment.getBulkStockModifyItemRequest();
            call = Api.getService().modifyBulkItemRequest(request);
        } else {
            HashMap<String, BulkStockItemRequest> request =
                    mFragment.getBulkStockItemRequest();
            call = Api.getService().checkOut(request);
        }

        call.enqueue(new VDBCallback<BulkRequestResult>(this) {
            @Override
            public void onResponse(Call<BulkRequestResult> call, Response<BulkRequestResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    BulkRequestResult bulkRequestResult = response.body();
                    if (bulkRequestResult != null) {
                        BulkRequestResult.BulkRequestResponse bulkRequestResponse =
                                bulkRequestResult.getBulkRequestResponse();

                        // An error code of 0 means success. Any other code shows an error and keeps
                        // the screen open. A null body still reaches finish() below with no message.
                        if (bulkRequestResponse.getErrorCode() == 0) {

                            // A successful bulk request resets the shared cart counter to zero.
                            CartDataProvider.cartCount = 0;
                            // A new request moves on to DiamondRequestActivity, while a modify
                            // hands the updated bulk item back to the caller as the result.
                            if (!mRequestModify) {
                                //sends stockItem  to diamond request activity
                                Intent intent = DiamondRequestActivity.createBulkRequestIntent(
                                        BuyDiamondActivity.this,
                                        bulkRequestResponse.getBulkStockItem(),mProductTypeString,mPriceMode);
                                startActivity(intent);
                            } else {
                                BulkRequestResult.BulkRequestResponse.
                                        BulkStockItem bulkStockItem = bulkRequestResponse
                                        .getBulkStockItem();
                                onModifyRequest(bulkStockItem);
                            }
                        } else {
                            Toast.makeText(BuyDiamondActivity.this,
                                    R.string.error_request_buy, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // On an unsuccessful HTTP response the spinner is hidden but this code neither
                    // finishes nor shows its own message.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BulkRequestResult> call, Throwable t) {
                super.onFailure(call, t);
                // The toast is skipped once the activity is finishing, so no message appears for a
                // screen that is closing.
                if (!isFinishing())
                    Toast.makeText(BuyDiamondActivity.this,
                            R.string.error_request_buy, Toast.LENGTH_LONG).show();

                mProgress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Packs the bulk item under "bulk_item" inside a nested bundle under "bulk_bundle", so the
     * caller must read the bundle first. It sets the result but does not finish; the callers
     * finish afterwards.
     */
    private void onModifyRequest(BulkRequestResult.BulkRequestResponse.BulkStockItem mbulkstockitem) {
        Intent intent=new Intent();
        mBundleItem=new Bundle();
        mBundleItem.putParcelable("bulk_item",mbulkstockitem);
        intent.putExtra("bulk_bundle",mBundleItem);
        setResult(RESULT_OK,intent);
    }


    public void placeOrder() {
        mProgress.setVisibility(View.VISIBLE);

        // The fragment builds the request from its current inputs; for example, the entered
        // prices.
        StockItemRequest stockItemRequest = mFragment.getStockItemRequest();

        // A modify targets mRequestId in the current price mode, and a new request is created from
        // the payload alone.
        Call<StockItemResponse> call = mRequestModify
                ? Api.getService().modifyStockItemRequest(stockItemRequest,mRequestId,mPriceMode)
                : Api.getService().stockItemRequest(stockItemRequest);

        call.enqueue(new VDBCallback<StockItemResponse>(this) {
            @Override
            public void onResponse(Call<StockItemResponse> call, Response<StockItemResponse> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    mStockitem=response.body().data.stock_item_request;
                    // The seller location is copied onto the embedded diamond only when both are
                    // present.
                    if(mStockitem.getSellerLocation()!=null && mStockitem.diamond !=null) {
                        mStockitem.diamond.setNewLocation(mStockitem.getSellerLocation());
                    }

                    if (!mRequestModify) {
                        //sends stockItem  to diamond request activity
                        Intent intent = DiamondRequestActivity.createIntent(BuyDiamondActivity.this,
                                mStockitem,mProductTypeString,mPriceMode);
                        startActivity(intent);
                    }

                    //return the updated stock item to the caller
                    setCustomModifyData();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<StockItemResponse> call, Throwable t) {
                super.onFailure(call, t);
                if (BuyDiamondActivity.this != null && !BuyDiamondActivity.this.isFinishing())
                    Toast.makeText(BuyDiamondActivity.this, R.string.error_request_buy, Toast.LENGTH_LONG).show();
                 mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The caller reads the stock item under "ITEM_VALUE" inside the bundle stored as
     * "ITEM_BUNDLE".
     */
    private void setCustomModifyData() {
        Intent intent=new Intent();
        mBundleItem=new Bundle();
        mBundleItem.putParcelable("ITEM_VALUE",mStockitem);
        intent.putExtra("ITEM_BUNDLE",mBundleItem);
        setResult(RESULT_OK,intent);
    }

    /**
     * A withdraw is a status change to "withdraw" on mRequestId, routed to the bulk or single
     * endpoint by the same bulk flag used at creation.
     */
    public void withdrawOrder() {

        StockItemRequestStatus status = new StockItemRequestStatus();
        status.status = "withdraw";

        //we have to set action for modify buy-when modifyBulk and modify mystockitem
        if(mIsBulkTypeRequest){
            modifyBulkRequestStatus(status);
        }
        else {
            modifyStockItemStatus(status);
        }
    }

    private void modifyStockItemStatus(StockItemRequestStatus status) {
        Api.getService().modifyStockItemStatus(status, mRequestId,mPriceMode)
                .enqueue(new VDBCallback<StockItemResponse>(this) {
                    @Override
                    public void onResponse(Call<StockItemResponse> call, Response<StockItemResponse> response) {
                        super.onResponse(call, response);

                        // A success sets RESULT_OK with no data and closes the screen. Any other
                        // outcome shows the can't-withdraw toast, including a success that arrives
                        // after the activity began finishing.
                        if (response.isSuccessful() && !BuyDiamondActivity.this.isFinishing()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(BuyDiamondActivity.this, R.string.cant_withdraw_order, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StockItemResponse> call, Throwable t) {
                        // Failures get only the base callback's handling; no toast is shown here.
                        super.onFailure(call, t);
                    }

                });
    }

    private void modifyBulkRequestStatus(StockItemRequestStatus status) {
        Api.getService().modifyBulkStockItemStatus(status, mRequestId,mPriceMode)
                .enqueue(new VDBCallback<SingleBulkItem>(this) {
                    @Override
                    public void onResponse(Call<SingleBulkItem> call, Response<SingleBulkItem> response) {
                        super.onResponse(call, response);
                        // The updated bulk item is returned through onModifyRequest before
                        // closing. An unsuccessful response is left to the base callback.
                        if (response.isSuccessful() && !BuyDiamondActivity.this.isFinishing()) {
                            BulkRequestResult.BulkRequestResponse.BulkStockItem bulkId
                                    = response.body().data.bulkStockItem;
                            onModifyRequest(bulkId);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<SingleBulkItem> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Walks the view tree recursively. Each view except an EditText hides the keyboard when
     * touched, so tapping a text field keeps the keyboard open. Returning false lets the touch
     * still reach the view's own handling. ViewGroups get the listener themselves as well as on
     * their children.
     */
    public void setupViewTouchListener(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                UIUtil.hideKeyboard(BuyDiamondActivity.this, view);
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupViewTouchListener(innerView);
            }
        }
    }

    public void setCustomMenu() {

        // Without a buyInit menu the list stays empty, so showView returns false for every key and
        // buttonLabel stays null.
        if (mCustomMenu.buyInit != null) {

            ArrayList<CustomMenu.MenuItem> buyRequestInitItems = mCustomMenu.buyInit.getMenuItems();
            // Items are filtered by the current price mode before their names are recorded.
            List<CustomMenu.MenuItem> menuItemList = ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences,buyRequestInitItems,mPriceMode);
            for(CustomMenu.MenuItem menuItem:menuItemList){
                buyInitMenuItemsList.add(menuItem.getName());
                if (menuItem.getName().equals("ButtonLabel")) {
                    buttonLabel = menuItem.getShortName();
                }
            }
        }
    }

    public boolean showView(String key) {
        return buyInitMenuItemsList.contains(key);
    }

    //Bulk Modify
    //handle click and show Edit BulkRequest dialog
    public void editBulkRequestItem(Diamond diamond, int position, boolean showSavedValues) {
        // The fragment receives the Done callback. The tag "Edit Bulk Request Item" lets
        // showIndividualEditDialog and deleteModifiedPrices find this dialog again.
        final EditStockItemDialog editStockItemDialog = EditStockItemDialog.
                getInstance(diamond, position, true, showSavedValues);
        editStockItemDialog.setDoneButtonClickListener(mFragment);
        editStockItemDialog.show(getSupportFragmentManager(), "Edit Bulk Request Item");
        // Made non-cancelable so the dialog closes only through its own buttons.
        editStockItemDialog.setCancelable(false);
    }

    /**
     * Warns that editing will drop existing prices: totalOffer true refers to individual prices
     * after a total edit, and false the reverse. Go back returns to the edit dialog, and delete
     * clears the prices.
     */
    public void showPriceChangeAlert(boolean totalOffer) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(totalOffer ? R.string.total_offer_price_edit_message : R.string.individual_offer_price_edit_message)
                .negativeText(R.string.go_back)
                .positiveText(R.string.delete)
                .negativeColor(mColors.action_btn_static_color_bottom)
                .positiveColorRes(R.color.default_white_color)
                .onNegative((d, l) -> {
                    d.dismiss();
                    showIndividualEditDialog(totalOffer);
                })
                .onPositive((d, l) -> deleteModifiedPrices(totalOffer))
                .build();
        // The button can only be restyled after build(), so the dialog is built first and shown
        // afterwards.
        dialog.getActionButton(DialogAction.POSITIVE).setBackgroundResource(R.color.status_red);
        dialog.show();
    }

    private void showIndividualEditDialog(boolean totalOffer) {
        // Only the individual-item case has an edit dialog to bring back; for a total offer, going
        // back just closes the alert.
        if (!totalOffer) {
            // The dialog fragment is found by the tag used when editBulkRequestItem showed it.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Edit Bulk Request Item");
            if (fragment instanceof EditStockItemDialog) {
                Dialog dialog = ((EditStockItemDialog) fragment).getDialog();
                if (dialog != null)
                    dialog.show();
            }
        }
    }

    private void deleteModifiedPrices(boolean totalOffer) {
        // The total-offer case assumes mFragment is the BulkRequestBuyFragment created by onCreate
        // when bulk_item_request is true.
        if (totalOffer) {
            ((BulkRequestBuyFragment) mFragment).clearItemPrices();
        } else {
            // The individual case sends the dialog's edited data through that dialog and then
            // closes it.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Edit Bulk Request Item");
            if (fragment instanceof EditStockItemDialog) {
                ((EditStockItemDialog) fragment).sendModifiedDiamondData();
                ((EditStockItemDialog) fragment).dismiss();
            }
        }
    }

    /**
     * Works like editBulkRequestItem: the fragment gets the Done callback, and the dialog is
     * tagged and made non-cancelable.
     */
    public void showEditTotalOfferPricePopUp(int position, float offerPrice, float avgPrice) {
        final EditOfferPriceDialog editOfferPriceDialog = EditOfferPriceDialog
                .getInstance(position, offerPrice, avgPrice);
        editOfferPriceDialog.setDoneButtonClickListener(mFragment);
        editOfferPriceDialog.show(getSupportFragmentManager(),
                "Edit Bulk Request Offer Price");
        editOfferPriceDialog.setCancelable(false);

    }
}
