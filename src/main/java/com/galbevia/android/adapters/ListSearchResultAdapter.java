/*
 * Binds a list of Diamond results to RecyclerView rows. Each row shows a title, an availability
 * dot, a group logo, a favorite heart, bulk-list and cart buttons and a small key/value table. The
 * table's fields come from the CustomMenu result-list items for the current product type, filtered
 * by price mode in getFilteredMenuItems. Each bind fills the shared listCustomMap with every value
 * and copies the chosen ones, in menu order, into arrayMap for the VdbCustomInfoLayout. Favorite,
 * bulk-list and retail-cart actions call the Api service asynchronously, show one shared progress
 * dialog while waiting, and report results through the listeners handed to the constructor, while
 * one bottom sheet built at construction serves the cart button of every row.
 */
package com.galbevia.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.FavoriteResponse;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PriceModeListener so the host can push a new price mode; priceMode is read by price
 * formatting and by the SignedUser checks that decide which buttons a row shows.
 */
public class ListSearchResultAdapter extends RecyclerView.Adapter<ListSearchResultAdapter.ViewHolder> implements PriceModeListener {

    /**
     * Held by reference, not copied; rows are read from it at bind time, so item count and content
     * follow the caller's list.
     */
    private final List<Diamond> mDataset;
    private final Activity mActivity;
    private final OnDiamondClickedListener mListener;
    private final SearchResultAdapter.OnFavoriteClickedListener mFavoriteListener;
    private SearchResultAdapter.OnBulkButtonClickedListener mOnBulkButtonClickedListener;
    private SearchResultAdapter.OnAddToShoppingCartClickedListener mOnAddToShoppingCartClickedListener;
    private final Drawable mHeartResId;
    private final Drawable mSelectedHeartResId;
    public static final int KEY_WIDTH = 30;
    /**
     * Passed to price formatting, to the bulk-request feature check and to menu filtering by price
     * mode.
     */
    SearchPreferences searchPreferences;
    private String productType;
    /**
     * True only when productType is exactly "gemstone"; together with mIsJew it routes favorite
     * additions to the gemstone endpoint instead of the diamond one.
     */
    private final boolean mIsGem;
    private final boolean mIsJew;
    /**
     * One bottom sheet shared by every row; each cart-button tap rebinds its click listeners to
     * the tapped row before showing it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private View sheetView;
    private LinearLayout addToCartLayout, viewDetail;
    private ImageView imageAddToCart;
    private VdbTextWidget txtAddToCart;
    private VdbColors vdbColors;
    /**
     * One progress dialog field shared by all favorite and cart requests from every row.
     */
    private MaterialDialog mProgressDialog;
    private final Drawable mAddToBulkButtonDrawable;
    private final Drawable mItemAddedToBulkListDrawable;
    private boolean isPublicUser;
    /**
     * Shared scratch map from menu item names (the *_RL keys) to display strings, refilled for
     * each row during bind and read right away in setCustomMenu.
     */
    private HashMap<String, String> listCustomMap = new HashMap<>();
    public int priceMode;
    /**
     * Result-list items after price-mode filtering; they decide which fields each row's table
     * shows and whether it uses one or two columns. It starts empty and only gets items from
     * CustomMenu for "diamond" and "lab_grown_diamond".
     */
    private ArrayList<CustomMenu.MenuItem> gridResultItems = new ArrayList<>();
    /**
     * Short name to value; LinkedHashMap keeps insertion order, so table cells follow the
     * configured menu order. Cleared and rebuilt on every bind.
     */
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();

    /**
     * Keys into listCustomMap; they must equal the MenuItem names coming from CustomMenu,
     * otherwise a configured field finds no entry and its value is null.
     */
    private static final String Cut_RL = "Cut RL";
    private static final String Polish_RL = "Polish RL";
    private static final String Symmetry_RL = "Symmetry RL";
    private static final String PC_RL = "PC RL";
    private static final String TotalPrice_RL = "TotalPrice RL";
    private static final String Fluorescence_RL = "Fluorescence RL";
    private static final String Measurement_RL = "Measurement RL";
    private static final String Location_RL = "Location RL";
    private static final String Seller_RL = "Seller RL";
    private static final String ITEMLOC_RL = "ItemLoc RL";
    private static final String Discount_RL = "Discount RL";


