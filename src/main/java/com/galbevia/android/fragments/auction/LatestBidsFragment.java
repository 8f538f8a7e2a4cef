/*
 * Shows the latest bids for one auction as a list and keeps it current. Each time the parent pager
 * selects this page, onAuctionFragmentSelected reloads the list over the network. The response
 * replaces the contents of the list the adapter holds, the item count and end time are pushed up
 * to MainAuctionFragment, and the socket is reconnected. Socket "message" events then update the
 * current bid of single items in place. The three header buttons switch the parent pager between
 * its pages.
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

/**
 * Must be created as a child of MainAuctionFragment: onCreateView casts getParentFragment to it,
 * and the fetch, the title update and the button handlers call into it.
 */
public class LatestBidsFragment extends AuctionBaseFragment implements BidResultAdapter.OnAuctionItemClickListener, View.OnClickListener {

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The same list instance is handed to the adapter, so fetchAuctionItems and onAuctionEvent
     * change it in place with clear, addAll and field updates, then notify the adapter.
     * Reassigning it would leave the adapter showing the old list.
     */
    private List<AuctionItem> mAuctionResult = new ArrayList<>();

    private VdbButtonWidget mMyBidsButton, mLatestBidsButton, mNoBidsButton;

    private InfiniteScrollListener mScrollListener;

    /**
     * Item count of the last successful response; it is also sent up as the toolbar title.
     */
    private int mTotalAuctionItems;
    private int mDiamondsCounter;

    private MainAuctionFragment mParent;

    private int auctionID;
    private String auctionEndDate;

    private View mRootView;

    @BindView(R.id.latest_bids_recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.search_result_progress)
    View mProgress;

    @BindView(R.id.no_data_present)
    VdbTextWidget noDataPresent;

    public LatestBidsFragment() {

    }

