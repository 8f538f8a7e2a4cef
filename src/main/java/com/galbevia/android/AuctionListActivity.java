/*
 * Loads the auction list when the screen is created, and again when it is brought forward with a
 * reset request. The list is then flattened into one sequence of typed rows for the adapter to
 * draw. mAuctionViews is shared with the adapter, so it is rebuilt in place and the adapter is
 * only notified. A tap maps the row's position back to its auction and opens the main screen with
 * that auction's id, socket room and bids flag.
 */
package com.galbevia.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.adapters.AuctionListResultAdapter;
import com.galbevia.android.models.AuctionListResponse;
import com.galbevia.android.models.CustomAuctionView;
import com.galbevia.android.models.data.AuctionInfoItem;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * First screen of auction users: every auction, grouped as ongoing, upcoming and completed.
 * Picking one opens MainActivity on that auction, on its bids page once the auction is completed.
 */
public class AuctionListActivity extends VdbBaseActivity implements AuctionListResultAdapter.OnItemClickListener {

    private View mProgress;
    /**
     * Handed to the adapter by reference in onCreate. It must be changed in place and never
     * reassigned, or the adapter keeps drawing the old list.
     */
    private final List<CustomAuctionView> mAuctionViews = new ArrayList<>();
    private AuctionListResultAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_list);
        setupToolbar(getString(R.string.auction_list_title));
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);

        mProgress = findViewById(R.id.progress);
        RecyclerView recyclerView = findViewById(R.id.auction_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads its rows directly from mAuctionViews and reports taps back through
        // onItemClicked.
        mAdapter = new AuctionListResultAdapter(mAuctionViews, searchPreferences, mColors, this);
        recyclerView.setAdapter(mAdapter);

        getAuctionList();
    }

    /**
     * Reached again through REORDER_TO_FRONT; the "result" extra asks for a fresh list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that created the activity.
        setIntent(intent);
        if (TextUtils.equals(intent.getStringExtra("result"), getString(R.string.reset_recycler_view))) {
            getAuctionList();
        }
    }

    private void getAuctionList() {
        // The progress view is hidden again in both onResponse and onFailure, so it does not stay
        // visible once the call has ended.
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().getAuctionList().enqueue(new VDBCallback<AuctionListResponse>(this) {
            @Override
            public void onResponse(Call<AuctionListResponse> call, Response<AuctionListResponse> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                // A response that arrives after the screen is closing is dropped, so the adapter
                // is not touched on a dead activity.
                if (isFinishing() || isDestroyed()) return;
                AuctionListResponse body = response.body();
                List<AuctionInfoItem> auctions = new ArrayList<>();
                // Any nested level may be null. A missing level or an unsuccessful response leaves
                // auctions empty, which still draws the logo and three "no auctions" banners.
                if (response.isSuccessful() && body != null && body.auctionResponse != null
                        && body.auctionResponse.responseBody != null && body.auctionResponse.responseBody.response != null) {
                    auctions = body.auctionResponse.responseBody.response;
                }
                showAuctions(auctions);
            }

            @Override
            public void onFailure(Call<AuctionListResponse> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The logo row comes first, then one titled section per status; an empty section shows a
     * "no auctions" banner. Any status other than ongoing or completed counts as upcoming.
     */
    private void showAuctions(List<AuctionInfoItem> auctions) {
        List<AuctionInfoItem> ongoing = new ArrayList<>();
        List<AuctionInfoItem> upcoming = new ArrayList<>();
        List<AuctionInfoItem> completed = new ArrayList<>();
        for (AuctionInfoItem auction : auctions) {
            if (TextUtils.equals(auction.status, "ongoing")) {
                ongoing.add(auction);
            } else if (TextUtils.equals(auction.status, "completed")) {
                completed.add(auction);
            } else {
                upcoming.add(auction);
            }
        }

        // Example: one ongoing and two completed auctions give the logo, the ongoing title, one
        // item, the upcoming title, its empty banner, the completed title and two items, which is
        // eight rows.
        mAuctionViews.clear();
        mAuctionViews.add(new CustomAuctionView("vdb_jfc_logo", R.drawable.drawer_logo_vdb, null, null));
        addSection(getString(R.string.auction_list_ongoing), ongoing);
        addSection(getString(R.string.auction_list_upcoming), upcoming);
        addSection(getString(R.string.auction_list_completed), completed);
        mAdapter.notifyDataSetChanged();
    }

    private void addSection(String title, List<AuctionInfoItem> auctions) {
        mAuctionViews.add(new CustomAuctionView("text_only", 0, title, null));
        if (auctions.isEmpty()) {
            mAuctionViews.add(new CustomAuctionView("zero_items", 0, getString(R.string.auction_list_no_items), null));
        }
        for (AuctionInfoItem auction : auctions) {
            mAuctionViews.add(new CustomAuctionView("auction_item", 0, auction.name, auction));
        }
    }

    @Override
    public void onItemClicked(int position) {
        // A position outside the current rows is ignored instead of causing an
        // IndexOutOfBoundsException.
        if (position < 0 || position >= mAuctionViews.size()) return;
        AuctionInfoItem auction = mAuctionViews.get(position).getAuctionInfoItem();
        // Logo, title and banner rows carry no auction, so tapping them does nothing.
        if (auction == null) return;

        Intent intent = new Intent(this, MainActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        intent.putExtra("auction_id", auction.id);
        intent.putExtra("socket_room_name", auction.room_name);
        // This is true only when the status is exactly "completed". Ongoing, upcoming and unknown
        // statuses all send false.
        intent.putExtra("force_my_bids", TextUtils.equals(auction.status, "completed"));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