    /**
     * The price mode given here drives the initial menu filtering; isPublicUser decides whether
     * heart and sheet cart taps go to login instead of the network.
     */
    public ListSearchResultAdapter(SearchPreferences searchPreferences, List<Diamond> dataset, Activity activity, OnDiamondClickedListener listener,
                                   SearchResultAdapter.OnFavoriteClickedListener favoriteClickedListener,
                                   SearchResultAdapter.OnBulkButtonClickedListener onBulkButtonClickedListener,
                                   SearchResultAdapter.OnAddToShoppingCartClickedListener onAddToShoppingCartClickedListener,
                                   String productType,
                                   VdbColors vdbColors, int currentPriceMode, boolean isPublicUser) {
        mDataset = dataset;
        mActivity = activity;
        mListener = listener;
        this.vdbColors = vdbColors;
        priceMode = currentPriceMode;
        mFavoriteListener = favoriteClickedListener;
        mOnBulkButtonClickedListener = onBulkButtonClickedListener;
        mOnAddToShoppingCartClickedListener = onAddToShoppingCartClickedListener;
        mHeartResId = ViewUtils.getUnselectedHeartDrawable(mActivity, vdbColors);
        mSelectedHeartResId = ViewUtils.getSelectedHeartDrawable(mActivity, vdbColors);
        this.searchPreferences = searchPreferences;
        this.productType = productType;
        mIsGem = TextUtils.equals(productType, "gemstone");
        mIsJew = TextUtils.equals(productType, "jewelry");

        // mutate() gives each tinted drawable its own state, so tinting here does not change the
        // resource drawable used elsewhere; the off and on colors give the not-added and added
        // looks of the bulk-list button.
        mAddToBulkButtonDrawable = ViewUtils.getCartButtonDrawable(mActivity.getResources().getDrawable(R.drawable.ic_add_to_bulk_list).mutate(), vdbColors.option_btn_off_icon_color);
        mItemAddedToBulkListDrawable = ViewUtils.getCartButtonDrawable(mActivity.getResources().getDrawable(R.drawable.ic_added_to_bulk_list).mutate(), vdbColors.option_btn_on_icon_color);
        // Fills gridResultItems once; a later price-mode change reaches it only if
        // getFilteredMenuItems is called again.
        getFilteredMenuItems(currentPriceMode);
        this.isPublicUser = isPublicUser;
        // Built before any row binds, because every holder's cart listener reads the sheet's
        // views.
        initializeBottomSheetDialog();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_result_item_layout, parent, false);
        return new ViewHolder(v, mListener);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Zebra striping: even positions (0, 2, ...) are transparent, odd ones use
        // main_bg_highlight. Both branches set a color because holders are recycled across
        // positions and would otherwise keep the previous stripe.
        if (position % 2 == 0) {
            // Clears any color filter on the current background before it is replaced with
            // transparent.
            holder.itemView.getBackground().clearColorFilter();
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
        }


        // setData also stores the diamond that the holder's click listeners read later.
        holder.setData(mDataset.get(position));
        // onHand codes map to dots: 0 red, 1 green, 2 yellow.
        holder.setDot(mDataset.get(position).onHand());
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Takes the result-list menu items for diamond or lab-grown products from the CustomMenu
     * singleton, then filters them by price mode. For other product types, or when resultList is
     * null, the previous gridResultItems is kept and filtered again.
     */
    public void getFilteredMenuItems(int priceMode) {
        if (TextUtils.equals(productType, "diamond")) {
            if (CustomMenu.getInstance().getDiamond().resultList != null) {
                gridResultItems = CustomMenu.getInstance().getDiamond().resultList.getMenuItems();
            }
        } else if (TextUtils.equals(productType, "lab_grown_diamond")) {
            if (CustomMenu.getInstance().getLabgrown().resultList != null) {
                gridResultItems = CustomMenu.getInstance().getLabgrown().resultList.getMenuItems();
            }
        }
        // Uses the priceMode argument, not the field, so callers choose which mode the list
        // reflects.
        gridResultItems = ViewUtils.filterItemsOnPriceMode(searchPreferences, gridResultItems, priceMode);
    }


