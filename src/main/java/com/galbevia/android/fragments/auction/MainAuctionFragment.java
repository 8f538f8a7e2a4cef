/*
 * Hosts the three bid-list pages of one auction in a pager and relays their results to the
 * enclosing AuctionResultParentFragment. Construction arguments go into the bundle, are restored
 * in onCreate and are passed to each child page built in getFragments. A page's
 * onAuctionFragmentSelected runs, so it loads its data, in three cases: when the pager selects it,
 * when this fragment is itself selected, and on resume if the parent reports position 1. Children
 * report their counts and end times back through setToolbarTitle and setCountDownTimer.
 */
package com.galbevia.android.fragments.auction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbevia.android.R;
import com.galbevia.android.adapters.FragmentViewPagerAdapter;
import com.galbevia.android.controllers.VdbCustomViewPager;
import com.galbevia.android.fragments.AuctionResultParentFragment;
import com.galbevia.android.fragments.VdbBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainAuctionFragment extends VdbBaseFragment implements View.OnClickListener {

    private int auctionItemId;
    private boolean forceMyBid;
    private String socketRoomName;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private AuctionResultParentFragment mParent;
    private String auctionEndDate;

    public static final int ORG_ID = 11;

    /**
     * Keys for the bid-list type; LatestBidsFragment passes LATEST_BID in its bids request.
     */
    public static final String MY_BID = "my_bid";
    public static final String LATEST_BID = "latest_bid";
    public static final String NO_BID = "no_bid";

    public VdbCustomViewPager mViewPager;

    public MainAuctionFragment() {
    }

    public MainAuctionFragment(int auctionId, boolean forceMyBid, String socketRoomName) {
        this.auctionItemId = auctionId;
        this.forceMyBid = forceMyBid;
        this.socketRoomName = socketRoomName;
        Bundle args = new Bundle();
        args.putInt("auction_id", auctionId);
        args.putBoolean("force_my_bids", forceMyBid);
        args.putString("socket_room_name", socketRoomName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments outlive a recreation by the system, which goes through the empty
        // constructor.
        if (getArguments() != null) {
            auctionItemId = getArguments().getInt("auction_id");
            forceMyBid = getArguments().getBoolean("force_my_bids");
            socketRoomName = getArguments().getString("socket_room_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_auction, container, false);
        // The enclosing fragment must be an AuctionResultParentFragment, because the toolbar and
        // countdown relays call it.
        mParent = (AuctionResultParentFragment) getParentFragment();

        mViewPager = view.findViewById(R.id.viewpager);
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), getFragments());
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        // Keeps one page alive on each side of the current one, so while page 1 is shown all three
        // pages exist.
        mViewPager.setOffscreenPageLimit(1);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Tells the newly selected page to load, whether the change came from a swipe or from
            // a child's button calling setCurrentItem.
            @Override
            public void onPageSelected(int currentPosition) {
                ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(currentPosition)).onAuctionFragmentSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(0);
        return view;
    }

    /**
     * This order fixes the page positions that LatestBidsFragment.onClick relies on: 0 my bids, 1
     * latest bids, 2 no bids.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        Fragment myBidFragment = new MyBidsFragment(auctionItemId, forceMyBid, socketRoomName);
        Fragment latestBidFragment = new LatestBidsFragment(auctionItemId, socketRoomName);
        Fragment noBidFragment = new NoBidsFragment(auctionItemId, socketRoomName);
        fragments.add(myBidFragment);
        fragments.add(latestBidFragment);
        fragments.add(noBidFragment);

        return fragments;
    }


    /**
     * mParent is only set in onCreateView, so both relays need this fragment's view to have been
     * created.
     */
    public void setToolbarTitle(int total_auction_items) {
        mParent.setToolbarTitle(total_auction_items);
    }

    public void setCountDownTimer(String endTime) {
        mParent.setCountDownTimer(endTime);
    }

    @Override
    public void onAuctionFragmentSelected() {
        super.onAuctionFragmentSelected();
        if(mViewPager != null) {
            // Posting runs the lookup later on the view's message queue, after pending work such
            // as layout, and then asks the current page to load.
            mViewPager.post(() -> {
                int currentPosition = mViewPager.getCurrentItem();
                ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(currentPosition)).onAuctionFragmentSelected();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mParent != null) {
            // Resuming reloads the current page only when the enclosing fragment reports its own
            // pager at position 1.
            if (mParent.getViewPagerPosition() == 1) {
                if (mViewPager != null) {
                    mViewPager.post(() -> {
                        int currentPosition = mViewPager.getCurrentItem();
                        ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(currentPosition)).onAuctionFragmentSelected();
                    });
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

    }
}