    /**
     * The pager builds this fragment with these arguments. They also go into the fragment's
     * arguments, which onCreate reads back when the system recreates it through the no-argument
     * constructor.
     */
    public LatestBidsFragment(int auctionItemId, String socketRoomName) {
        this.auctionID = auctionItemId;
        this.socketRoomName = socketRoomName;
        Bundle args = new Bundle();
        args.putInt("auction_id", auctionItemId);
        args.putString("socket_room_name", socketRoomName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            auctionID = getArguments().getInt("auction_id");
            socketRoomName = getArguments().getString("socket_room_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_latest_bids, container, false);
        // Fills mRecyclerView, mProgress and noDataPresent, so it must run before any of them is
        // used below.
        ButterKnife.bind(this , mRootView);
        mMyBidsButton = mRootView.findViewById(R.id.my_bids_button);
        mLatestBidsButton = mRootView.findViewById(R.id.latest_bids_button);
        mNoBidsButton = mRootView.findViewById(R.id.no_bids_button);
        mMyBidsButton.setOnClickListener(this);
        mLatestBidsButton.setOnClickListener(this);
        mNoBidsButton.setOnClickListener(this);

        // Marks the latest-bids button as the selected one, since this fragment sits at page 1 of
        // the parent pager.
        mMyBidsButton.setSelected(false);
        mNoBidsButton.setSelected(false);
        mLatestBidsButton.setSelected(true);

        mParent = (MainAuctionFragment) getParentFragment();

        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getContext());

        initResultView();
        return mRootView;
    }

    private void initResultView() {

        mLayoutManager = mLinearLayoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives mAuctionResult itself, not a copy, which is why later changes only
        // need a notify call.
        mAdapter = new BidResultAdapter(mAuctionResult, searchPreferences, mColors, this, mPriceMode, "latest_bids", false);
        mRecyclerView.setAdapter(mAdapter);

        mScrollListener = new InfiniteScrollListener((LinearLayoutManager) mLayoutManager);
        mScrollListener.setListener(() -> {

        });

        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Loads the latest bids for auctionID. A non-success response shows the empty view and leaves
     * the current list as it was. A failed call only hides the progress indicator.
     */
    private void fetchAuctionItems() {
        showProgress();
        Api.getService().getBids(auctionID,MainAuctionFragment.LATEST_BID).enqueue(new VDBCallback<AuctionItemResult>(getActivity()) {

            @Override
            public void onResponse(Call<AuctionItemResult> call, Response<AuctionItemResult> response) {
                super.onResponse(call, response);
                hideProgress();
                if (!response.isSuccessful()) {
                    showResultError();
                    return;
                }

                List<AuctionItem> auctionResponse = new ArrayList<>();

                // A null body makes this chain throw NullPointerException, which is caught below
                // and treated as an empty result.
                try {

                    AuctionItemResult.AuctionItemResponse responseResult = response.body().auctionItemResponse;
                    if(responseResult != null) {
                        AuctionItemResult.AuctionItemResponse.ResponseBody responseBody = responseResult.responseBody;
                        if (responseBody != null) {
                            if (responseBody.response != null) {
                                auctionResponse = responseBody.response;
                            }
                            // responseBody.auction may be null. The countdown is then left as it
                            // is, and the items read from the body are kept.
                            if (responseBody.auction != null) {
                                mParent.setCountDownTimer(responseBody.auction.end_time);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    auctionResponse = new ArrayList<>();
                }
                // With a body of 3 items, the list is cleared and refilled with those 3 and the
                // scroll listener is reset; the toolbar gets 3 if the page is visible. With 0
                // items, the list stays cleared and the empty view shows.
                mTotalAuctionItems=auctionResponse.size();
                mAuctionResult.clear();
                if (mTotalAuctionItems > 0) {
                    mAuctionResult.addAll(auctionResponse);
                    mScrollListener.reset();
                    mDiamondsCounter += auctionResponse.size();
                    mAdapter.notifyDataSetChanged();
                    hideResultError();
                }
                else {

                    // Returns before the title, adapter and socket steps when the activity is gone
                    // or closing.
                    if(getActivity() == null || getActivity().isFinishing())
                        return;
                    hideProgress();
                    showResultError();
                }

                if(isVisible())
                    mParent.setToolbarTitle(mTotalAuctionItems);
                mAdapter.notifyDataSetChanged();

                // After a response the socket connection is dropped and opened again; mSocket
                // comes from the base fragment and may be null.
                if (mSocket != null) {
                    mSocket.disconnect();
                    mSocket.connect();
                }

            }

            @Override
            public void onFailure(Call<AuctionItemResult> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
            }
        });
    }

    private void showProgress() {
        // mProgress is null before binding and after unbind, so a late network callback does
        // nothing to the view.
        if(mProgress != null)
            mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if(mProgress != null)
            mProgress.setVisibility(View.GONE);
    }

    private void showResultError() {
        noDataPresent.setVisibility(View.VISIBLE);
    }

    private void hideResultError() {
        noDataPresent.setVisibility(View.GONE);
    }

    @Override
    public void onAuctionFragmentSelected() {
        super.onAuctionFragmentSelected();
        fetchAuctionItems();
    }

    @Override
    public void onItemClicked(int position) {
        // position indexes mAuctionResult directly, which is the adapter's own order.
        AuctionItem item = mAuctionResult.get(position);
        if (item != null) {
            ViewUtils.intentForAuctionDetail(getContext(), item.item_id, mProductTypeString, mPriceMode, auctionID);
        }

    }

    @Override
    public void onClick(View v) {
        // Pages 0, 1 and 2 follow the order in which MainAuctionFragment.getFragments adds the
        // my-bids, latest-bids and no-bids pages.
        switch (v.getId()){
            case R.id.my_bids_button:
                mParent.mViewPager.setCurrentItem(0);
                break;
            case R.id.latest_bids_button:
                mParent.mViewPager.setCurrentItem(1);
                break;
            case R.id.no_bids_button:
                mParent.mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    void onAuctionEvent(String event, Object... args) {

        if(TextUtils.equals(event, "message")) {

            if(args.length > 0) {
                Log.d("args", args.toString());
                JSONObject obj = (JSONObject) args[0];

                try {

                    String auction_id = obj.getString("auction_id");
                    String auction_item_id = obj.getString("auction_item_id");
                    String current_bid = obj.getString("current_bid");
                    // The remaining fields are required in the payload but not used here
                    obj.getString("total_bids");
                    obj.getString("current_bid_last_updated");
                    obj.getString("current_highest_bidder");
                    obj.getString("previous_highest_bidder");

                    // Ids are compared as strings: for auctionID 42, only a payload whose
                    // auction_id is "42" is applied.
                    if(TextUtils.equals(auction_id, String.valueOf(auctionID))) {

                        AuctionItem item = null;
                        int index = -1;

                        // Linear search for the loaded item whose item_id, as a string, equals
                        // auction_item_id. An item not in the current list is ignored.
                        for (int i = 0; i < mAuctionResult.size(); i++) {
                            AuctionItem injItem = mAuctionResult.get(i);
                            if(auction_item_id.equals(String.valueOf(injItem.item_id))) {
                                item = injItem;
                                index = i;
                                break;
                            }
                        }


                        if(item == null) {
                            return;
                        }
                        item.current_bid = current_bid;
                        if(index > -1) {

                            // A row that is bound and on screen animates to the new price.
                            // Otherwise the adapter is told the row changed, so it is rebound with
                            // the updated bid when it is next shown.
                            BidResultAdapter.ViewHolder holder = (BidResultAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(index);
                            if(holder != null) {
                                holder.animatePrice(item.current_bid);
                            } else
                                mAdapter.notifyItemChanged(index);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }
    }
}
