/*
 * Binds a list of Diamond records to RecyclerView cards, where productType selects diamond,
 * lab-grown, gemstone or jewelry behaviour and a compare flag selects the compare card layout.
 * Each ViewHolder draws the title text, availability dot, Glide thumbnail, favorite heart and
 * bulk-list and shopping-cart buttons, and sends Retrofit calls through Api.getService() to add or
 * remove favorites, cart items and collection members. Results go back to the host through the
 * listener interfaces at the bottom. All holders share one bottom sheet, whose views the
 * constructors create, and one progress dialog field. priceMode and productType decide which text
 * and buttons appear.
 */
package com.galbevia.android.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Collections;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> implements PriceModeListener {
    /**
     * Held by reference, not copied; removeItemFromList deletes from this same list, so the
     * caller's list shrinks too.
     */
    private final List<Diamond> mDataset;
    private final Activity mActivity;
    private final OnDiamondClickedListener mListener;
    /**
     * Only the second constructor can set this; when true, rows use the compare layout, show the
     * delete button and dot, and hide the favorite heart.
     */
    private final boolean mIsCompare;
    /**
     * Only set by the second constructor; the delete button sends it with the row's diamond id.
     */
    private int mCollectionId;
    /**
     * Rebuilt on every bind and read right after by showImage as the Glide error drawable for that
     * row.
     */
    private Drawable mDiamondPlaceholder;
    private OnDiamondRemovedFromCollectionListener mRemovedListener;
    private OnFavoriteClickedListener mFavoriteListener;
    /**
     * Created lazily on the first showImage call and reused for every later image request.
     */
    private BaseRequestOptions baseRequestOptions;
    SearchPreferences searchPreferences;
    /**
     * 0 means titles without price (see setData); onPriceModeChanged overwrites it, and rows pick
     * up the new value when they are next bound.
     */
    public int priceMode;
    /**
     * Only the first constructor sets this; when true, favorite and add-to-cart taps open the
     * login screen instead of calling the API.
     */
    private boolean isPublicUser;
    private OnBulkButtonClickedListener mOnBulkButtonClickedListener;
    private String productType;
    /**
     * Tinted once in the constructor and shared by every row's bulk-list button; setData swaps
     * between this and the added-state drawable using in_cart.
     */
    private Drawable mAddToBulkButtonDrawable;
    private Drawable mItemAddedToBulkListDrawable;
    /**
     * One dialog reference for all holders; showProgressDialog replaces it and hideProgressDialog
     * dismisses whatever it holds.
     */
    private MaterialDialog mProgressDialog;
    private OnAddToShoppingCartClickedListener mOnAddToShoppingCartClickedListener;
    /**
     * One bottom sheet serves every row; mShoppingCartOptionListener points its views at the
     * tapped row's diamond before showing it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private LinearLayout addToCartLayout, viewDetail;
    private ImageView imageAddToCart;
    private VdbTextWidget txtAddToCart;
    /**
     * Computed by getFilteredMenuItems and passed to the custom title builders in setCustomMenu.
     */
    private boolean showPrice;
    /**
     * Starts empty, so product types other than diamond and lab-grown filter an empty list.
     */
    private ArrayList<CustomMenu.MenuItem> diamondDetailsItems = new ArrayList<>();
    private VdbColors vdbColors;

    /**
     * Search-result constructor: compare mode is off, with no collection id and no removal
     * listener. getFilteredMenuItems runs after productType, priceMode and searchPreferences are
     * assigned because it reads all three.
     */
    public SearchResultAdapter(SearchPreferences searchPreferences, List<Diamond> dataSet, Activity activity, OnDiamondClickedListener listener, OnImageURLRetrievedListener imageListener, OnFavoriteClickedListener favoriteListener, OnBulkButtonClickedListener onBulkButtonClicked, String productType, VdbColors _vdbColors, int priceMode, boolean isPublicUser, OnAddToShoppingCartClickedListener onAddToShoppingCartClicked) {
        this.mDataset = dataSet;
        this.mActivity = activity;
        this.mIsCompare = false;
        this.mListener = listener;
        this.mFavoriteListener = favoriteListener;
        this.mOnBulkButtonClickedListener = onBulkButtonClicked;
        this.mOnAddToShoppingCartClickedListener = onAddToShoppingCartClicked;
        // mutate() gives this drawable its own state, so the tint applied by ViewUtils does not
        // change other uses of the same resource.
        this.mAddToBulkButtonDrawable = ViewUtils.getCartButtonDrawable(this.mActivity.getResources().getDrawable(R.drawable.ic_add_to_bulk_list).mutate(),_vdbColors.add_to_list_btn_off_icon_color);
        this.mItemAddedToBulkListDrawable = ViewUtils.getCartButtonDrawable(this.mActivity.getResources().getDrawable(R.drawable.ic_added_to_bulk_list).mutate(),_vdbColors.add_to_list_btn_on_icon_color);
        this.searchPreferences = searchPreferences;
        this.productType = productType;
        this.priceMode = priceMode;
        this.vdbColors = _vdbColors;
        getFilteredMenuItems();
        this.isPublicUser = isPublicUser;
        initializeBottomSheetDialog();
    }

    /**
     * Compare and collection constructor: the favorite, bulk and cart listeners stay null and
     * isPublicUser stays false, so these rows only support opening a diamond and removing it from
     * the collection.
     */
    public SearchResultAdapter(SearchPreferences searchPreferences, List<Diamond> dataSet, Activity activity, boolean isCompare, int collectionId, OnDiamondClickedListener listener, OnImageURLRetrievedListener imageListener, OnDiamondRemovedFromCollectionListener collectionListener, String productType, VdbColors _vdbColors, int priceMode) {
        this.mDataset = dataSet;
        this.mActivity = activity;
        this.mIsCompare = isCompare;
        this.mCollectionId = collectionId;
        this.mListener = listener;
        this.mRemovedListener = collectionListener;
        this.mAddToBulkButtonDrawable = ViewUtils.getCartButtonDrawable(this.mActivity.getResources().getDrawable(R.drawable.ic_add_to_bulk_list).mutate(),_vdbColors.add_to_list_btn_off_icon_color);
        this.mItemAddedToBulkListDrawable = ViewUtils.getCartButtonDrawable(this.mActivity.getResources().getDrawable(R.drawable.ic_added_to_bulk_list).mutate(),_vdbColors.add_to_list_btn_on_icon_color);
        this.searchPreferences = searchPreferences;
        this.productType = productType;
        this.vdbColors = _vdbColors;
        this.priceMode = priceMode;
        getFilteredMenuItems();
        initializeBottomSheetDialog();
    }

    /**
     * The layout depends only on mIsCompare; the second parameter is the view type, which this
     * adapter does not vary.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v;
        if (mIsCompare) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.diamond_compare_card_layout, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_card_layout, parent, false);
        }
        return new ViewHolder(v, mListener);
    }

    /**
     * setData runs first so the holder's mDiamond is set before the dot and image are updated for
     * the same item.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Diamond diamond = mDataset.get(position);
        holder.setData(diamond);
        int availability = diamond.onHand();

        // Gemstones and jewelry take the dot value from isAvailable(), other types from onHand();
        // setDot maps both to a color.
        if (TextUtils.equals(productType, "gemstone") || TextUtils.equals(productType, "jewelry")) {
            holder.setDot(diamond.isAvailable());
        } else {
            holder.setDot(availability);
        }

        // Falls back to the full image URL when the thumbnail URL is null or empty.
        String imageURLSmall = diamond.image_thumb_url;
        if (imageURLSmall == null || imageURLSmall.isEmpty()) {
            imageURLSmall = diamond.image_url;
        }

        // The placeholder is fetched and mutated on each bind so the MULTIPLY tint with
        // main_bg_icon_color does not change the shared resource drawable.
        mDiamondPlaceholder = holder.itemView.getResources().getDrawable(R.drawable.diamond_placeholder);
        if (mDiamondPlaceholder != null) {
            mDiamondPlaceholder = mDiamondPlaceholder.mutate();
            mDiamondPlaceholder.setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        }
        showImage(holder, imageURLSmall);
    }

    /**
     * Shows the row's progress view, then hides it in both Glide callbacks. Both callbacks return
     * false, so Glide still puts the loaded image or the error placeholder into mBackground.
     */
    private void showImage(ViewHolder holder, String URLSmall) {
        if (baseRequestOptions == null) {
            baseRequestOptions = new BaseRequestOptions() {
                @NonNull
                @Override
                public BaseRequestOptions error(@Nullable Drawable drawable) {
                    return super.error(drawable);
                }
            };
        }

        if (holder.mProgress != null) holder.mProgress.setVisibility(View.VISIBLE);

        // Glide.with rejects a destroyed activity with IllegalArgumentException, so loading is
        // skipped while finishing and the catch logs the remaining case.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                GlideApp.with(mActivity).load(URLSmall).apply(baseRequestOptions.error(mDiamondPlaceholder)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (holder.mProgress != null) holder.mProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (holder.mProgress != null) holder.mProgress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.mBackground);
            } catch (IllegalArgumentException e) {
                Log.e(SearchResultAdapter.class.getName(), "Error loading image", e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Non-static inner class, so it reads adapter state such as priceMode, productType, the shared
     * dialogs and the bottom sheet views. Some views exist only in one of the two layouts, which
     * is why several are null-checked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mProgress;
        TextView mDiamondDescription;
        ImageView mBackground;
        ImageView mLoveMask;
        VdbButtonWidget mShoppingCartOption;
        private View mDelete;
        private ImageView mDot;
        private View mRightSeparator;
        private View mLeftSeparator;
        /**
         * Set in setData; every click handler reads it at tap time, so a recycled holder acts on
         * the item it currently shows.
         */
        private Diamond mDiamond;
        private OnDiamondClickedListener mListener;
        VdbButtonWidget mAddToBulkListButton;

        /**
         * Click handlers are attached once per holder here, not per bind; they stay valid across
         * recycling because they read mDiamond lazily.
         */
        public ViewHolder(View v, OnDiamondClickedListener listener) {
            super(v);
            mDiamondDescription = v.findViewById(R.id.search_result_description);
            mBackground = v.findViewById(R.id.search_result_image);
            // The scale type comes from SignedUser and is applied once when the holder is created.
            mBackground.setScaleType(SignedUser.getImageScaleType());
            mLoveMask = v.findViewById(R.id.favorite_image);
            mDelete = v.findViewById(R.id.delete_from_collection_button);
            mDot = v.findViewById(R.id.availability_dot);
            mProgress = v.findViewById(R.id.image_progress);

            mRightSeparator = v.findViewById(R.id.right_separator);
            mLeftSeparator = v.findViewById(R.id.left_separator);
            mAddToBulkListButton = v.findViewById(R.id.add_to_bulk_list_button);
            mShoppingCartOption = v.findViewById(R.id.shopping_cart_options);

            mListener = listener;
            v.setOnClickListener(this);
            favoriteDiamond();
            addItemToBulkList();
            showShoppingCartOptions();
        }

        /**
         * Visibility is set here at creation and again in setData, both using the adapter's
         * priceMode at that moment.
         */
        private void showShoppingCartOptions() {
            if(mShoppingCartOption == null) return;
            mShoppingCartOption.setVisibility(SignedUser.showShoppingCartFeature(priceMode)?View.VISIBLE:View.GONE);
        }

        /**
         * The button is made unclickable until the request finishes; both network callbacks make
         * it clickable again, which stops double submissions. in_cart decides between remove and
         * add.
         */
        private void addItemToBulkList(){
            if(mAddToBulkListButton == null) return;
            mAddToBulkListButton.setOnClickListener(v -> {
                v.setClickable(false);
                if(mDiamond.in_cart){
                    deleteFromCart(mDiamond.id, v);
                } else{
                    addToCart(mDiamond.id, "request", v);
                }
            });
        }

        /**
         * requestType "request" targets the bulk list and "retail_order" the shopping cart, which
         * also picks the progress message.
         */
        private void addToCart(int diamondId, String requestType, View v) {
            String addingBulkListMessage = mActivity.getString(R.string.adding_item_to_bulk_list);
            String typeMessage = TextUtils.equals(requestType,"retail_order")? mActivity.getString(R.string.adding_item_to_cart):addingBulkListMessage;
            showProgressDialog(typeMessage);
            // Maps productType to the server type name; for example "lab_grown_diamond" becomes
            // "LabGrownDiamond", and null or any unlisted value becomes "Diamond".
            String type = TextUtils.equals(productType, "jewelry") ? "Jewelry" :
                    (TextUtils.equals(productType, "gemstone") ? "Gemstone"
                            : (TextUtils.equals(productType, "lab_grown_diamond")) ? "LabGrownDiamond" : "Diamond");
            Api.getService().addToCart(diamondId, type, requestType).enqueue(new VDBCallback<CartItemsResult>(mActivity) {
                @Override
                public void onResponse(Call<CartItemsResult> call,@NonNull Response<CartItemsResult> response) {
                    super.onResponse(call, response);
                    // Re-enabled before the body checks so the button recovers even when the
                    // response is unsuccessful or empty.
                    v.setClickable(true);
                    hideProgressDialog();

                    if (response.isSuccessful()) {
                        CartItemsResult result = response.body();
                        if (result != null) {
                            CartItemsResult.CartItemsResponse resultResponse = result.getResponse();
                            int errorCode = resultResponse.getErrorCode();
                            String errorMessage = resultResponse.getMessage();

                            // Error code 0 shows the server's normal message; any other code shows
                            // its error message instead. Either is shown only when non-empty.
                            if (errorCode == 0) {
                                // The in_cart check means only an item not yet in the cart changes
                                // the button, the shared CartDataProvider.cartCount and the host
                                // listener.
                                if(!mDiamond.in_cart) {
                                    if(TextUtils.equals(requestType, "request")) {
                                        mAddToBulkListButton.setSelected(true);
                                        mAddToBulkListButton.setBtnImageDrawable(mItemAddedToBulkListDrawable);
                                        CartDataProvider.cartCount += 1;
                                        // Passes the current adapter position and true so the host
                                        // can update its own copy of the item.
                                        mOnBulkButtonClickedListener.onBulkButtonClicked(getAdapterPosition(), true);
                                    } else if(TextUtils.equals(requestType, "retail_order")){
                                        mShoppingCartOption.setSelected(true);
                                        CartDataProvider.cartCount += 1;
                                        mOnAddToShoppingCartClickedListener.OnAddToShoppingCartClicked(getAdapterPosition(), true);
                                    }
                                }
                            } else {
                                errorMessage = resultResponse.getErrorMessage();
                            }
                            if (!TextUtils.isEmpty(errorMessage)) {
                                showToast(errorMessage);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CartItemsResult> call, Throwable t) {
                    super.onFailure(call, t);
                    v.setClickable(true);
                    hideProgressDialog();
                }
            });
        }

        /**
         * Same disable, call and re-enable pattern as addToCart, but always for the bulk list. On
         * success the message is replaced by a local string and cartCount goes down by one.
         */
        private void deleteFromCart(int id, View v){
            showProgressDialog(mActivity.getString(R.string.removing_item_from_bulk_list));
            Api.getService().deleteCartListItem(id).enqueue(new VDBCallback<CartItemsResult>(mActivity) {
                @Override
                public void onResponse(Call<CartItemsResult> call, Response<CartItemsResult> response) {
                    super.onResponse(call, response);
                    v.setClickable(true);
                    hideProgressDialog();

                    if (response.isSuccessful()) {
                        CartItemsResult result = response.body();
                        if (result != null) {
                            CartItemsResult.CartItemsResponse resultResponse = result.getResponse();
                            int errorCode = resultResponse.getErrorCode();
                            String errorMessage = resultResponse.getMessage();
                            if (errorCode == 0) {
                                if(mDiamond.in_cart && TextUtils.equals("request", "request")){
                                    // Overwrites the server message, so the toast below shows the
                                    // local removal text.
                                    errorMessage = itemView.getContext().getString(R.string.item_removed_bulk_list);
                                    CartDataProvider.cartCount -= 1;
                                    mAddToBulkListButton.setSelected(false);
                                    mAddToBulkListButton.setBtnImageDrawable(mAddToBulkButtonDrawable);
                                    mOnBulkButtonClickedListener.onBulkButtonClicked(getAdapterPosition(), false);
                                }
                            } else {
                                errorMessage = resultResponse.getErrorMessage();
                            }
                            if (!TextUtils.isEmpty(errorMessage)) {
                                showToast(errorMessage);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CartItemsResult> call, Throwable t) {
                    super.onFailure(call, t);
                    v.setClickable(true);
                    hideProgressDialog();
                }
            });

        }

        /**
         * Even positions show the right separator and odd positions the left; for example position
         * 3 shows only the left one. Layouts without separators skip this.
         */
        private void setupSeparator() {
            int position = getAdapterPosition();
            if (mRightSeparator == null || mLeftSeparator == null) return;
            mRightSeparator.setVisibility((position % 2) == 0 ? View.VISIBLE : View.GONE);
            mLeftSeparator.setVisibility((position % 2) == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Public users go to login with no request. Otherwise the heart is disabled and the id and
         * Diamond are captured at tap time, so the response updates the item that was tapped even
         * if the holder is rebound meanwhile.
         */
        private void favoriteDiamond() {
            mLoveMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPublicUser) {
                        ((VdbBaseActivity) mActivity).intentToLoginActivity();
                    } else {
                        v.setClickable(false);
                        final int diamondId = mDiamond.id;
                        final Diamond diamond = mDiamond;

                        if (mDiamond.is_favorite) {
                            showProgressDialog(mActivity.getString(R.string.removing_favorite));
                            // Gemstone and jewelry have their own delete endpoints; diamonds and
                            // lab-grown diamonds share deleteFavorite.
                            Call<FavoriteResponse> call = TextUtils.equals(productType, "gemstone") ? Api.getService().deleteGemFavorite(diamondId)
                                    : (TextUtils.equals(productType, "jewelry") ? Api.getService().deleteJewFavorite(diamondId) : Api.getService().deleteFavorite(diamondId));
                            call.enqueue(new VDBCallback<FavoriteResponse>(mActivity) {
                                @Override
                                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                                    super.onResponse(call, response);
                                    v.setClickable(true);
                                    hideProgressDialog();
                                    // The local flag is cleared only when the response is
                                    // successful. body() is assumed non-null when
                                    // isSuccessful is true.
                                    if (mFavoriteListener != null && response.isSuccessful()) {
                                        diamond.is_favorite = false;
                                        // The server's new favorites total goes to the host with
                                        // false and no image view.
                                        int count = response.body().getFavoritesCount();
                                        mFavoriteListener.onFavoriteClicked(getAdapterPosition(), count, false, null);
                                        mLoveMask.setSelected(false);
                                        Toast.makeText(mActivity, R.string.item_favorite_removed, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                                    super.onFailure(call, t);
                                    v.setClickable(true);
                                    hideProgressDialog();
                                    // On network failure the flag and heart stay as they were;
                                    // only the throwable's message is shown.
                                    Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();

                                }
                            });
                        } else {
                            showProgressDialog(mActivity.getString(R.string.adding_favorites));

                            Call<FavoriteResponse> call;

                            if (TextUtils.equals(productType, "gemstone")) {
                                call = Api.getService().favoriteGemstone(diamondId);
                            } else if (TextUtils.equals(productType, "jewelry")) {
                                call = Api.getService().favoriteJewelry(diamondId);
                            } else {
                                // Diamonds send a parameter map keyed in the favorite[...] form;
                                // the lab_grown flag is added only for lab-grown items, so the
                                // same endpoint serves both.
                                Map<String, Object> paramsObject = new HashMap<>();
                                paramsObject.put("favorite[diamond_id]", diamondId);
                                if (TextUtils.equals(productType, "lab_grown_diamond"))
                                    paramsObject.put("favorite[lab_grown]", true);
                                call = Api.getService().favoriteDiamond(paramsObject);
                            }

                            call.enqueue(new VDBCallback<FavoriteResponse>(mActivity) {
                                @Override
                                public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                                    super.onResponse(call, response);
                                    v.setClickable(true);
                                    hideProgressDialog();
                                    if (mFavoriteListener != null && response.isSuccessful()) {
                                        diamond.is_favorite = true;
                                        int count = response.body().getFavoritesCount();
                                        // Adding passes mBackground so the host gets the row's
                                        // image view, while removal passes null.
                                        mFavoriteListener.onFavoriteClicked(getAdapterPosition(), count, true, mBackground);
                                        mLoveMask.setSelected(true);
                                        Toast.makeText(mActivity, R.string.item_favorite_added, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                                    super.onFailure(call, t);
                                    v.setClickable(true);
                                    hideProgressDialog();
                                    Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Called on every bind, so each visibility and selection state is set explicitly,
         * replacing what a recycled holder showed before. The description text may be set up to
         * three times, and the last write wins.
         */
        public void setData(Diamond diamond) {

            if(mAddToBulkListButton != null) {
                // SignedUser decides from preferences, productType and priceMode whether bulk
                // requests are offered; otherwise the button is hidden.
                if (SignedUser.showBulkRequestFeature(searchPreferences, productType, priceMode)) {
                    mAddToBulkListButton.setVisibility(View.VISIBLE);
                    mAddToBulkListButton.setSelected(diamond.in_cart);
                    mAddToBulkListButton.setBtnImageDrawable(diamond.in_cart? mItemAddedToBulkListDrawable : mAddToBulkButtonDrawable);
                } else {
                    mAddToBulkListButton.setVisibility(View.GONE);
                }
            }

            if(mShoppingCartOption != null) {
                mShoppingCartOption.setVisibility(SignedUser.showShoppingCartFeature(priceMode)?View.VISIBLE:View.GONE);
                // The listener is set again on each bind; it opens the shared bottom sheet for
                // this holder's mDiamond.
                mShoppingCartOption.setOnClickListener(mShoppingCartOptionListener);
                mShoppingCartOption.setSelected(diamond.in_cart);
            }

            mDiamond = diamond;
            // Reset before the compare branch because holders are recycled; only compare cards
            // show the delete button and dot.
            mDelete.setVisibility(View.GONE);
            mDot.setVisibility(View.GONE);
            if (mIsCompare) {
                mDelete.setVisibility(View.VISIBLE);
                mDot.setVisibility(View.VISIBLE);
                setupDeleteButton();
            }

            // priceMode 0 uses the priceless title. Jewelry search cards then replace the title
            // with the sales price alone.
            if (priceMode == 0) {
                mDiamondDescription.setText(diamond.getTitleWithNoPrice());
            } else {
                if (mIsCompare) {
                    mDiamondDescription.setText(diamond.getTitle(searchPreferences, TextUtils.equals(productType, "gemstone"), TextUtils.equals(productType, "jewelry"), true, true, priceMode));
                } else {
                    mDiamondDescription.setText(diamond.getTitle(searchPreferences, TextUtils.equals(productType, "gemstone"), TextUtils.equals(productType, "jewelry"), false, true, priceMode));
                    if (TextUtils.equals(productType, "jewelry")) {
                        mDiamondDescription.setText(diamond.getSalesPrice(searchPreferences, priceMode));
                    }
                }
            }

            // Hidden first so compare cards never show it; search cards reset selection from
            // is_favorite.
            mLoveMask.setVisibility(View.GONE);
            if (!mIsCompare) {
                mLoveMask.setSelected(false);
                if (diamond.is_favorite) {
                    mLoveMask.setSelected(true);
                }
                mLoveMask.setVisibility(View.VISIBLE);
                mDiamondDescription.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the text's space in the card while showing
                // nothing for priceless jewelry.
                if (TextUtils.equals(productType, "jewelry") && priceMode == 0) {
                    mDiamondDescription.setVisibility(View.INVISIBLE);
                }
            }

            // For diamonds and lab-grown diamonds this replaces the text set above, so their final
            // text comes from the custom menu titles and showPrice.
            if (!TextUtils.equals(productType, "jewelry") && !TextUtils.equals(productType, "gemstone")) {
                setCustomMenu(diamond);
            }

            setupSeparator();
        }

        /**
         * Compare cards use the long-shape title, search cards the customised one. Because this is
         * only reached for non-jewelry types, the jewelry argument is false here.
         */
        private void setCustomMenu(Diamond diamond) {
            mDiamondDescription.setText(mIsCompare ?
                    diamond.getLongShapeTitle(searchPreferences, showPrice, productType.equals("jewelry"), priceMode) :
                    diamond.getCustomisedTitle(searchPreferences, showPrice, productType.equals("jewelry"), priceMode));
        }

        /**
         * 0 is red, 1 green and 2 yellow; any other value leaves the previous image, which may
         * belong to a recycled row.
         */
        void setDot(int onHand) {
            if (onHand == 0) {
                mDot.setImageResource(R.drawable.red_dot);
            } else if (onHand == 1) {
                mDot.setImageResource(R.drawable.green_dot);
            } else if (onHand == 2) {
                mDot.setImageResource(R.drawable.yellow_dot);
            }
        }

        /**
         * Reads mCollectionId and mDiamond.id at tap time, after setData has set the current item.
         */
        private void setupDeleteButton() {
            mDelete.setOnClickListener(v -> removeDiamondFromCollection(mCollectionId, mDiamond.id));
        }

        /**
         * Does the same as a row tap and also closes the sheet; with no listener nothing happens
         * and the sheet stays open.
         */
        private View.OnClickListener viewDetailListener =  new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(mListener != null) {
                    mListener.onDiamondClicked(mDiamond, getAdapterPosition());
                    mBottomSheetDialog.dismiss();
                }
            }
        };

        /**
         * The sheet is closed first. Public users are sent to login, which needs the host to be a
         * MainActivity. Items already in the cart do nothing. The tapped sheet row is passed as
         * the view to re-enable.
         */
        private View.OnClickListener addToCartListener =  new View.OnClickListener(){
            @Override
            public void onClick(View v){
                mBottomSheetDialog.dismiss();
                // public users have to log in first
                if(mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing() && isPublicUser) {
                    ((MainActivity) mActivity).intentToLoginActivity();
                } else if(!mDiamond.in_cart){
                    addToCart(mDiamond.id, "retail_order", v);
                }
            }
        };

        /**
         * Because one sheet serves all rows, each open points its text, icon and both click
         * listeners at this holder's diamond before show().
         */
        private View.OnClickListener mShoppingCartOptionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtAddToCart.setText(mDiamond.in_cart? itemView.getContext().getString(R.string.added_to_cart): itemView.getContext().getString(R.string.add_to_cart));
                imageAddToCart.setImageResource(mDiamond.in_cart? R.drawable.ic_added_to_cart_black: R.drawable.ic_cart_add_black);
                addToCartLayout.setOnClickListener(addToCartListener);
                viewDetail.setOnClickListener(viewDetailListener);
                mBottomSheetDialog.show();
            }
        };

        /**
         * A tap on the whole card passes the current item and adapter position to the host.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onDiamondClicked(mDiamond, getAdapterPosition());
            }
        }
    }

    /**
     * Sends a one-element id list to the endpoint for the product type. On success the item is
     * removed locally, the host gets the returned collection id and id list, and the server
     * message is shown. An unsuccessful response or a network failure both show the fixed problem
     * dialog.
     */
    private void removeDiamondFromCollection(final int collectionId, final int diamondId) {
        List<Integer> diamonds = new ArrayList<>();
        diamonds.add(diamondId);

        Call<Collections> call;
        if (TextUtils.equals(productType, "gemstone")) {
            call = Api.getService().removeGemsFromCollection(collectionId, diamonds);
        } else if (TextUtils.equals(productType, "jewelry")) {
            call = Api.getService().removeJewsFromCollection(collectionId, diamonds);
        } else {
            call = Api.getService().removeDiamondFromCollection(collectionId, diamonds);
        }

        call.enqueue(new VDBCallback<Collections>(mActivity) {
            @Override
            public void onResponse(Call<Collections> call, Response<Collections> response) {
                if (mActivity == null) return;
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    removeItemFromList(diamondId);
                    if (mRemovedListener != null) {
                        if (TextUtils.equals(productType, "gemstone") || TextUtils.equals(productType, "jewelry")) {
                            // Gemstones and jewelry report the response's items list, other types
                            // its diamonds list.
                            mRemovedListener.onDiamondRemovedFromCollection(Objects.requireNonNull(response.body()).collection.id, response.body().items, diamondId);
                        } else {
                            mRemovedListener.onDiamondRemovedFromCollection(Objects.requireNonNull(response.body()).collection.id, response.body().diamonds, diamondId);
                        }
                    }
                    new MaterialDialog.Builder(mActivity)
                            .title(R.string.collections_title)
                            .content(Objects.requireNonNull(response.body()).message)
                            .positiveText(R.string.ok)
                            .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                            .negativeColor(ViewUtils.getButtonForegroundColor(mActivity))
                            .show();
                } else {
                    new MaterialDialog.Builder(mActivity)
                            .title(R.string.collections_title)
                            .content(R.string.problem_delete_diamond)
                            .positiveText(R.string.ok)
                            .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                            .negativeColor(ViewUtils.getButtonForegroundColor(mActivity)).show();
                }
            }

            @Override
            public void onFailure(Call<Collections> call, Throwable t) {
                if (mActivity == null) return;
                super.onFailure(call, t);
                new MaterialDialog.Builder(mActivity)
                        .title(R.string.collections_title)
                        .content(R.string.problem_delete_diamond)
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                        .negativeColor(ViewUtils.getButtonForegroundColor(mActivity)).show();
            }
        });
    }

    /**
     * Loads detail menu items for diamond or lab-grown products, filters them by price mode, then
     * sets showPrice when the "TotalPrice DHV" item lists the current price-mode string. For
     * example, if ViewUtils maps priceMode to a string in that item's pricemodes, showPrice
     * becomes true. showPrice is reset to false first so a repeat call starts fresh.
     */
    public void getFilteredMenuItems() {
        showPrice = false;
        if (TextUtils.equals(productType, "diamond")) {
            // When the header view is missing, the list keeps its previous value, which is empty
            // on first construction.
            if(CustomMenu.getInstance().getDiamond().detailsHeaderView != null) {
                diamondDetailsItems = CustomMenu.getInstance().getDiamond().detailsHeaderView.getMenuItems();
            }
        } else if (TextUtils.equals(productType, "lab_grown_diamond")) {
            if(CustomMenu.getInstance().getLabgrown().detailsHeaderView != null) {
                diamondDetailsItems = CustomMenu.getInstance().getLabgrown().detailsHeaderView.getMenuItems();
            }
        }
        diamondDetailsItems = ViewUtils.filterItemsOnPriceMode(searchPreferences,diamondDetailsItems, priceMode);

        for (CustomMenu.MenuItem item: diamondDetailsItems){
            if (TextUtils.equals(item.getName(), "TotalPrice DHV")){
                for(String pricemode: item.getPricemodes()){
                    if(TextUtils.equals(ViewUtils.getPriceModeString(priceMode), pricemode)){
                        showPrice = true;
                    }
                }
            }
        }
    }

    /**
     * Removes only the first row with a matching id, then stops. Any duplicates stay, and the
     * whole list is refreshed.
     */
    private void removeItemFromList(int diamondId) {
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).id == diamondId) {
                mDataset.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only stores the mode; it neither rebinds rows nor recomputes showPrice, so visible cards
     * change when they are next bound.
     */
    @Override
    public void onPriceModeChanged(int priceMode) {
        this.priceMode = priceMode;
    }

    /**
     * Receives the collection id and remaining id list returned by the server, plus the removed
     * id.
     */
    public interface OnDiamondRemovedFromCollectionListener {
        void onDiamondRemovedFromCollection(int collectionId, List<Integer> diamondIDs, int diamondId);
    }

    /**
     * isAdded tells add from remove; imageView is the row image on add and null on remove.
     */
    public interface OnFavoriteClickedListener {
        void onFavoriteClicked(int position, int count, boolean isAdded, View imageView);
    }

    /**
     * Called only after a successful bulk-list change, with the row's adapter position.
     */
    public interface OnBulkButtonClickedListener {
        void onBulkButtonClicked(int position, boolean isAdded);
    }

    public interface OnImageURLRetrievedListener {
        void onImageURLRetrieved(int position, String url);
    }

    /**
     * Called only after a successful retail_order add, with the row's adapter position.
     */
    public interface OnAddToShoppingCartClickedListener {
        void OnAddToShoppingCartClicked(int position, boolean isAdded);
    }

    /**
     * Shows server cart messages as long toasts using the adapter's activity.
     */
    private void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the dialog only if none exists, then inflates new content and keeps references to its
     * views. Inflating with a null parent is allowed because the sheet receives the view through
     * setContentView.
     */
    private void initializeBottomSheetDialog() {
        if(mBottomSheetDialog == null) mBottomSheetDialog = new BottomSheetDialog(mActivity);
        View sheetView =  mActivity.getLayoutInflater().inflate(R.layout.shopping_cart_bottom_sheet_dialog, null);

        addToCartLayout = sheetView.findViewById(R.id.action_add_to_cart);
        viewDetail = sheetView.findViewById(R.id.action_view_details);
        imageAddToCart = (ImageView) addToCartLayout.findViewById(R.id.image_view_add_to_cart);
        txtAddToCart = (VdbTextWidget) addToCartLayout.findViewById(R.id.txt_add_to_cart);
        mBottomSheetDialog.setContentView(sheetView);
    }

    /**
     * Does nothing before the first showProgressDialog call; otherwise dismisses the dialog built
     * last.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * In the usual path builds a new dialog from progress_dialog_favorites and stores it in the
     * shared field, so hideProgressDialog dismisses the latest one. The message goes into its
     * txt_message view. Layout params are applied after show() because the window is used only
     * after showing.
     */
    private void showProgressDialog(String message) {
        MaterialDialog.Builder builder;
        TextView txtMessage = null;
        if (mProgressDialog == null || !mActivity.isFinishing() || !mActivity.isDestroyed()) {
            builder = new MaterialDialog.Builder(mActivity);

            builder.customView(R.layout.progress_dialog_favorites, false)
                    .cancelable(true);

            mProgressDialog = builder.build();
            txtMessage = Objects.requireNonNull(mProgressDialog.getCustomView()).findViewById(R.id.txt_message);
        }
        Objects.requireNonNull(txtMessage).setText(message);
        mProgressDialog.show();
        //noinspection ConstantConditions
        mProgressDialog.getWindow().setAttributes(ViewUtils.getProgressDialogLayoutParams(mProgressDialog, mActivity));
    }
}
