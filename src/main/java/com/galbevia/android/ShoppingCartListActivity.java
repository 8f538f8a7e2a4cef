/*
 * Shows the retail shopping cart through a ShoppingCartFragment and keeps it in step with the
 * server. onCreate sets up the toolbar and installs the fragment, and getShoppingCartItems loads
 * the cart for the current product type and price mode into it. A delete goes through deleteItem,
 * a server call and refreshView, which recomputes the shown total and count locally. The static
 * isShoppingCartModified flag and CartDataProvider.cartCount are shared with other screens, and
 * back navigation returns the ids still listed as the activity result.
 */
package com.galbevia.android;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.ShoppingCartFragment;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.OrderResponse;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShoppingCartListActivity extends VdbBaseActivity {
    /**
     * Static, so it outlives this activity: reset to false in onCreate and after a failed load,
     * and set true after each successful delete.
     */
    public static boolean isShoppingCartModified = false;
    @BindView(R.id.progress) public View mProgress;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    public Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_list);
        ButterKnife.bind(this);
        setupToolbar(getString(R.string.shopping_cart));
        setToolbarIconsVisibility(false, true);
        disableShoppingCartIcon();
        setCustomSetting();
        isShoppingCartModified = false;
        // Every other method casts mFragment to ShoppingCartFragment, so it must hold that type.
        mFragment = new ShoppingCartFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit(); }

    /**
     * The product flags are checked in order jewelry, gemstone, lab grown, so if several are set
     * the first wins; with none set the request asks for Diamond.
     */
    public void getShoppingCartItems() {
        mProgress.setVisibility(View.VISIBLE);
        String product = "Diamond";
        if(mIsJew) {
            product = "Jewelry";
        } else if(mIsGem) {
            product = "Gemstone";
        } else if(mIsLabGrown) {
            product = "LabGrownDiamond";
        }
        Api.getService().getCartItems(product, "retail_order", (String.valueOf(mPriceMode))).enqueue(new VDBCallback<CartItemsResult>(this) {
            @Override
            public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                // Only skips when the activity is both finishing and destroyed.
                if (isFinishing() && isDestroyed()) return;
                if (response.isSuccessful()) {
                    CartItemsResult result = response.body();
                    // A null body changes nothing; a non-zero error code only shows the server's
                    // message.
                    if(result != null) {
                        CartItemsResult.CartItemsResponse itemsResponse = result.getResponse();
                        if(itemsResponse.getErrorCode() == 0) {
                            List<CartItemsResult.CartItem> cartItems = itemsResponse.getItems();
                            // An empty list shows the empty view and sets the shared count to 0;
                            // otherwise the count becomes the number of items returned, e.g. 3
                            // items give 3.
                            if(cartItems.isEmpty()) {
                                ((ShoppingCartFragment) mFragment).setEmptyCartView();
                                CartDataProvider.cartCount = 0;
                            }
                            else {
                                ((ShoppingCartFragment) mFragment).addItemsToList(cartItems);
                                ((ShoppingCartFragment) mFragment).setShoppingCartFragmentView(itemsResponse);
                                CartDataProvider.cartCount = cartItems.size();
                            }
                            // Runs after cartCount is updated, in both branches.
                            setCartCount(mToolbar, "retail_order");
                        }
                        else
                            Toast.makeText(ShoppingCartListActivity.this, itemsResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CartItemsResult> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE);
                isShoppingCartModified = false; } }); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item); }

    public void deleteShoppingCartItem(int itemIndex) {
        deleteItem(itemIndex); }

    private void deleteItem(int itemIndex) {
        CartItemsResult.CartItem item = ((ShoppingCartFragment) mFragment).getItemsList().get(itemIndex);
        deleteShoppingCartItemFromList(item.getStockItemId(), itemIndex); }

    /**
     * pos is the fragment list index to remove once the server confirms; on failure or a non-zero
     * error code the list and count stay as they were.
     */
    public void deleteShoppingCartItemFromList(int stockItemId, final int pos) {
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().deleteCartListItem(stockItemId).enqueue(new VDBCallback<CartItemsResult>(this) {
            @Override
            public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    CartItemsResult result = response.body();
                    if(result != null) {
                        CartItemsResult.CartItemsResponse itemsResponse = result.getResponse();
                        if(itemsResponse.getErrorCode() == 0) {
                            // Decrements the shared count by one rather than reloading it from the
                            // server.
                            CartDataProvider.cartCount -= 1;
                            refreshView(pos);
                        }
                        else
                            Toast.makeText(ShoppingCartListActivity.this, itemsResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CartItemsResult> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE); }}); }

    /**
     * Updates the shown totals from local data instead of reloading, and must run before
     * removeItem because it reads the item at pos and the list size before removal.
     */
    private void refreshView(int pos) {
        ShoppingCartFragment fragment = ((ShoppingCartFragment) mFragment);
        float totalPrice = FloatUtils.getFormattedFloatValue(fragment.getTotalItemPrice());
        List<CartItemsResult.CartItem> itemsList = fragment.getItemsList();
        Diamond diamond = itemsList.get(pos).getItem();
        // A sales price of 0 falls back to the full price. Example: a total of 1500 and an item
        // with sales price 0 and price 400 leaves 1100.
        float diamPrice = diamond.total_sales_price == 0 ? diamond.total_price : diamond.total_sales_price;
        totalPrice = totalPrice - diamPrice;
        // The size still includes the item being removed, hence the minus one: a list of 3 shows
        // 2, and reaching 0 switches to the empty view.
        int itemCount = itemsList.size() - 1;
        fragment.setItemCount(itemCount);
        fragment.setTotalPrice(String.valueOf(totalPrice));
        fragment.removeItem(pos);
        if(itemCount == 0) fragment.setEmptyCartView();
        isShoppingCartModified = true;
        setCartCount(mToolbar, "retail_order"); }

    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clears any activities above an existing MainActivity instead of stacking a new one, then
        // this screen finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    public void moveToItemDetails(Diamond diamond, String productType) {
        Intent intent = new Intent(this, DiamondDetailsActivity.class);
        ViewUtils.setProductValues(intent, productType, mPriceMode);
        intent.putExtra("diamond", diamond);
        startActivity(intent); }

    @Override
    public void onBackPressed() {
        // Instead of a plain back, reports the ids of the items still listed under CART_ITEM_LIST
        // with RESULT_OK; these come from each entry's nested item, not the stock item id used for
        // deletes.
        List<CartItemsResult.CartItem> itemList = ((ShoppingCartFragment) mFragment).getItemsList();
        ArrayList<Integer> itemIds = new ArrayList<>();
        for(CartItemsResult.CartItem item : itemList) {
            itemIds.add(item.item.id);
        }

        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("CART_ITEM_LIST", itemIds);
        setResult(RESULT_OK, intent);
        finish(); }

    private void setCustomSetting() {
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);

            if (mToolbar != null) {
                // mutate gives this screen its own drawable state, so the colour filter does not
                // reach other users of the same icon.
                Drawable mHome = getResources().getDrawable(R.drawable.ic_navigation_home).mutate();
                mHome.setColorFilter(mColors.global_main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
                mToolbar.setNavigationIcon(mHome);

                VdbTextWidget mTitle = mToolbar.findViewById(R.id.toolbar_title);
                if (mTitle != null) mTitle.setTextColor(mColors.global_main_bg_font_color);
            }
    }

    public void goToOrderStatusActivity(boolean isOpenFiltersDialog, OrderResponse orderResponse) {
        startActivity(OrderStatusActivity.createIntent(this, isOpenFiltersDialog, orderResponse));
        // Refreshes the toolbar cart count after starting the order status screen.
        setCartCount(mToolbar, "retail_order");
    }
}
