/*
 * Shows the bulk request list of cart items, with an item count, a total price and buy, hold and
 * memo actions, and hands each action to the hosting BulkListActivity. The activity supplies the
 * data. The fragment asks it to load items once the view exists, and again on resume when the
 * static isBulkListModified flag is set. Results come back through setBulkListFragmentView,
 * addItemsToList, removeItem or setEmptyBulkListView. Selection state is kept in three places:
 * each item's selected flag, the mSelectedItemCount counter used for the header, and the adapter's
 * own selected list, which is what requests are built from.
 */
package com.galbevia.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.BulkListActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.adapters.BulkRequestListAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the adapter's delete, check box and item click callbacks, and also the clicks of the
 * four action buttons.
 */
public class BulkRequestFragment extends VdbBaseFragment implements BulkRequestListAdapter.OnDeleteClickListener,
        BulkRequestListAdapter.OnItemCheckBoxClickListener, BulkRequestListAdapter.OnItemClickListener, View.OnClickListener {

    private NestedScrollView mScrollView;
    private View mParentContainer;
    private View mEmptyListContainer;
    private View mItemContainer;
    private VdbCollapseMenu mBulkRequestListMenu;
    private BulkRequestListAdapter mBulkRequestListAdapter;
    private List<CartItemsResult.CartItem> mBulkItemList;
    private VdbButtonWidget mBuyButton, mHoldButton, mMemoButton;
    private InfoWidget mNumberOfItems, mTotalPrice;
    /**
     * Raw, unformatted total price string from the most recent non-empty update; getTotalItemPrice
     * returns it.
     */
    private String mTotalItemPrice;
    /**
     * The code keeps this in step by hand with the items' selected flags. It only drives the list
     * header text.
     */
    int mSelectedItemCount = 0;
    private WeakReference<BulkListActivity> mActivityRef;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not a BulkListActivity. Every later
        // call into the activity goes through this reference.
        mActivityRef = new WeakReference<>((BulkListActivity) getActivity());
        View mRootView = inflater.inflate(R.layout.fragment_bulk_request, container, false);
        mScrollView = mRootView.findViewById(R.id.scroll_view);
        mParentContainer = mRootView.findViewById(R.id.main_container);
        mEmptyListContainer = mRootView.findViewById(R.id.message_container);
        mBulkRequestListMenu = mRootView.findViewById(R.id.bulk_request_list_menu);
        RecyclerView mRecyclerView = mRootView.findViewById(R.id.recycler_bulk_request_items);
        mItemContainer = mRootView.findViewById(R.id.item_container);
        mNumberOfItems = mRootView.findViewById(R.id.num_of_items);
        mTotalPrice = mRootView.findViewById(R.id.total_price);
        mMemoButton = mRootView.findViewById(R.id.memo_action_button);
        mBuyButton = mRootView.findViewById(R.id.buy_action_button);
        mHoldButton = mRootView.findViewById(R.id.hold_action_button);
        VdbButtonWidget mSearchButton = mRootView.findViewById(R.id.search_action_button);
        mBulkRequestListMenu.setCollapsableView(mRecyclerView);
        mBulkRequestListMenu.setEnabled(true);
        // After this point the list is only changed in place (clear, addAll, remove), never
        // reassigned, and each change is followed by notifyDataSetChanged.
        mBulkItemList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // searchPreferences, mProductTypeString, mColors and mPriceMode are inherited from
        // VdbBaseFragment. This fragment is passed for all three adapter listeners.
        mBulkRequestListAdapter = new BulkRequestListAdapter(searchPreferences, mBulkItemList, this,
                this, this, mProductTypeString, mColors, mPriceMode);
        mRecyclerView.setAdapter(mBulkRequestListAdapter);
        mMemoButton.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);
        mHoldButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load is requested here, after onCreateView, so every view the activity's result
        // callbacks touch has already been assigned.
        mActivityRef.get().getBulkListItems();
    }

    /**
     * Resets to the empty state: the count goes to zero, the action buttons are disabled, the
     * summary and list are hidden and the list is cleared. The parent is stretched to MATCH_PARENT
     * with a filled viewport so the empty message can fill the screen.
     */
    public void setEmptyBulkListView() {
        mSelectedItemCount = 0;
        mMemoButton.setEnabled(false);
        mBuyButton.setEnabled(false);
        mHoldButton.setEnabled(false);
        mItemContainer.setVisibility(View.GONE);
        mBulkRequestListMenu.setVisibility(View.GONE);
        mBulkItemList.clear();
        mBulkRequestListAdapter.notifyDataSetChanged();
        mScrollView.setFillViewport(true);
        // Assumes main_container sits in a FrameLayout; any other parent makes this cast throw.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mParentContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mParentContainer.setLayoutParams(layoutParams);
        mEmptyListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // addItemsToList clears this flag, so the list is fetched again only after a change made
        // elsewhere.
        if (BulkListActivity.isBulkListModified) {
            mActivityRef.get().getBulkListItems();
        }
    }

    @Override
    public void onDeleteButtonClicked(int position) {
        // Out-of-range positions are ignored; the deletion itself is left to the activity.
        if (position >= 0 && position < mBulkItemList.size()) {
            mActivityRef.get().deleteBulkRequestItem(position);
        }
    }

    @Override
    public void onCheckBoxClicked(int position) {
        // Toggles one item and moves the counter by one. For example, with 2 selected, unchecking
        // one gives "List of Items (1 Selected)", and unchecking the last gives plain "List of
        // Items".
        if (position >= 0 && position < mBulkItemList.size()) {
            CartItemsResult.CartItem cartItem = mBulkItemList.get(position);
            if (cartItem.isSelected()) {
                cartItem.setSelected(false);
                mSelectedItemCount--;
            } else {
                mSelectedItemCount++;
                cartItem.setSelected(true);
            }
            mBulkRequestListAdapter.notifyDataSetChanged();
            if (mSelectedItemCount == 0) {
                mBulkRequestListMenu.setmMenuTitle("List of Items");
            } else {
                mBulkRequestListMenu.setmMenuTitle("List of Items (" + mSelectedItemCount + " Selected)");
            }
        }
    }

    public List<CartItemsResult.CartItem> getItemsList() {
        return mBulkItemList;
    }

    /**
     * Replaces the list contents. If the modified flag was set, the flag is cleared and nothing
     * starts selected; otherwise every incoming item is marked selected. For example, 3 items on a
     * first load give a count of 3 and the plural header plus " (3 Selected)". itemsList must not
     * be empty, because element 0 is read below.
     */
    public void addItemsToList(List<CartItemsResult.CartItem> itemsList) {
        mBulkItemList.clear();
        mBulkRequestListAdapter.clearSelectedItemsList();
        if (BulkListActivity.isBulkListModified) {
            BulkListActivity.isBulkListModified = false;
            mSelectedItemCount = 0;
        } else {
            mSelectedItemCount = itemsList.size();
            setItemsSelected(itemsList);
        }
        mBulkItemList.addAll(itemsList);
        // The plural form follows the selected count, not the list size; with 0 selected, no
        // suffix is added.
        String listHeaderString = getResources().getQuantityString(R.plurals.list_of_items, mSelectedItemCount);
        if (mSelectedItemCount != 0) {
            listHeaderString = listHeaderString + " (" + mSelectedItemCount + " Selected)";
        }
        mBulkRequestListMenu.setmMenuTitle(listHeaderString);
        mBulkRequestListAdapter.notifyDataSetChanged();
        mEmptyListContainer.setVisibility(View.GONE);
        mBuyButton.setEnabled(true);
        mHoldButton.setEnabled(true);
        // Whether memo is available is decided from the first item alone.
        if (!mBulkItemList.get(0).getItem().vendor_accepts_memo) {
            mMemoButton.setEnabled(false);
            mMemoButton.setMemoButtonDisabled();
        } else {
            mMemoButton.setEnabled(true);
        }
    }

    private void setItemsSelected(List<CartItemsResult.CartItem> bulkItemList) {
        for (CartItemsResult.CartItem item : bulkItemList) {
            (item).setSelected(true);
        }
    }

    /**
     * Unlike the callbacks, this has no bounds check, so callers must pass a valid index. The
     * header is rebuilt only when the removed item was selected; for example, removing one of 2
     * selected items gives the plural header plus " (1 Selected)".
     */
    public void removeItem(int position) {
        CartItemsResult.CartItem cartItem = mBulkItemList.get(position);
        if (cartItem.isSelected()) {
            mSelectedItemCount--;
            String listHeaderString = getResources().getQuantityString(R.plurals.list_of_items, mSelectedItemCount);
            listHeaderString = listHeaderString + " (" + mSelectedItemCount + " Selected)";
            mBulkRequestListMenu.setmMenuTitle(listHeaderString);
            // Called before the removal below, while position still points at the same item.
            mBulkRequestListAdapter.removeItemFromSelectedItemList(position);
        }
        mBulkItemList.remove(position);
        mBulkRequestListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the summary and list, resets the header to plain text, and fills in the count and
     * total from the response.
     */
    public void setBulkListFragmentView(CartItemsResult.CartItemsResponse cartItemsResponse) {
        mItemContainer.setVisibility(View.VISIBLE);
        mBulkRequestListMenu.setVisibility(View.VISIBLE);
        mBulkRequestListMenu.setmMenuTitle("List of Items");
        mNumberOfItems.setValueText(String.valueOf(cartItemsResponse.getTotalCartItems()));
        mTotalItemPrice = cartItemsResponse.getTotalCartPrice();
        setTotalPrice(mTotalItemPrice);
    }

    public void setItemCount(int itemCount) {
        mNumberOfItems.setValueText(String.valueOf(itemCount));
    }

    /**
     * A null or empty price is ignored, so the previous value and display stay. Otherwise the raw
     * string is stored, then parsed to a float and formatted as currency using the search
     * preferences and price mode.
     */
    public void setTotalPrice(String totalPrice) {
        if (!TextUtils.isEmpty(totalPrice)) {
            mTotalItemPrice = totalPrice;
            mTotalPrice.setValueText(StringUtils.getCurrencyFormattedValue(searchPreferences, FloatUtils.getFormattedFloatValue(totalPrice), mPriceMode));
        }
    }

    public String getTotalItemPrice() {
        return mTotalItemPrice;
    }

    @Override
    public void onItemClicked(int position) {
        if (position >= 0 && position < mBulkItemList.size()) {
            CartItemsResult.CartItem cartItem = mBulkItemList.get(position);
            mActivityRef.get().moveToItemDetails(cartItem.getItem());
        }

    }

    /**
     * Each request button maps to a request type string from resources; the search button sends
     * the user back to the main activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_action_button:
                placeItemRequest(getString(R.string.buy));
                break;
            case R.id.hold_action_button:
                placeItemRequest(getString(R.string.hold));
                break;
            case R.id.memo_action_button:
                placeItemRequest(getString(R.string.memo));
                break;
            case R.id.search_action_button:
                mActivityRef.get().goToMainActivity();
            default:
                break;
        }
    }

    /**
     * Public users are sent to login and nothing is placed. Otherwise the size of the adapter's
     * selected list picks the path: 0 shows a popup, 1 places a single request with that item's
     * Diamond, and more places a multiple request.
     */
    private void placeItemRequest(String requestType) {
        if (checkPublicUser()) {
            if (getActivity() != null) {
                ((VdbBaseActivity) getActivity()).intentToLoginActivity();
            }
            return;
        }
        int itemSize = mBulkRequestListAdapter.getSelectedItemList().size();
        if (itemSize == 0) {
            mActivityRef.get().showNoItemSelectedPopUp();
        } else if (itemSize == 1) {
            CartItemsResult.CartItem cartItem = mBulkRequestListAdapter.getSelectedItemList().get(0);
            mActivityRef.get().placeSingleItemRequest(cartItem.getItem(), requestType);
        } else {
            mActivityRef.get().placeMultipleItemRequest(getSelectedStockItem(), requestType);
        }
    }

    /**
     * Collects the Diamond of each selected cart item, in the adapter's order.
     */
    private ArrayList<Diamond> getSelectedStockItem() {
        ArrayList<Diamond> itemList = new ArrayList<>();
        List<CartItemsResult.CartItem> cartItems = mBulkRequestListAdapter.getSelectedItemList();
        for (CartItemsResult.CartItem item : cartItems) {
            itemList.add(item.getItem());
        }
        return itemList;
    }
}
