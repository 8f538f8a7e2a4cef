/*
 * Lists the items of one auction returned for the "no_bid" request and keeps their current price
 * live from socket messages. Each time the parent reports this page selected, fetchAuctionItems
 * reloads the list into mAuctionResult in place, sets the parent's countdown and toolbar count,
 * and drops and reopens the socket. onAuctionEvent finds the listed item a message names and
 * updates only its price, animating the row when on screen. The fetch callback depends on mAdapter
 * and mParent, which onCreateView sets, and the tab buttons switch the parent's pager as in
 * MyBidsFragment.
 */
package com.galbevia.android.fragments.auction;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.adapters.BidResultAdapter;
import com.galbevia.android.controllers.InfiniteScrollListener;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.AuctionItemResult;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NoBidsFragment extends AuctionBaseFragment implements BidResultAdapter.OnAuctionItemClickListener, View.OnClickListener {


    /**
     * Filled by NoBidsFragment_ViewBinding; the layout must contain this id or binding throws.
     */
    @BindView(R.id.no_bids_recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Null before binding and after unbind, hence the checks in the progress helpers.
     */
    @BindView(R.id.search_result_progress)
    View mProgress;
    @BindView(R.id.no_data_present)
    VdbTextWidget noDataPresent;

    /**
     * All three route to onClick; on this page only mNoBidsButton starts selected.
     */
    private VdbButtonWidget mMyBidsButton, mLatestBidsButton, mNoBidsButton;
    /**
     * Restored in onCreate and matched as a decimal string against the auction_id of socket
     * messages.
     */
    private int auctionID;
    private MainAuctionFragment mParent;
    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private View mRootView;
    /**
     * Grows by each non-empty load's size and is never cleared, so loads of 2 then 5 items leave
     * 7.
     */
    private int mDiamondsCounter;
    /**
     * Size of the latest load; shown as the parent's toolbar count when this page is visible.
     */
    private int mTotalAuctionItems;
    /**
     * Given to the adapter once and then only cleared and refilled, so its indices match adapter
     * positions.
     */
    private List<AuctionItem> mAuctionResult = new ArrayList<>();
    private InfiniteScrollListener mScrollListener;

    public NoBidsFragment() {
    }

    /**
     * Unlike MyBidsFragment's constructor there is no forceMyBids flag; both values go into the
     * arguments for onCreate.
     */
    public NoBidsFragment(int auctionID, String roomName) {
        this.auctionID = auctionID;

        this.socketRoomName = roomName;
        Bundle args = new Bundle();
        args.putInt("auction_id", auctionID);
        args.putString("socket_room_name", roomName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments outlive a recreation by the system, which goes through the empty
        // constructor.
        if (getArguments() != null) {
            auctionID = getArguments().getInt("auction_id");
            socketRoomName = getArguments().getString("socket_room_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment framework attaches the returned view, so it is not attached to container
        // here.
        mRootView = inflater.inflate(R.layout.fragment_no_bids, container, false);
        // Must precede initResultView, which uses the bound mRecyclerView.
        ButterKnife.bind(this, mRootView);

        mMyBidsButton = mRootView.findViewById(R.id.my_bids_button);
        mLatestBidsButton = mRootView.findViewById(R.id.latest_bids_button);
        mNoBidsButton = mRootView.findViewById(R.id.no_bids_button);
        mMyBidsButton.setOnClickListener(this);
        mLatestBidsButton.setOnClickListener(this);
        mNoBidsButton.setOnClickListener(this);

        mMyBidsButton.setSelected(false);
        mNoBidsButton.setSelected(true);
        mLatestBidsButton.setSelected(false);

        // Must be hosted in a MainAuctionFragment or this cast throws; countdown, toolbar and tab
        // calls all go through mParent.
        mParent = (MainAuctionFragment) getParentFragment();

        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getContext());

        initResultView();

        return mRootView;
    }

    /**
     * Sets up the recycler view's layout manager,
     * the result adapter and the scroll listener
     */
    private void initResultView() {

        mLayoutManager = mLinearLayoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Built with the "no_bids" mode string rather than "my_bids".
        mAdapter = new BidResultAdapter(mAuctionResult, searchPreferences, mColors, this, mPriceMode, "no_bids", false);
        mRecyclerView.setAdapter(mAdapter);
        mScrollListener = new InfiniteScrollListener((LinearLayoutManager) mLayoutManager);
        mScrollListener.setListener(() -> {
        });
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    private void fetchAuctionItems() {

        showProgress();
        // Same request as MyBidsFragment with kind "no_bid"; the callback may run after the view
        // is gone.
        Api.getService().getBids(auctionID, "no_bid")
                .enqueue(new VDBCallback<AuctionItemResult>(getActivity()) {
                    @Override
                    public void onResponse(Call<AuctionItemResult> call, Response<AuctionItemResult> response) {
                        super.onResponse(call, response);
                        hideProgress();
                        // A non-2xx reply keeps the previous list and only shows the empty
                        // message.
                        if (!response.isSuccessful()) {
                            showResultError();
                            return;
                        }
                        List<AuctionItem> response1 = new ArrayList<>();
                        try {
                            // A missing body surfaces as a NullPointerException and is treated as
                            // an empty list, as is a null list. The countdown is set only when the
                            // auction is there.
                            AuctionItemResult.AuctionItemResponse test = response.body().auctionItemResponse;
                            if (test != null) {
                                AuctionItemResult.AuctionItemResponse.ResponseBody responseBody = response.body().auctionItemResponse.responseBody;
                                if (responseBody != null) {
                                    if (responseBody.response != null) {
                                        response1 = response.body().auctionItemResponse.responseBody.response;
                                    }
                                    if (responseBody.auction != null) {
                                        String ending = response.body().auctionItemResponse.responseBody.auction.end_time;
                                        mParent.setCountDownTimer(ending);
                                    }
                                }
                            }

                        } catch (NullPointerException e) {
                            response1 = new ArrayList<>();
                        }
                        // Example: 3 items replace the list, set the count to 3 and hide the
                        // message; 0 items leave the list empty and show it. No scroll listener
                        // reset happens here.
                        mTotalAuctionItems = response1.size();
                        mAuctionResult.clear();
                        if (mTotalAuctionItems > 0) {
                            mAuctionResult.addAll(response1);
                            mDiamondsCounter += response1.size();
                            hideResultError();
                        } else {
                            // Returns only on the empty path when the activity is gone, skipping
                            // the toolbar, adapter and socket steps.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            hideProgress();

                            showResultError();
                        }
                        // Only the visible page writes the toolbar count.
                        if (isVisible()) {
                            mParent.setToolbarTitle(mTotalAuctionItems);
                        }
                        // Needed because the list changed in place, including when it was only
                        // cleared.
                        mAdapter.notifyDataSetChanged();
                        // mSocket comes from the base class and may be null; when present it is
                        // reopened after every successful load.
                        if (mSocket != null) {
                            mSocket.disconnect();
                            mSocket.connect();
                        }
                    }

                    @Override
                    public void onFailure(Call<AuctionItemResult> call, Throwable t) {
                        // A transport failure leaves the list, message and toolbar unchanged.
                        super.onFailure(call, t);
                        hideProgress();
                    }
                });
    }

    private void showProgress() {

        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {

        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows whatever text the layout gives; unlike MyBidsFragment no string is set here.
     */
    private void showResultError() {

        noDataPresent.setVisibility(View.VISIBLE);

    }

    private void hideResultError() {

        noDataPresent.setVisibility(View.GONE);

    }

    /**
     * Each selection reloads the whole list.
     */
    @Override
    public void onAuctionFragmentSelected() {
        super.onAuctionFragmentSelected();
        fetchAuctionItems();

    }

    @Override
    public void onItemClicked(int position) {
        // position indexes mAuctionResult; out of range throws from List.get.
        AuctionItem product = mAuctionResult.get(position);
        if (product != null) {
            ViewUtils.intentForAuctionDetail(getContext(), product.item_id, mProductTypeString, mPriceMode, auctionID);
        }
    }

    @Override
    public void onClick(View view) {
        // Pages: 0 my bids, 1 latest bids, 2 no bids.
        switch (view.getId()) {
            case R.id.latest_bids_button:
                mParent.mViewPager.setCurrentItem(1);
                break;
            case R.id.my_bids_button:
                mParent.mViewPager.setCurrentItem(0);
                break;
            case R.id.no_bids_button:
                mParent.mViewPager.setCurrentItem(2);
                break;
        }

    }

    /**
     * Example: auction_id "42", auction_item_id "7" and current_bid "150", with this.auctionID 42
     * and item 7 at index 1, set that item's current_bid to "150" and animate row 1 if visible.
     * Bid status and timestamps are not touched on this page.
     */
    @Override
    void onAuctionEvent(String eventName, Object... args) {
        if (TextUtils.equals(eventName, "message")) {
            if (args.length > 0) {
                Log.d("args", args.toString());
                // A first argument that is not a JSONObject throws ClassCastException, which is
                // not caught here.
                JSONObject data = (JSONObject) args[0];
                try {
                    // Shadows the field; the check below reads this.auctionID.
                    String auctionID = data.getString("auction_id");
                    String productID = data.getString("auction_item_id");
                    String bidAmount = data.getString("current_bid");
                    // Results unused, but each getString throws if its key is absent, so all seven
                    // keys must be present for any update.
                    data.getString("total_bids");
                    data.getString("current_bid_last_updated");
                    data.getString("current_highest_bidder");
                    data.getString("previous_highest_bidder");
                    AuctionItem mAuctionItem;
                    int poisiton = -1;
                    // String comparison: "42" matches 42 but "042" does not.
                    if (TextUtils.equals(auctionID, String.valueOf(this.auctionID))) {
                        mAuctionItem = null;
                        for (int i = 0; i < mAuctionResult.size(); i++) {
                            AuctionItem mAuctionItemRes = mAuctionResult.get(i);
                            // The first item whose printed item_id matches wins.
                            if (productID.equals(String.valueOf(mAuctionItemRes.item_id))) {
                                mAuctionItem = mAuctionItemRes;
                                poisiton = i;
                                break;
                            }
                        }
                        // Messages for items not in the list are ignored.
                        if (mAuctionItem == null) {
                            return;
                        }
                        mAuctionItem.current_bid = bidAmount;
                        if (poisiton > -1) {
                            // Null for rows not laid out; those get notifyItemChanged so they
                            // rebind with the new price.
                            BidResultAdapter.ViewHolder vh = (BidResultAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(poisiton);
                            if (vh != null) {
                                vh.animatePrice(mAuctionItem.current_bid);

                            } else {
                                mAdapter.notifyItemChanged(poisiton);
                            }
                        }

                    }
                } catch (JSONException e) {

                    // A missing key ends here before any item field is changed.
                    e.printStackTrace();
                }

            }

        }
    }

}
