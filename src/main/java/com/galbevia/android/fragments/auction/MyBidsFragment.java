/*
 * Lists the signed-in user's bids in one auction and keeps their prices and bid status current
 * from live socket messages. Each time the parent reports this page selected, fetchAuctionItems
 * requests the "my_bid" list, refills mAuctionResult in place, sets the parent's countdown and
 * toolbar count, then drops and reopens the socket. onAuctionEvent matches a message to a listed
 * item by id, rewrites its fields and refreshes just that row. The fetch callback uses mAdapter,
 * mScrollListener and mParent, which only onCreateView sets, so a load must not start before the
 * view exists. The three tab buttons move the parent's pager.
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
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyBidsFragment extends AuctionBaseFragment implements BidResultAdapter.OnAuctionItemClickListener, View.OnClickListener {


    /**
     * Filled by MyBidsFragment_ViewBinding during ButterKnife.bind; the layout must contain this
     * id or binding throws.
     */
    @BindView(R.id.my_bids_recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Null before binding and after unbind, which is why showProgress and hideProgress check it.
     */
    @BindView(R.id.search_result_progress)
    View mProgress;
    @BindView(R.id.no_data_present)
    VdbTextWidget noDataPresent;

    /**
     * Looked up by id rather than bound; all three route to onClick, and on this page only
     * mMyBidsButton starts selected.
     */
    private VdbButtonWidget mMyBidsButton, mLatestBidsButton, mNoBidsButton;
    /**
     * Set only by the three-argument constructor and not stored in the arguments, so a fragment
     * rebuilt by the system has it false.
     */
    private boolean forceMyBids;
    /**
     * Restored from the arguments in onCreate; socket messages are matched against its decimal
     * string form.
     */
    private int auctionID;
    private MainAuctionFragment mParent;
    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private View mRootView;

    /**
     * Grows by the size of every non-empty load and is never cleared, so after loads of 3 and then
     * 2 items it holds 5.
     */
    private int mDiamondsCounter;
    /**
     * Size of the latest load, and the number passed to the parent's toolbar title when this page
     * is visible.
     */
    private int mTotalAuctionItems;

    /**
     * Handed to the adapter in initResultView and afterwards only cleared and refilled, never
     * reassigned; its indices are the adapter positions used by onItemClicked and onAuctionEvent.
     */
    private List<AuctionItem> mAuctionResult = new ArrayList<>();
    private InfiniteScrollListener mScrollListener;

    public MyBidsFragment() {
    }

    /**
     * Only auctionID and roomName go into the arguments bundle; forceMyBids lives just in the
     * field.
     */
    public MyBidsFragment(int auctionID, boolean forceMyBids, String roomName) {
        this.auctionID = auctionID;
        this.forceMyBids = forceMyBids;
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

        // Not attached to container here because the fragment framework adds the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_my_bids, container, false);
        // Must run before initResultView, which reads the bound mRecyclerView.
        ButterKnife.bind(this, mRootView);

        mMyBidsButton = mRootView.findViewById(R.id.my_bids_button);
        mLatestBidsButton = mRootView.findViewById(R.id.latest_bids_button);
        mNoBidsButton = mRootView.findViewById(R.id.no_bids_button);
        mMyBidsButton.setOnClickListener(this);
        mLatestBidsButton.setOnClickListener(this);
        mNoBidsButton.setOnClickListener(this);

        // Highlights this page's tab; NoBidsFragment selects its own tab the same way.
        mMyBidsButton.setSelected(true);
        mNoBidsButton.setSelected(false);
        mLatestBidsButton.setSelected(false);

        // This page must be hosted in a MainAuctionFragment, or the cast throws; the countdown,
        // toolbar and tab calls all go through mParent.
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

        // "my_bids" is the adapter's mode string; onAuctionEvent passes the same string when it
        // restyles a row.
        mAdapter = new BidResultAdapter(mAuctionResult, searchPreferences, mColors, this, mPriceMode, "my_bids", false);
        mRecyclerView.setAdapter(mAdapter);
        // The cast holds because mLayoutManager was just set to the LinearLayoutManager.
        mScrollListener = new InfiniteScrollListener((LinearLayoutManager) mLayoutManager);
        mScrollListener.setListener(() -> {
        });
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    private void fetchAuctionItems() {

        showProgress();
        // Runs asynchronously, so the callback may arrive after the view is gone, which the
        // progress helpers allow for by checking null.
        Api.getService().getBids(auctionID, "my_bid")
                .enqueue(new VDBCallback<AuctionItemResult>(getActivity()) {
                    @Override
                    public void onResponse(Call<AuctionItemResult> call, Response<AuctionItemResult> response) {
                        super.onResponse(call, response);
                        hideProgress();
                        // A non-2xx reply keeps the previous list and adapter state and only shows
                        // the empty message.
                        if (!response.isSuccessful()) {
                            showResultError();
                            return;
                        }
                        List<AuctionItem> response1 = new ArrayList<>();
                        try {
                            // A missing body lands in the catch as a NullPointerException and is
                            // treated as an empty result, as is a null list.
                            AuctionItemResult.AuctionItemResponse test = response.body().auctionItemResponse;
                            if (test != null) {
                                AuctionItemResult.AuctionItemResponse.ResponseBody responseBody = response.body().auctionItemResponse.responseBody;
                                if (responseBody != null) {
                                    if (responseBody.response != null) {
                                        response1 = response.body().auctionItemResponse.responseBody.response;
                                    }
                                    // The countdown runs on the auction's end_time. It is only set
                                    // when the response body has the auction.
                                    if (responseBody.auction != null) {
                                        String ending = response.body().auctionItemResponse.responseBody.auction.end_time;
                                        mParent.setCountDownTimer(ending);
                                    }
                                }
                            }

                        } catch (NullPointerException e) {
                            response1 = new ArrayList<>();
                        }
                        // Example: a body with 4 items sets the total to 4, replaces the list with
                        // those 4, adds 4 to the counter and hides the message; 0 items leave the
                        // list empty and show it.
                        mTotalAuctionItems = response1.size();
                        mAuctionResult.clear();
                        if (mTotalAuctionItems > 0) {
                            mAuctionResult.addAll(response1);
                            mScrollListener.reset();
                            mDiamondsCounter += response1.size();
                            hideResultError();
                        } else {
                            // This early return happens only on the empty path and skips the
                            // toolbar update, adapter notification and socket reconnect.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            hideProgress();

                            showResultError();
                        }
                        // Only the visible page writes the toolbar, so a load on an off-screen
                        // page does not overwrite the shown count.
                        if (isVisible()) {
                            mParent.setToolbarTitle(mTotalAuctionItems);
                        }
                        // Needed because the list was changed in place, including when it was only
                        // cleared.
                        mAdapter.notifyDataSetChanged();
                        // mSocket comes from the base class and may be null; when present it is
                        // dropped and reopened after every successful load.
                        if (mSocket != null) {
                            mSocket.disconnect();
                            mSocket.connect();
                        }
                    }

                    @Override
                    public void onFailure(Call<AuctionItemResult> call, Throwable t) {
                        // On a transport failure the previous list, empty message and toolbar stay
                        // as they were.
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
     * Sets the my-bids empty text each time before showing the message.
     */
    private void showResultError() {
        noDataPresent.setText(getString(R.string.no_my_bids_items));
        noDataPresent.setVisibility(View.VISIBLE);

    }

    private void hideResultError() {

        noDataPresent.setVisibility(View.GONE);

    }

    /**
     * Every selection of this page reloads the whole list from the server.
     */
    @Override
    public void onAuctionFragmentSelected() {
        super.onAuctionFragmentSelected();
        fetchAuctionItems();
    }

    /**
     * position indexes mAuctionResult, so a value outside it throws from List.get; the detail
     * screen gets this fragment's auctionID.
     */
    @Override
    public void onItemClicked(int position) {
        AuctionItem product = mAuctionResult.get(position);
        if (product != null) {
            ViewUtils.intentForAuctionDetail(getContext(), product.item_id, mProductTypeString, mPriceMode, auctionID);
        }
    }

    /**
     * Pager pages: 0 is my bids, 1 latest bids, 2 no bids; NoBidsFragment uses the same mapping.
     */
    @Override
    public void onClick(View view) {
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
     * Example: a "message" with auction_id "42", auction_item_id "7", current_bid "150" and
     * current_highest_bidder "9", with this.auctionID 42, item 7 at index 2 and user id 9, sets
     * that item's current_bid to "150", bid_status to "highest" and user_bid_last_updated, and row
     * 2 animates if on screen. Other events, or other auctions, are ignored.
     */
    @Override
    void onAuctionEvent(String eventName, Object... args) {
        if (TextUtils.equals(eventName, "message")) {
            if (args.length > 0) {
                Log.d("args", args.toString());
                // A first argument that is not a JSONObject throws ClassCastException, which the
                // JSONException handler does not catch.
                JSONObject data = (JSONObject) args[0];
                try {
                    // This local shadows the field, which is why the comparison below reads
                    // this.auctionID.
                    String auctionID = data.getString("auction_id");
                    String productID = data.getString("auction_item_id");
                    String bidAmount = data.getString("current_bid");
                    // The value is discarded, but getString still throws when a key is absent, so
                    // a message lacking any of these seven keys changes nothing.
                    data.getString("total_bids");
                    String lastBidUpdated = data.getString("current_bid_last_updated");
                    String currentBidder = data.getString("current_highest_bidder");
                    data.getString("previous_highest_bidder");
                    AuctionItem mAuctionItem;
                    int poisiton = -1;
                    // Compared as strings: "42" matches auctionID 42 but "042" does not.
                    if (TextUtils.equals(auctionID, String.valueOf(this.auctionID))) {
                        mAuctionItem = null;
                        for (int i = 0; i < mAuctionResult.size(); i++) {
                            AuctionItem mAuctionItemRes = mAuctionResult.get(i);
                            // Linear search; the first item whose item_id prints equal to the
                            // message's id wins.
                            if (productID.equals(String.valueOf(mAuctionItemRes.item_id))) {
                                mAuctionItem = mAuctionItemRes;
                                poisiton = i;
                                break;
                            }
                        }
                        // Messages for items not in the current list have no effect here.
                        if (mAuctionItem == null) {
                            return;
                        }
                        mAuctionItem.current_bid = bidAmount;
                        // The timestamp goes to user_bid_last_updated when this user leads and to
                        // current_bid_last_updated otherwise.
                        if (currentBidder.equals(String.valueOf(SignedUser.getUser().getUserId()))) {
                            mAuctionItem.bid_status = "highest";
                            mAuctionItem.user_bid_last_updated = lastBidUpdated;
                        } else {
                            mAuctionItem.bid_status = "outbid";
                            mAuctionItem.current_bid_last_updated = lastBidUpdated;
                        }
                        if (poisiton > -1) {
                            // findViewHolderForAdapterPosition returns null for rows not currently
                            // laid out; those are rebound through notifyItemChanged, while
                            // on-screen rows are animated in place.
                            BidResultAdapter.ViewHolder vh = (BidResultAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(poisiton);
                            if (vh != null) {
                                vh.animatePrice(mAuctionItem.current_bid);
                                vh.updateLayoutOnBasisOfBidStatus(mAuctionItem, "my_bids");
                            } else {
                                mAdapter.notifyItemChanged(poisiton);
                            }
                        }

                    }
                } catch (JSONException e) {

                    // A missing key ends here before any item field has been changed.
                    e.printStackTrace();
                }

            }

        }
    }

}
