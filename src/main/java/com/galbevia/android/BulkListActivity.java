/*
 * Hosts a BulkRequestFragment and offers public methods to load the request list, delete an item,
 * open an item's details or start a request screen, writing each result back into the fragment.
 * Loading and deleting go over the network and keep CartDataProvider.cartCount and the toolbar
 * badge in step with the list. The static isBulkListModified flag records changes that call for a
 * reload, and back returns the remaining item ids to the caller.
 */
package com.galbevia.android;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.BulkRequestFragment;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the bulk request list (the cart of type "request") in a BulkRequestFragment and starts the
 * buy, hold or memo screen for the items the user selects.
 */
public class BulkListActivity extends VdbBaseActivity {
    /**
     * Static, so the fragment can read it when it resumes; set when the list changed and must be
     * fetched again.
     */
    public static boolean isBulkListModified = false;
    public View mProgress;
    /**
     * Created once in onCreate and never replaced, so every network callback writes into the same
     * fragment instance.
     */
    private BulkRequestFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_list);
        mProgress = findViewById(R.id.progress);
        setupToolbar(getString(R.string.request_list));
        setToolbarIconsVisibility(true, false);
        disableBulkRequestIcon();
        setCustomSetting();
        // The flag is static and outlives earlier instances, so it is reset whenever this screen
        // is created.
        isBulkListModified = false;
        mFragment = new BulkRequestFragment();
        // replace() drops any fragment already in the container. commit() is asynchronous, so the
        // fragment may not be attached yet when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
    }

    /**
     * The product string sent depends on which flag is set, with jewelry checked first, then
     * gemstone, then lab grown; with none set, "Diamond" is sent.
     */
    public void getBulkListItems() {
        mProgress.setVisibility(View.VISIBLE);
        // Example: with both mIsJew and mIsGem set, "Jewelry" is sent because jewelry is checked
        // first.
        String product = "Diamond";
        if (mIsJew) {
            product = "Jewelry";
        } else if (mIsGem) {
            product = "Gemstone";
        } else if (mIsLabGrown) {
            product = "LabGrownDiamond";
        }
        // The "request" argument selects the bulk request list rather than the ordinary cart. The
        // price mode is sent in its string form.
        Api.getService().getCartItems(product, "request", String.valueOf(mPriceMode)).enqueue(new VDBCallback<CartItemsResult>(this) {
            @Override
            public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful()) {
                    CartItemsResult result = response.body();
                    if (result != null) {
                        CartItemsResult.CartItemsResponse itemsResponse = result.getResponse();
                        // An error code of 0 means success. Any other code only shows the server's
                        // message and leaves the list and count unchanged.
                        if (itemsResponse.getErrorCode() == 0) {
                            List<CartItemsResult.CartItem> cartItems = itemsResponse.getItems();
                            if (cartItems == null || cartItems.isEmpty()) {
                                mFragment.setEmptyBulkListView();
                                // A null or empty list sets the shared count to 0; otherwise the
                                // count becomes the number of items received.
                                CartDataProvider.cartCount = 0;
                            } else {
                                mFragment.addItemsToList(cartItems);
                                mFragment.setBulkListFragmentView(itemsResponse);
                                CartDataProvider.cartCount = cartItems.size();
                            }
                            // Refreshes the "request" badge in the toolbar after the count has
                            // changed in either branch.
                            setCartCount(mToolbar, "request");
                        } else {
                            Toast.makeText(BulkListActivity.this, itemsResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CartItemsResult> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE);
                // A failed load clears the modified flag, while a successful load leaves it as it
                // was.
                isBulkListModified = false;
            }
        });
    }

    /**
     * itemIndex must be a valid position in the fragment's item list; the fragment checks it.
     */
    public void deleteBulkRequestItem(int itemIndex) {
        // The item is taken from the fragment's list before the request starts, and only its stock
        // item id is sent to the server.
        CartItemsResult.CartItem item = mFragment.getItemsList().get(itemIndex);
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().deleteCartListItem(item.getStockItemId()).enqueue(new VDBCallback<CartItemsResult>(this) {
            @Override
            public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                if (isFinishing() || isDestroyed()) return;
                if (response.isSuccessful()) {
                    CartItemsResult result = response.body();
                    if (result != null) {
                        CartItemsResult.CartItemsResponse itemsResponse = result.getResponse();
                        if (itemsResponse.getErrorCode() == 0) {
                            // The shared count drops by one only after the server confirms the
                            // delete. refreshView then removes the row at the same index.
                            CartDataProvider.cartCount -= 1;
                            refreshView(itemIndex);
                        } else {
                            Toast.makeText(BulkListActivity.this, itemsResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CartItemsResult> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run before removeItem, because the removed item's price is read from the list at pos.
     */
    private void refreshView(int pos) {
        // Example: a total of 1500, and a removed item priced 400 with no sales price, gives 1100.
        // A list of 3 items reports 2.
        float totalPrice = FloatUtils.getFormattedFloatValue(mFragment.getTotalItemPrice());
        List<CartItemsResult.CartItem> itemsList = mFragment.getItemsList();
        Diamond diamond = itemsList.get(pos).getItem();
        // A sales price of 0 means there is none, so the regular total price is subtracted.
        float diamPrice = diamond.total_sales_price == 0 ? diamond.total_price : diamond.total_sales_price;
        totalPrice = totalPrice - diamPrice;
        // The count is computed before removeItem runs, so size minus one is the number of items
        // left after the removal.
        int itemCount = itemsList.size() - 1;
        mFragment.setItemCount(itemCount);
        // String.valueOf on a float gives text such as "1100.0" for 1100.
        mFragment.setTotalPrice(String.valueOf(totalPrice));
        mFragment.removeItem(pos);
        if (itemCount == 0) mFragment.setEmptyBulkListView();
        isBulkListModified = true;
        setCartCount(mToolbar, "request");
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to an existing main screen by finishing the activities above it, and
        // finish() closes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    public void moveToItemDetails(Diamond diamond) {
        Intent intent = new Intent(this, DiamondDetailsActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("diamond", diamond);
        startActivity(intent);
    }

    /**
     * requestType is the localized buy, hold or memo label of the button that was tapped.
     */
    public void placeSingleItemRequest(Diamond diamond, String requestType) {
        // A label that matches none of buy, hold or memo gives null, and the tap is ignored.
        Class<?> target = getRequestActivity(requestType);
        if (target == null) return;
        // The request screens send the item's chosen location, so the primary one is picked when
        // none is set yet.
        if (diamond.getNewLocation() == null && diamond.locations != null) {
            ViewUtils.getStoneNewLocation(diamond.locations, diamond, false, null, null);
        }
        Intent intent = new Intent(this, target);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("diamond", diamond);
        // Flags the list as changed before leaving, so it counts as modified when the user comes
        // back.
        isBulkListModified = true;
        startActivity(intent);
    }

    public void placeMultipleItemRequest(ArrayList<Diamond> diamonds, String requestType) {
        Class<?> target = getRequestActivity(requestType);
        if (target == null) return;
        Intent intent = new Intent(this, target);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("bulk_item_request", true);
        // The list is sent as a parcelable array list, which requires Diamond to be Parcelable.
        // The single-item path sends one diamond under "diamond" instead.
        intent.putParcelableArrayListExtra("diamond_list", diamonds);
        isBulkListModified = true;
        startActivity(intent);
    }

    private Class<?> getRequestActivity(String requestType) {
        // Labels are compared with the strings of the current locale, so callers must pass the
        // resource text itself, not a fixed English word.
        if (TextUtils.equals(requestType, getString(R.string.buy))) {
            return BuyDiamondActivity.class;
        } else if (TextUtils.equals(requestType, getString(R.string.hold))) {
            return HoldDiamondActivity.class;
        } else if (TextUtils.equals(requestType, getString(R.string.memo))) {
            return MemoDiamondActivity.class;
        }
        return null;
    }

    public void showNoItemSelectedPopUp() {
        showPopUp(getString(R.string.bulk_list_no_item_selected));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back returns the ids of the remaining list items to the caller, as the cart screen does.
     */
    @Override
    public void onBackPressed() {
        ArrayList<Integer> itemIds = new ArrayList<>();
        for (CartItemsResult.CartItem item : mFragment.getItemsList()) {
            // Each id is the nested item's id, not the stock item id that deletion uses.
            itemIds.add(item.getItem().id);
        }
        Intent intent = new Intent();
        // The result is RESULT_OK even when nothing changed. The caller reads the ids under the
        // key CART_ITEM_LIST.
        intent.putIntegerArrayListExtra("CART_ITEM_LIST", itemIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The bulk icon stays visible for its badge, but tapping it would only open this screen again.
     */
    private void disableBulkRequestIcon() {
        // If the toolbar has no view with this action id, nothing is changed.
        View bulkRequestButton = mToolbar.findViewById(R.id.action_bulk_request);
        if (bulkRequestButton != null) {
            bulkRequestButton.setOnClickListener(null);
            bulkRequestButton.setClickable(false);
        }
    }

    private void setCustomSetting() {
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);
        if (mToolbar != null) {
            // mutate() keeps the tint on this copy of the icon instead of on every use of the
            // shared drawable.
            Drawable home = getResources().getDrawable(R.drawable.ic_navigation_home).mutate();
            home.setColorFilter(mColors.global_main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(home);
            VdbTextWidget title = mToolbar.findViewById(R.id.toolbar_title);
            // The title is recoloured only when the toolbar has a title widget with that id.
            if (title != null) title.setTextColor(mColors.global_main_bg_font_color);
        }
    }
}
