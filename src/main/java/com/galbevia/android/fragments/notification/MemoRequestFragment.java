/*
 * Shows one memo request for a stock item. It builds a table of price and diamond details from the
 * custom menu config, then sets the buttons and status bar from the request status and whether the
 * viewer is the seller or the buyer. newInstance parcels the item into the arguments. onCreateView
 * reads it back, sets mDiamond and mItem, then calls initAttributes and setCustomMenu.
 * onViewCreated runs after that: it finds the buttons, picks the confirm texts, then applies
 * setupMemoButtons, setupActionButtons and setStatus in that order. setCustomMenu fills
 * memoRequestMap through setMemoRequestMap before it reads values from it.
 */
package com.galbevia.android.fragments.notification;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MemoRequestFragment extends RequestBaseFragment {
    public static final int LAYOUT = R.layout.diamod_info_sparse_item_small;
    /**
     * Maps menu item names such as "Discount MR" to display strings. It is never cleared, so a
     * second fill overwrites the same keys, and a key that is not rewritten keeps its old value.
     */
    HashMap<String, String> memoRequestMap = new HashMap<String, String>();
    View rootView;
    protected View mStatusContainer;
    /**
     * Assigned from R.id.withdraw_offer in onViewCreated. It is a separate field from
     * mWithdrawOffer, so a change made through one name is not made through the other.
     */
    protected VdbButtonWidget mWIthdrawOffer;
    private VdbButtonWidget mRequestItemFromSupplier;

    public static MemoRequestFragment newInstance(StockRequest.StockItem stockItem) {
        MemoRequestFragment fragment = new MemoRequestFragment();
        Bundle bundle = new Bundle();

        // onCreateView reads the item back under this exact key, so both strings must stay the
        // same.
        bundle.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", stockItem);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memo_request, container, false);
        Bundle args = getArguments();

        StockRequest.StockItem item = args.getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        // With no item the layout is returned unfilled: mDiamond, mItem and the custom table stay
        // unset. onViewCreated still runs afterwards and checks mItem for null before it uses it.
        if (item == null) {
            return rootView;
        }


        // excludeFieldsWithoutExposeAnnotation makes the logged JSON hold only fields marked with
        // @Expose.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String json = gson.toJson(item);
        Crashlytics.log(1, "Memo Request Fragment(StockItem)", json);

        mDiamond = item.diamond;

        if (mDiamond != null) {
            String dia_json = gson.toJson(mDiamond);
            Crashlytics.log(1, "Memo Request Fragment", dia_json);
        }

        // mItem must be set before setCustomMenu, whose filtering and setMemoRequestMap read
        // isRetailBuyRequest from it.
        mItem = item;

        initAttributes();

        setCustomMenu();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must run before setStatus, which sets the colour and visibility of
        // mStatusContainer.
        mStatusContainer = view.findViewById(R.id.request_status_button);
        mWIthdrawOffer = view.findViewById(R.id.withdraw_offer);
        mRequestItemFromSupplier = view.findViewById(R.id.request_item_from_supplier);
        mRequestStatusIcon.setImageDrawable(ViewUtils.getMemoDrawable(view.getContext(), mItem));

        // Retail buy requests relabel the withdraw button as "cancel request" and use the matching
        // confirm text. Other requests keep the withdraw confirmation.
        if (mItem != null && mItem.isRetailBuyRequest()) {
            mWIthdrawOffer.setBtnText(getString(R.string.cancel_request));
            setWithdrawOfferResId(R.string.confirm_cancel_request);
        }else {
            setWithdrawOfferResId(R.string.confirm_withdraw_request);
        }

        setDeclineOfferResId(R.string.confirm_decline_request);
        setCancelRequestResId(R.string.confirm_cancel_buyer);

        mAcceptOfferContent = getString(R.string.accept_memo_request);
        // The supplier button may be missing from the layout, so it is wired up only when the
        // lookup found it.
        if (mRequestItemFromSupplier != null) {
            mRequestItemFromSupplier.setOnClickListener(requestItemFromSupplier);
            mRequestItemFromSupplier.setVisibility(displayRequestItemFromSupplier() ? View.VISIBLE : View.GONE);
        }
        // setupMemoButtons sets the visibility for each view type first, and setStatus then
        // overrides it for the status, so a status-based decision always wins.
        setupMemoButtons();
        setupActionButtons();
        setStatus();
    }

    private void setupMemoButtons() {
        // TextUtils.equals allows a null mViewType. Any value other than "seller_view", null
        // included, gets the buyer layout with only withdraw shown.
        if (TextUtils.equals(mViewType, "seller_view")) {
            mModifyOffer.setVisibility(View.GONE);
            mAcceptOffer.setVisibility(View.VISIBLE);
            mDeclineOffer.setVisibility(View.VISIBLE);
        } else {
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStatus() {
        // Defaults for a pending request: pending text, orange background and a visible status
        // bar. A status that matches no branch below keeps these defaults and changes no buttons.
        String statusText = getString(R.string.request_pendig);
        int color = R.color.status_orange;
        boolean hiddenStatusView = false;

        // getDimensionPixelSize gives pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time. mRequestStatus and mViewType are used with equals below and
        // must not be null.
        float textSizeRes = getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRes);
        if (mRequestStatus.equals("pending") || mRequestStatus.equals("received")) {
            // Retail buy requests hide the status bar for both the seller and the buyer
            if (mItem != null && mItem.isRetailBuyRequest()) {
                if (mViewType.equals("seller_view")) {
                    mDeclineOffer.setVisibility(View.GONE);
                    mAcceptOffer.setVisibility(View.GONE);
                    hiddenStatusView = true;
                } else if (mViewType.equals("buyer_view")) {
                    hiddenStatusView = true;
                }
            }
        } else if (mRequestStatus.equals("accepted")) {
            statusText = getString(R.string.accepted);
            color = R.color.status_green;
            mAcceptOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);
            if (mViewType.equals("seller_view")) {
                mDeclineOffer.setVisibility(View.VISIBLE);
                mCancelOffer.setVisibility(View.GONE);
            } else {
                mDeclineOffer.setVisibility(View.GONE);
                mCancelOffer.setVisibility(View.VISIBLE);
            }
            if (mItem != null && mItem.isRetailBuyRequest()) {
                if (mViewType.equals("buyer_view")) {
                    mCancelOffer.setVisibility(View.GONE);
                    mWIthdrawOffer.setVisibility(View.VISIBLE);
                    mWithdrawOffer.setBtnText(getString(R.string.cancel_request));
                    hiddenStatusView = true;
                } else if (mViewType.equals("seller_view")) {
                    mDeclineOffer.setVisibility(View.GONE);
                }
            }
        } else if (mRequestStatus.equals("cancelled")) {
            statusText = getString(R.string.cancelled);
            color = R.color.status_red;
            mAcceptOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);

            if (mItem != null && mItem.isRetailBuyRequest()) {
                statusText = getString(R.string.request_cancelled);
            }
        } else if (mRequestStatus.equals("withdraw")) {
            statusText = getString(R.string.withdrawn);
            color = R.color.status_red;
            mAcceptOffer.setVisibility(View.GONE);
            mCancelOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);

            if (mItem != null && mItem.isRetailBuyRequest()) {
                statusText = getString(R.string.request_cancelled);
            }
        } else if (mRequestStatus.equals("decline")) {
            statusText = getString(R.string.declined);
            color = R.color.status_red;
            mAcceptOffer.setVisibility(View.GONE);
            mDeclineOffer.setVisibility(View.GONE);
            mModifyOffer.setVisibility(View.GONE);
            mWithdrawOffer.setVisibility(View.GONE);
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRes);
        }

        // Tints the status icon with default_white_color using MULTIPLY, so the icon follows the
        // drawable's own colours scaled by that colour.
        mRequestStatusIcon.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.default_white_color), PorterDuff.Mode.MULTIPLY);
        mRequestStatusDescription.setText(statusText);

        mStatusContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), color));

        // The bar is hidden only for retail buy requests that are pending or received (for either
        // view) or accepted in the buyer view.
        if(hiddenStatusView) {
            mStatusContainer.setVisibility(View.GONE);
        } else {
            mStatusContainer.setVisibility(View.VISIBLE);
        }

        super.setStatus();
    }

    @Override
    public void openScreenToModify() {

    }

    @Override
    public void setProgressVisibility(int visibility) {
        // Assumes the host is a DiamondRequestActivity. The call is skipped when the fragment is
        // detached or the activity is finishing.
        DiamondRequestActivity activity = (DiamondRequestActivity) getActivity();
        if (activity == null || activity.isFinishing()) return;

        activity.setProgressVisibility(visibility);
    }

    private void setCustomMenu() {
        LinearLayout defaultViewLayout = (LinearLayout) rootView.findViewById(R.id.request_default_view_layout);
        VdbCustomInfoLayout customInfoLayout = (VdbCustomInfoLayout) rootView.findViewById(R.id.request_custom_info_layout);


        ArrayList<CustomMenu.MenuItem> mMenuItemList = new ArrayList<CustomMenu.MenuItem>();
        // With no memoRequest menu the list stays empty, and the default layout is kept.
        if (mCustomMenu.memoRequest != null) {
            mMenuItemList.addAll(mCustomMenu.memoRequest.getMenuItems());
        }

        // The custom table is used only for 1 to 12 menu items. For example, 0 or 13 items leave
        // the default layout visible.
        boolean configureCustomInfo = customInfoLayout != null && !(mMenuItemList.size() > 12 || mMenuItemList.size() <= 0);

        if (configureCustomInfo && defaultViewLayout != null && mDiamond != null) {
            defaultViewLayout.setVisibility(View.GONE);

            setMemoRequestMap(mDiamond);
            // Keeps only items offered for the current price mode, sorted by their configured
            // order.
            mMenuItemList = filterItemsOnPriceMode(mMenuItemList, ViewUtils.getPriceModeString(mPriceMode));

            Iterator<CustomMenu.MenuItem> iterator = mMenuItemList.iterator();
            // The checks use different names, so at most one iterator.remove happens per item. A
            // second remove on the same element would throw IllegalStateException.
            while (iterator.hasNext()) {
                CustomMenu.MenuItem item = iterator.next();
                if (item.getName().equals("Discount MR") && ViewUtils.hideDisountOnBasisOfFancyColor(mDiamond)) {
                    iterator.remove();
                }

                // Here the view type comes from mItem.view_type, while setMemoRequestMap uses
                // mViewType. Retail buyers lose the original and markup rows, and retail sellers
                // lose the total row. Non-retail requests always lose the original and markup
                // rows.
                if (mItem != null && mItem.isRetailBuyRequest()) {
                    if (TextUtils.equals(mItem.view_type, "buyer_view")) {
                        if (item.getName().equals("OriginalPrice MR") || item.getName().equals("MarkupPrice MR")) {
                            iterator.remove();
                        }
                    } else if (TextUtils.equals(mItem.view_type, "seller_view")) {
                        if (item.getName().equals("TotalPrice MR")) {
                            iterator.remove();
                        }
                    }
                }else if (item.getName().equals("OriginalPrice MR") || item.getName().equals("MarkupPrice MR")) {
                    iterator.remove();
                }
            }

            // A LinkedHashMap keeps the sorted order. A name missing from memoRequestMap gives a
            // null value. Duplicate short names share one entry: it keeps its first position and
            // takes the last value.
            LinkedHashMap<String, String> mRequestDiamondKeys = new LinkedHashMap<>();

            for (CustomMenu.MenuItem item : mMenuItemList) {
                mRequestDiamondKeys.put(item.getShortName(), memoRequestMap.get(item.getName()));
            }

            if (mMenuItemList.size() > 0) {
                customInfoLayout.setStretchAllColumns(true);
                // One row per remaining menu item in a single column, filled top to bottom.
                customInfoLayout.setTableMatrix(mMenuItemList.size(), 1, R.layout.diamod_info_sparse_item_small);
                customInfoLayout.populateVertically(mRequestDiamondKeys);
            } else {
                defaultViewLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setMemoRequestMap(Diamond diamond) {
        memoRequestMap.put("Discount MR", diamond.getDiscountPercent());

        // For retail buy requests, "TotalPrice MR" holds the markup price and "OriginalPrice MR"
        // holds the plain total price. "PC MR" is the plain per-carat price for sellers and the
        // markup per-carat price for buyers. For any other view type it is left unset, or keeps an
        // earlier value.
        if (mItem != null && mItem.isRetailBuyRequest()) {
            memoRequestMap.put("MarkupPrice MR", diamond.getDiamondMarkUpPrice(searchPreferences, 0, mIsJew, mPriceMode));
            memoRequestMap.put("OriginalPrice MR", diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
            memoRequestMap.put("TotalPrice MR", diamond.getDiamondMarkUpPrice(searchPreferences, 0, mIsJew, mPriceMode));

            if (TextUtils.equals(mViewType, "seller_view")) {
                memoRequestMap.put("PC MR", diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
            } else if (TextUtils.equals(mViewType, "buyer_view")) {
                memoRequestMap.put("PC MR", diamond.getMarkUpPricePerCarat(searchPreferences, 0, mIsJew, mPriceMode));
            }
        } else {
            // Non-retail requests never set "MarkupPrice MR" or "OriginalPrice MR", and
            // setCustomMenu removes those rows in that case anyway.
            memoRequestMap.put("PC MR", diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
            memoRequestMap.put("TotalPrice MR", diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        }

        memoRequestMap.put("Stock MR", diamond.getFullStockNumber(searchPreferences, rootView.getContext(), mPriceMode));
        memoRequestMap.put("Lab MR", diamond.getLabLong());
        memoRequestMap.put("Report MR", diamond.getCertNum());
        memoRequestMap.put("Shape MR", diamond.getShapeLong());
        memoRequestMap.put("Carat MR", diamond.getCaratFormatted());
        memoRequestMap.put("Color MR", diamond.getLongColorValue());
        memoRequestMap.put("Clarity MR", diamond.getClarity());
    }

    private ArrayList<CustomMenu.MenuItem> filterItemsOnPriceMode(ArrayList<CustomMenu.MenuItem> items, String priceMode) {
        ArrayList<CustomMenu.MenuItem> filteredItems = new ArrayList<CustomMenu.MenuItem>();
        // Returns a new list and leaves the input list unchanged. An item stays only if its price
        // modes contain priceMode exactly.
        for (CustomMenu.MenuItem item : items) {
            if (Arrays.asList(item.getPricemodes()).contains(priceMode)) {
                filteredItems.add(item);
            }
        }
        Collections.sort(filteredItems, CustomMenu.BY_ORDER);

        return filteredItems;
    }
}