    /**
     * One row; it keeps the bound Diamond in mDiamond so listeners attached once in the
     * constructor act on whatever diamond the row currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View mLoveMask;
        private final ImageView mDot;
        private final ImageView mGroupIcon;
        private final ImageView mGroupDescription;
        private final OnDiamondClickedListener mListener;
        private Diamond mDiamond;
        private VdbButtonWidget mAddToBulkListButton;
        private VdbButtonWidget mShoppingCartOption;
        private VdbCustomInfoLayout mCustomLayout;


        /**
         * The heart, the root view and the group icon all route to onClick below; bulk and
         * cart-visibility setup runs once per holder.
         */
        public ViewHolder(View itemView, OnDiamondClickedListener listener) {
            super(itemView);
            mLoveMask = itemView.findViewById(R.id.favorite_image);
            mLoveMask.setOnClickListener(this);
            mDot = itemView.findViewById(R.id.availability_dot);
            mGroupIcon = itemView.findViewById(R.id.group_button);
            mGroupDescription = itemView.findViewById(R.id.group_description);
            mAddToBulkListButton = itemView.findViewById(R.id.add_to_bulk_list_button);
            mShoppingCartOption = itemView.findViewById(R.id.shopping_cart_options);
            mListener = listener;
            itemView.findViewById(R.id.rootView).setOnClickListener(this);
            mGroupIcon.setOnClickListener(this);
            mCustomLayout = itemView.findViewById(R.id.custom_view_layout);
            addItemToBulkList();
            showShoppingCartOptions();
        }

        /**
         * Visibility depends only on priceMode; setData repeats this check on each bind so a later
         * mode change shows up.
         */
        private void showShoppingCartOptions() {
            if (mShoppingCartOption == null)
                return;
            mShoppingCartOption.setVisibility(SignedUser.showShoppingCartFeature(priceMode) ? View.VISIBLE : View.GONE);
        }

        /**
         * Each bind resets every view that depends on the diamond, since the holder may have shown
         * another item before.
         */
        public void setData(Diamond diamond) {

            if (mAddToBulkListButton != null) {
                // The bulk button shows only when SignedUser allows bulk requests for these
                // preferences, product type and price mode; its selected state and icon both
                // follow in_cart.
                if (SignedUser.showBulkRequestFeature(searchPreferences, productType, priceMode)) {
                    mAddToBulkListButton.setVisibility(View.VISIBLE);
                    mAddToBulkListButton.setSelected(diamond.in_cart);
                    if (diamond.in_cart)
                        mAddToBulkListButton.setBtnImageDrawable(mItemAddedToBulkListDrawable);
                    else
                        mAddToBulkListButton.setBtnImageDrawable(mAddToBulkButtonDrawable);
                } else
                    mAddToBulkListButton.setVisibility(View.GONE);
            }

            // True for jewelry changes how setListMap computes the total price.
            setCustomMenu(diamond, productType.equals("jewelry"));

            if (mShoppingCartOption != null) {
                mShoppingCartOption.setVisibility(SignedUser.showShoppingCartFeature(priceMode) ? View.VISIBLE : View.GONE);
                // Attached on each bind; the listener reads mDiamond at tap time, so it always
                // acts on the current item.
                mShoppingCartOption.setOnClickListener(mShoppingCartOptionListener);
                mShoppingCartOption.setSelected(diamond.in_cart);
            }
            mDiamond = diamond;
            // The group icon is shown only for a non-null, non-empty logo URL and is loaded
            // asynchronously with Glide.
            if (diamond.group_logo_url != null && !diamond.group_logo_url.isEmpty()) {
                mGroupIcon.setVisibility(View.VISIBLE);
                GlideApp.with(itemView.getContext())
                        .load(diamond.group_logo_url)
                        .into(mGroupIcon);
            } else {
                mGroupIcon.setVisibility(View.GONE);
            }
            // Collapsed on every bind so a description opened on a recycled row does not carry
            // over to the next item.
            mGroupDescription.setVisibility(View.GONE);
            mLoveMask.setSelected(diamond.is_favorite);

            TextView text = itemView.findViewById(R.id.diamond_title);

            text.setText(diamond.getShortShapeShortColorTitleWithNoPrice());
        }

