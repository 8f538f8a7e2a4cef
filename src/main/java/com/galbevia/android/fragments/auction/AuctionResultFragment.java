/*
 * Shows one auction's items in a two-column grid and keeps their prices current from socket
 * messages. A fetch reads the filter selection from the parent AuctionResultParentFragment's
 * filters fragment and turns it into filter[...] query parameters. It then calls getAuctionItems
 * and refills the list behind the adapter, running on resume when the parent's pager is on page 0
 * and whenever the parent reports this page as selected. Each successful non-empty fetch restarts
 * the socket so the room is joined again, and later "message" events update the bid of the
 * matching item in that list.
 */
package com.galbevia.android.fragments.auction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.adapters.AuctionResultAdapter;
import com.galbevia.android.adapters.OnAuctionItemClickedListener;
import com.galbevia.android.controllers.InfiniteScrollListener;
import com.galbevia.android.fragments.AuctionResultParentFragment;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.AuctionItemResult;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.data.AuctionFilter;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.ProxyRetrofitQueryMap;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AuctionResultFragment extends AuctionBaseFragment implements OnAuctionItemClickedListener {
    public static final String SORT = "sort";
    /**
     * Filter key whose values are sent with their spaces and letter case kept; values under all
     * other keys are lower-cased with spaces turned into underscores.
     */
    public static final String CATEGORY = "category";
    @BindView(R.id.result_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.search_result_progress)
    View mProgress;
    /**
     * Used as the request path id and to ignore socket messages that belong to other auctions.
     */
    private int auctionID;
    /**
     * The list handed to the adapter; fetches clear and refill this same instance and then notify
     * the adapter.
     */
    private List<AuctionItem> mAuctionResult = new ArrayList<>();
    private int mDiamondsCounter;
    private InfiniteScrollListener mScrollListener;
    private RecyclerView.Adapter mAdapter;
    private boolean forceMyBid;
    private android.view.View mRootView;
    private GridLayoutManager mGridLayouManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private AuctionResultParentFragment mParent;
    private int mTotalAuctionItems;
    /**
     * Read when the adapter is built, and set from each response that includes the auction, which
     * also restarts the parent's countdown.
     */
    private String auctionEndDate;

    public AuctionResultFragment() {
        // Required empty public constructor
    }


    /**
     * The values also go into the arguments, which onCreate reads back when the system recreates
     * the fragment through the empty constructor.
     */
    public AuctionResultFragment(int auctionID, boolean forceMyBid, String socketAuctionRoomName) {
        this.auctionID = auctionID;
        this.forceMyBid = forceMyBid;
        this.socketRoomName = socketAuctionRoomName;
        Bundle args = new Bundle();
        args.putInt("auction_id", auctionID);
        args.putString("socket_room_name", socketAuctionRoomName);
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
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_auction_result, container, false);
        ButterKnife.bind(this, mRootView);
        // The parent must be an AuctionResultParentFragment; fetching, toolbar titles and the
        // countdown all go through it.
        mParent = (AuctionResultParentFragment) getParentFragment();

        mRecyclerView.setHasFixedSize(true);
        mGridLayouManager = new GridLayoutManager(getActivity(), 2);
        initResultView();

        return mRootView;
    }


    private void initResultView() {
        // Set the layout for the RecyclerView
        mLayoutManager = mGridLayouManager;
        // InfiniteScrollListener below takes a GridLayoutManager, so the layout manager must stay
        // a grid.
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new AuctionResultAdapter(searchPreferences, mAuctionResult, getActivity(), this, mProductTypeString, mColors, mPriceMode, checkPublicUser(), auctionEndDate);
        mRecyclerView.setAdapter(mAdapter);

        // Reaching the end of the page loads nothing more
        mScrollListener = new InfiniteScrollListener((GridLayoutManager) mLayoutManager);
        mScrollListener.setListener(() -> {
        });
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onAuctionItemClicked(AuctionItem item, int position) {
        // A null item is ignored; otherwise the detail screen opens with this fragment's price
        // mode and auction id.
        if (item != null) {
            ViewUtils.intentForAuctionDetail(getContext(), item.item_id, mProductTypeString, mPriceMode,
                    auctionID);
        }
    }


    public void fetchAuctionItems() {
        // Needs onCreateView to have run, since mParent is set there.
        fetchAuctionItems(mParent.mFiltersFragment.selectedFiltersMap, mParent.mFiltersFragment.getFilters());
    }

    public void fetchAuctionItems(HashMap<String, ArrayList<String>> selectedFiltersMap, ArrayList<AuctionFilter> filters) {
        // Clearing first means the grid shows nothing while loading and stays empty if the request
        // fails.
        mAuctionResult.clear();
        mAdapter.notifyDataSetChanged();
        if (isVisible()) {
            mParent.setToolbarTitle(0);
        }
        showProgress();

        // With a null selection map the request carries no filter parameters.
        ProxyRetrofitQueryMap proxy = new ProxyRetrofitQueryMap(new HashMap<>());
        // add filter here
        if (selectedFiltersMap!= null) {
            for (Map.Entry<String, ArrayList<String>>  entry: selectedFiltersMap.entrySet()){
                ArrayList<String> values = entry.getValue();
                ArrayList<String> valuesClear = new ArrayList<>();
                // Worked case, with getCurrencySymbol(1) returning "$": key "price" with value "
                // $1,234.50 " trims to "$1,234.50", loses the symbol and commas to give "1234.50",
                // and is unchanged by lower-casing; key "shape" with "Cushion Brilliant" becomes
                // "cushion_brilliant"; under CATEGORY "Loose Diamonds" is kept as is. Commas are
                // removed only when the symbol was present, and null values become empty strings.
                for (String value: values) {
                    if (value != null) {
                        // replace the price converted $123,456.78 to 123456.78
                        value = value.trim();
                        if (value.contains(SignedUser.getCurrencySymbol(1))) {
                            value = value.replace(SignedUser.getCurrencySymbol(1), "");
                            value = value.replace(",", "");
                        }
                        if (!TextUtils.equals(entry.getKey(), CATEGORY)) {
                            value = value.replace(" ", "_");
                        }
                    } else {
                        value = "";
                    }
                    if (TextUtils.equals(entry.getKey(), CATEGORY)) {
                        valuesClear.add(value);
                    } else {
                        valuesClear.add(value.toLowerCase());
                    }

                }
                // The key must equal a filter's lower-cased name to be sent, so keys without a
                // matching filter are dropped; "radio" filters use the single form filter[key],
                // all others the array form filter[key][], and filters must be non-null whenever
                // the map is.
                for (AuctionFilter auctionFilter: filters) {
                    if (auctionFilter.getName().toLowerCase().equals(entry.getKey())) {
                        if (auctionFilter.getType().equals("radio")) {
                            proxy.put("filter[" + entry.getKey() + "]", valuesClear);
                        } else {
                            proxy.put("filter[" + entry.getKey() + "][]", valuesClear);
                        }
                    }
                }

            }
        }


        // VDBCallback's own handling runs first in both callbacks, and the progress view is hidden
        // afterwards.
        Api.getService().getAuctionItems(auctionID, proxy).enqueue(new VDBCallback<AuctionItemResult>(getActivity()) {
            @Override
            public void onResponse(Call<AuctionItemResult> call, Response<AuctionItemResult> response) {
                super.onResponse(call, response);
                hideProgress();
                // On an HTTP error the list stays cleared from the start of the fetch.
                if (!response.isSuccessful()) {
                    showResultError();
                    return;
                }
                List<AuctionItem> results = new ArrayList<>();
                try {
                    // Results and end date are taken only when both wrapper levels are present;
                    // otherwise the list stays empty. A null list is taken as empty too, and a
                    // missing auction leaves the end date and countdown as they were.
                    if (response.body().auctionItemResponse != null && response.body().auctionItemResponse.responseBody!= null) {
                        if (response.body().auctionItemResponse.responseBody.response != null) {
                            results = response.body().auctionItemResponse.responseBody.response;
                        }
                        if (response.body().auctionItemResponse.responseBody.auction != null) {
                            auctionEndDate = response.body().auctionItemResponse.responseBody.auction.end_time;
                            mParent.setCountDownTimer(auctionEndDate);
                        }
                    }
                } catch (NullPointerException e) {
                    // incomplete response, treat it as empty
                    results = new ArrayList<>();
                }

                mTotalAuctionItems = results.size();
                // Results replace the list, the scroll listener is reset for the new content, and
                // the socket is disconnected and reconnected so its connect listener emits the
                // room name again.
                if (mTotalAuctionItems > 0) {
                    mAuctionResult.clear();
                    mAuctionResult.addAll(results);
                    mScrollListener.reset();
                    mDiamondsCounter += results.size();
                    mAdapter.notifyDataSetChanged();
                    if (mSocket != null) {
                        mSocket.disconnect();
                        mSocket.connect();
                    }

                } else {
                    // Without an activity the fragment is gone, so the toolbar update below is
                    // skipped as well.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    hideProgress();
                    showResultError();
                }

                // The count goes to the toolbar only while this page is visible and the parent's
                // auction switch is not activated.
                if (isVisible() && !mParent.mAuctionSwitch.mIsActivated) {
                    mParent.setToolbarTitle(mTotalAuctionItems);
                }

            }

            @Override
            public void onFailure(Call<AuctionItemResult> call, Throwable t) {
                super.onFailure(call, t);
                // A failed call leaves the list empty from the clear at the start.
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

    private void showResultError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
    }


    @Override
    public void onAuctionFragmentSelected() {
        super.onAuctionFragmentSelected();
        fetchAuctionItems();
    }

    @Override
    void onAuctionEvent(String event, Object... args) {
        if (TextUtils.equals(event, "message")) {
            if (args.length > 0) {

                try {
                    JSONObject object = (JSONObject) args[0];
                    String jfcAuctionId = object.getString("auction_id");
                    String jfcAuctionItemId = object.getString("auction_item_id");
                    String jfcCurrentBid = object.getString("current_bid");
                    String jfcTotalBid = object.getString("total_bids");
                    String jfcCurrentBidTime = object.getString("current_bid_last_updated");
                    String jfcCurrentBidder = object.getString("current_highest_bidder");
                    String jfcPreviousBidder = object.getString("previous_highest_bidder");

                    // The id is compared as text, so auctionID 42 matches only the string "42".
                    if (TextUtils.equals(jfcAuctionId, String.valueOf(auctionID))) {
                        AuctionItem item = null;
                        int position = -1;
                        // Linear search in which the first item whose item_id matches as text is
                        // updated; an unknown id ends the handler.
                        for (int i = 0; i < mAuctionResult.size() ; i++) {
                            AuctionItem listItem = mAuctionResult.get(i);
                            if (jfcAuctionItemId.equals(String.valueOf(listItem.item_id))) {
                                item = listItem;
                                position = i;
                                break;
                            }
                        }
                        if (item == null) {
                            return;
                        }
                        // Writing into the model means a later rebind also shows the new bid.
                        item.current_bid = jfcCurrentBid;
                        // refresh this position if visible
                        if (position > -1) {
                            AuctionResultAdapter.ViewHolder holder = (AuctionResultAdapter.ViewHolder) mRecyclerView
                                    .findViewHolderForAdapterPosition(position);
                            // A visible row animates in place: when FloatUtils.getLongValue gives
                            // 0 for the current bid, the starting bid is shown, and a parse
                            // failure falls back to the current bid. A row off screen is only
                            // marked changed, so it rebinds when shown.
                            if (holder != null) {
                                try {
                                    if (FloatUtils.getLongValue(item.current_bid) == 0) {
                                        holder.animatePrice(item.starting_bid);
                                    } else {
                                        holder.animatePrice(item.current_bid);
                                    }
                                } catch (Exception ex){
                                    holder.animatePrice(item.current_bid);
                                }
                            } else {
                                mAdapter.notifyItemChanged(position);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 0 fetches on resume; other pages wait for onAuctionFragmentSelected.
        if (mParent != null && mParent.getViewPagerPosition() == 0) {
            fetchAuctionItems();
        }
    }
}
