/*
 * Opens a single auction's bid lists on a screen of their own. The caller builds the intent with
 * createIntent, which stores the auction id, the socket room name and the product values. onCreate
 * reads those extras back and hands them to the auction result fragment.
 */
package com.galbevia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.galbevia.android.fragments.AuctionResultParentFragment;
import com.galbevia.android.utils.ViewUtils;

/**
 * Shows one auction's bid lists on their own screen. The auction result fragment is opened with
 * its bids page forced, so it starts on "My bids".
 */
public class MyBidsActivity extends VdbBaseActivity {

    /**
     * The extra keys written here must match the ones onCreate reads; the product type and price
     * mode are stored through ViewUtils.
     */
    public static Intent createIntent(Context context, int auctionId, String productType, int priceMode, String socketRoomName) {
        Intent intent = new Intent(context, MyBidsActivity.class);
        ViewUtils.setProductValues(intent, productType, priceMode);
        intent.putExtra("auction_id", auctionId);
        intent.putExtra("socket_room_name", socketRoomName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bids);
        setupToolbar(getString(R.string.my_bids_title));

        // A missing auction id is read as 0.
        int auctionId = getIntent().getIntExtra("auction_id", 0);
        String socketRoomName = getIntent().getStringExtra("socket_room_name");
        // Replaced, not added, so a recreated activity ends up with one fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AuctionResultParentFragment.newInstance(auctionId, true, socketRoomName))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