        /**
         * Builds the row table: every value goes into listCustomMap, then each configured menu
         * item adds its short name and value to arrayMap. Discount is skipped when
         * ViewUtils.hideDisountOnBasisOfFancyColor returns true for this diamond.
         */
        private void setCustomMenu(Diamond diamond, boolean productTypeJewelry) {

            setListMap(diamond, productTypeJewelry);

            if (gridResultItems.size() > 0) {
                mCustomLayout.setVisibility(View.VISIBLE);
                // arrayMap is shared by all rows, so it is emptied before this row's entries go
                // in.
                arrayMap.clear();
                for (CustomMenu.MenuItem gridResultItem : gridResultItems) {
                    if (gridResultItem.getName().equals(Discount_RL) && ViewUtils.hideDisountOnBasisOfFancyColor(diamond)) {
                        continue;
                    }
                    arrayMap.put(gridResultItem.getShortName(), listCustomMap.get(gridResultItem.getName()));
                }

                // Rows for a two-column grid, rounded up: 7 entries give 7/2 + 7%2 = 3 + 1 = 4
                // rows, 6 entries give 3.
                int tableRows = arrayMap.size() / 2 + arrayMap.size() % 2;

                // More than five configured items use two stretched columns with a 24dp top cell
                // padding; one to five use a single column with one row per configured item.
                if (gridResultItems.size() > 5) {
                    mCustomLayout.setKeyWidth(-1);
                    mCustomLayout.setStretchAllColumns(true);
                    mCustomLayout.setTableMatrix(tableRows, 2,0);
                    mCustomLayout.setCellPadding(0, ViewUtils.parseDpValues(24),0,0);
                    mCustomLayout.populateVertically(arrayMap);
                } else if (gridResultItems.size() > 0) {
                    mCustomLayout.setKeyWidth(-1);
                    mCustomLayout.setStretchAllColumns(true);
                    mCustomLayout.setTableMatrix(gridResultItems.size(), 1, 0);
                    mCustomLayout.populateVertically(arrayMap);
                }
            }
        }

        /**
         * Values other than 0, 1 and 2 leave the image as it was.
         */
        private void setDot(int onHand) {
            if (onHand == 0) {
                mDot.setImageResource(R.drawable.red_dot);
            } else if (onHand == 1) {
                mDot.setImageResource(R.drawable.green_dot);
            } else if (onHand == 2) {
                mDot.setImageResource(R.drawable.yellow_dot);
            }
        }

        @Override
        public void onClick(View view) {
            // A root tap opens the item through the listener with the current adapter position; a
            // group icon tap toggles the description between shown and gone.
            int id = view.getId();
            if (id == R.id.rootView) {
                if (mListener != null) {
                    mListener.onDiamondClicked(mDiamond, getAdapterPosition());
                }
            } else if (id == R.id.favorite_image) {
                onFavoriteClicked(view);
            } else if (id == R.id.group_button) {
                boolean isGroupDescriptionShown = mGroupDescription.getVisibility() == View.VISIBLE;
                mGroupDescription.setVisibility(isGroupDescriptionShown ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Public users are sent to login with no request. Otherwise the heart stays unclickable
         * until the call returns, so a second tap cannot start another request, and the current
         * is_favorite picks delete or add.
         */
        private void onFavoriteClicked(final View view) {

            if (isPublicUser) {
                ((VdbBaseActivity) mActivity).intentToLoginActivity();
                return;
            }

            view.setClickable(false);

            if (mDiamond.is_favorite) {

                int id = mDiamond.id;
                showProgressDialog(mActivity.getString(R.string.removing_favorite));
                Api.getService().deleteFavorite(id).enqueue(new VDBCallback<FavoriteResponse>(mActivity) {
                    @Override
                    public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                        super.onResponse(call, response);

                        // Re-enabled before the success check, so the heart works again even after
                        // an unsuccessful response.
                        view.setClickable(true);
                        hideProgressDialog();
                        // The local flag, the heart icon and the listener are only updated on
                        // success.
                        if (mFavoriteListener != null && response.isSuccessful()) {
                            mDiamond.is_favorite = false;
                            int count = response.body().getFavoritesCount();
                            mLoveMask.setSelected(mDiamond.is_favorite);

                            // The new count comes from the server response; removal passes null
                            // where an addition passes the heart view.
                            mFavoriteListener.onFavoriteClicked(getAdapterPosition(), count, false, null);
                            Toast.makeText(mActivity, R.string.item_favorite_removed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        view.setClickable(true);
                        hideProgressDialog();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                showProgressDialog(mActivity.getString(R.string.adding_favorites));
                int id = mDiamond.id;

                Call<FavoriteResponse> call;

                // Gemstones and jewelry use the gemstone endpoint with only the id; diamonds send
                // form fields, adding favorite[lab_grown]=true for lab-grown items.
                if (mIsGem || mIsJew) {
                    call = Api.getService().favoriteGemstone(id);
                } else {
                    Map<String, Object> favoriteDiamond = new HashMap<>();
                    favoriteDiamond.put("favorite[diamond_id]", id);
                    if (TextUtils.equals(productType, "lab_grown_diamond")) {
                        favoriteDiamond.put("favorite[lab_grown]", true);
                    }
                    call = Api.getService().favoriteDiamond(favoriteDiamond);
                }


                call.enqueue(new VDBCallback<FavoriteResponse>(mActivity) {
                    @Override
                    public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                        super.onResponse(call, response);

                        view.setClickable(true);
                        hideProgressDialog();
                        if (mFavoriteListener != null && response.isSuccessful()) {
                            mDiamond.is_favorite = true;
                            int count = response.body().getFavoritesCount();
                            // Add diamond to the database
                            IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(mDiamond);
                            mLoveMask.setSelected(mDiamond.is_favorite);

                            mFavoriteListener.onFavoriteClicked(getAdapterPosition(), count, true, mLoveMask);
                            Toast.makeText(mActivity, R.string.item_favorite_added, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        view.setClickable(true);
                        hideProgressDialog();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * Collects every possible table value for this diamond; setCustomMenu then picks the ones
         * the menu asks for. Location: city "Paris" and country "France" give "Paris, France";
         * city alone gives "Paris " because the comma is removed but the space stays; neither
         * gives an empty string.
         */
        private void setListMap(Diamond diamond, boolean productTypeJewelry) {

            String country = "";
            String city = "";
            if (!TextUtils.isEmpty(diamond.city)) {
                city = diamond.city + ", ";
            }
            if (!TextUtils.isEmpty(diamond.country)) {
                country = city + diamond.country;
            } else {
                country = city.replace(",", "");
            }

            // Prices use priceMode and searchPreferences, so they follow the mode stored at the
            // time of the bind.
            listCustomMap.put(PC_RL, diamond.getDiamondPricePerCarat(searchPreferences, 0, priceMode));
            listCustomMap.put(Cut_RL, diamond.getCutShort());
            listCustomMap.put(Polish_RL, diamond.getPolishShort());
            listCustomMap.put(Symmetry_RL, diamond.getSymmetryShort());
            listCustomMap.put(Seller_RL, diamond.vendor_name);
            listCustomMap.put(TotalPrice_RL, diamond.getDiamondTotalPrice(searchPreferences, 0, productTypeJewelry, priceMode));
            listCustomMap.put(Discount_RL, diamond.getDiscountPercent());
            listCustomMap.put(Fluorescence_RL, diamond.fluorescence_intensity_long);
            listCustomMap.put(Measurement_RL, diamond.getMeasurement());
            listCustomMap.put(Location_RL, country);
            // Location and item location show the same text.
            listCustomMap.put(ITEMLOC_RL, country);


        }

        /**
         * Bulk toggle: in_cart at tap time picks delete or add, both with cart type "request"; the
         * button stays unclickable until the request finishes.
         */
        private void addItemToBulkList() {
            if (mAddToBulkListButton == null)
                return;
            mAddToBulkListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setClickable(false);
                    if (mDiamond.in_cart) {
                        deleteFromCart(mDiamond.id, "request", view);
                    } else {
                        addToCart(mDiamond.id, "request", view);
                    }
                }
            });
        }

        /**
         * Adds the item to the cart of the given type, "request" for the bulk list or
         * "retail_order" for the shopping cart. The product type string sent is derived from
         * productType and falls back to "Diamond" for anything other than jewelry, gemstone or
         * lab_grown_diamond.
         */
        private void addToCart(int id, String cartType, View view) {
            String message = mActivity.getString(R.string.adding_item_to_bulk_list);
            if (TextUtils.equals(cartType, "retail_order")) {
                message = mActivity.getString(R.string.adding_item_to_cart);
            }

            showProgressDialog(message);

            String productTypeForCart;
            if (TextUtils.equals(productType, "jewelry")) {
                productTypeForCart = "Jewelry";
            } else if (TextUtils.equals(productType, "gemstone")) {
                productTypeForCart = "Gemstone";
            } else if (TextUtils.equals(productType, "lab_grown_diamond")) {
                productTypeForCart = "LabGrownDiamond";
            } else {
                productTypeForCart = "Diamond";
            }
            Api.getService().addToCart(id, productTypeForCart, cartType).enqueue(new VDBCallback<CartItemsResult>(mActivity) {
                @Override
                public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                    super.onResponse(call, response);
                    view.setClickable(true);
                    hideProgressDialog();
                    if (response.isSuccessful()) {
                        CartItemsResult cartItemResult = response.body();
                        if (cartItemResult != null) {
                            CartItemsResult.CartItemsResponse cartItemsResponse = cartItemResult.getResponse();
                            int errorCode = cartItemsResponse.getErrorCode();
                            String errorMessage = cartItemsResponse.getMessage();
                            // errorCode 0 means success and the toast shows getMessage; any other
                            // code shows getErrorMessage instead, and an empty message shows no
                            // toast.
                            if (errorCode == 0) {
                                // The button, the cart count and the listener change only if the
                                // item was not already in the cart.
                                if (!mDiamond.in_cart) {
                                    if ((TextUtils.equals(cartType, "request"))) {
                                        mAddToBulkListButton.setSelected(true);
                                        mAddToBulkListButton.setBtnImageDrawable(mItemAddedToBulkListDrawable);
                                        // CartDataProvider.cartCount is a static counter, raised
                                        // here and lowered on bulk-list removal.
                                        CartDataProvider.cartCount++;
                                        mOnBulkButtonClickedListener.onBulkButtonClicked(getAdapterPosition(), true);
                                    } else if (TextUtils.equals(cartType, "retail_order")) {
                                        mShoppingCartOption.setSelected(true);
                                        CartDataProvider.cartCount++;
                                        mOnAddToShoppingCartClickedListener.OnAddToShoppingCartClicked(getAdapterPosition(), true);
                                    }
                                }
                            } else {
                                errorMessage = cartItemsResponse.getErrorMessage();
                            }
                            if (!TextUtils.isEmpty(errorMessage))
                                showToast(errorMessage);
                        }
                    }
                }

                // On failure only the button and dialog are reset; the row state is left
                // unchanged.
                @Override
                public void onFailure(Call<CartItemsResult> call, Throwable t) {
                    super.onFailure(call, t);
                    view.setClickable(true);
                    hideProgressDialog();
                }
            });
        }

        /**
         * Removes by item id. Only the "request" type changes this row's UI, and on success the
         * toast shows the local removed-from-bulk-list text instead of the server message.
         */
        private void deleteFromCart(int id, String cartType, View view) {
            String message = mActivity.getString(R.string.removing_item_from_bulk_list);
            showProgressDialog(message);
            Api.getService().deleteCartListItem(id).enqueue(new VDBCallback<CartItemsResult>(mActivity) {
                @Override
                public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                    super.onResponse(call, response);
                    view.setClickable(true);
                    hideProgressDialog();
                    if (response.isSuccessful()) {
                        CartItemsResult cartItemResult = response.body();
                        if (cartItemResult != null) {
                            CartItemsResult.CartItemsResponse cartItemsResponse = cartItemResult.getResponse();
                            int errorCode = cartItemsResponse.getErrorCode();
                            String errorMessage = cartItemsResponse.getMessage();
                            if (errorCode == 0) {
                                if (mDiamond.in_cart) {
                                    if ((TextUtils.equals(cartType, "request"))) {
                                        errorMessage = itemView.getContext().getString(R.string.item_removed_bulk_list);
                                        CartDataProvider.cartCount--;
                                        mAddToBulkListButton.setSelected(false);
                                        mAddToBulkListButton.setBtnImageDrawable(mAddToBulkButtonDrawable);
                                        mOnBulkButtonClickedListener.onBulkButtonClicked(getAdapterPosition(), false);
                                    }
                                }
                            } else {
                                errorMessage = cartItemsResponse.getErrorMessage();
                            }
                            if (!TextUtils.isEmpty(errorMessage))
                                showToast(errorMessage);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CartItemsResult> call, Throwable t) {
                    super.onFailure(call, t);
                    view.setClickable(true);
                    hideProgressDialog();
                }
            });
        }

        /**
         * Sheet add action: dismisses the sheet first, sends public users to login while the
         * activity is still alive, and otherwise adds a retail order only if the item is not
         * already in the cart.
         */
        private View.OnClickListener addToCartListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                if (mActivity != null && !mActivity.isDestroyed()
                        && !mActivity.isFinishing() && isPublicUser) {
                    ((MainActivity) mActivity).intentToLoginActivity();
                } else if (!mDiamond.in_cart)
                    addToCart(mDiamond.id, "retail_order", view);
            }
        };

        /**
         * Sheet view-details action; the sheet is dismissed only when a listener exists.
         */
        private View.OnClickListener viewDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDiamondClicked(mDiamond, getAdapterPosition());
                    mBottomSheetDialog.dismiss();
                }
            }
        };

        /**
         * Cart-button tap: labels the sheet for this row's in_cart state and rebinds both sheet
         * actions to this holder's listeners before showing the shared sheet, so the actions act
         * on the tapped row.
         */
        private View.OnClickListener mShoppingCartOptionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // configure view[s] visuals based on whether item is already in cart
                txtAddToCart.setText(mDiamond.in_cart ? itemView.getContext().getString(R.string.added_to_cart) : itemView.getContext().getString(R.string.add_to_cart));
                imageAddToCart.setImageResource(mDiamond.in_cart ? R.drawable.ic_added_to_cart_black : R.drawable.ic_cart_add_black);

                // Add_to_cart action
                addToCartLayout.setOnClickListener(addToCartListener);
                // View_detail action
                viewDetail.setOnClickListener(viewDetailListener);

                mBottomSheetDialog.show();
            }
        };
    }

    private void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPriceModeChanged(int currentModeID) {
        priceMode = currentModeID;

    }


    /**
     * Inflates the sheet layout and caches its action views for the holders' listeners; the dialog
     * itself is created only if none exists yet.
     */
    private void initializeBottomSheetDialog() {
        if (mBottomSheetDialog == null)
            mBottomSheetDialog = new BottomSheetDialog(mActivity);

        sheetView = mActivity.getLayoutInflater().inflate(R.layout.shopping_cart_bottom_sheet_dialog, null);
        addToCartLayout = sheetView.findViewById(R.id.action_add_to_cart);
        viewDetail = sheetView.findViewById(R.id.action_view_details);
        imageAddToCart = addToCartLayout.findViewById(R.id.image_view_add_to_cart);
        txtAddToCart = addToCartLayout.findViewById(R.id.txt_add_to_cart);

        mBottomSheetDialog.setContentView(sheetView);
    }


    /**
     * Shows the shared progress dialog with the given message. The dialog uses the
     * progress_dialog_favorites layout, whose txt_message view receives the text, and the user can
     * cancel it.
     */
    private void showProgressDialog(String message) {
        TextView textViewMessage = null;
        if (mProgressDialog == null
                || !(mActivity.isFinishing() && mActivity.isDestroyed())) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);

            builder.customView(R.layout.progress_dialog_favorites, false).cancelable(true);
            mProgressDialog = builder.build();
            textViewMessage = mProgressDialog.getCustomView().findViewById(R.id.txt_message);
        }

        textViewMessage.setText(message);
        mProgressDialog.show();
        WindowManager.LayoutParams layoutParams = ViewUtils.getProgressDialogLayoutParams(mProgressDialog, mActivity);
        Window window = mProgressDialog.getWindow();
        window.setAttributes(layoutParams);
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
