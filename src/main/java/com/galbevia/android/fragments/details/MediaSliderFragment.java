/*
 * Pages through a list of media entries with a ViewPager that holds one MediaFragment per entry,
 * and can keep an external text widget reading "n of total". newInstance stores the list, mode,
 * start page, click listener and widget in fields for onCreateView. That method builds the adapter
 * and jumps to the start page. Only in compact mode with a widget does it also set up the counter
 * and its page-change listener. Each page reports taps through onMediaClick here, which passes
 * them on to the outer listener.
 */
package com.galbevia.android.fragments.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.AuctionItem;

import java.util.List;

/**
 * Acting as the pages' listener lets the slider relay taps from every MediaFragment to one outer
 * listener.
 */
public class MediaSliderFragment extends VdbBaseFragment implements MediaFragment.MediaClickListener {
    //region variables
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.pageIndicatorView) PageIndicatorView pageIndicatorView;

    private List<AuctionItem.Media> mediaList;
    boolean isCompactMode;
    /**
     * Zero-based index of the page shown first; it is also the base of the first counter text.
     */
    int initialPosition;
    private MediaFragment.MediaClickListener mediaClickListener;
    /**
     * Page-number widget owned by this instance; null when none was passed in.
     */
    private VdbTextWidget mMediaPageNumberWidget;
    //endregion

    public MediaSliderFragment() {
        // Required empty public constructor
    }

    public static MediaSliderFragment newInstance(List<AuctionItem.Media> mediaList,
                                                  boolean isCompactMode, MediaFragment.MediaClickListener mediaClickListener,
                                                  int initialPosition, VdbTextWidget mPageIndicatorNumber) {
        Bundle args = new Bundle();

        MediaSliderFragment fragment = new MediaSliderFragment();
        fragment.mediaList = mediaList;
        fragment.isCompactMode = isCompactMode;
        fragment.mediaClickListener = mediaClickListener;
        fragment.initialPosition = initialPosition;
        fragment.setArguments(args);
        // A null widget leaves this instance without a page counter.
        if (mPageIndicatorNumber != null)
            fragment.mMediaPageNumberWidget = mPageIndicatorNumber;
        return fragment;
    }

    //region MediaClickListener Implementation
    @Override
    public void onMediaClick(int position) {
        // With no outer listener, a tap is dropped.
        if (mediaClickListener != null)
            mediaClickListener.onMediaClick(position);
    }
    //endregion

    //region Life Cycle Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_slider, container, false);
        ButterKnife.bind(this, view);
        // Pages live in the child fragment manager, so they belong to this slider.
        MediaPagerAdapter mediaPagerAdapter = new MediaPagerAdapter(getChildFragmentManager(), mediaList);
        viewPager.setAdapter(mediaPagerAdapter);
        viewPager.setOffscreenPageLimit(10); // keep up to 10 neighbouring pages loaded
        // Called after setAdapter so the index is applied to the adapter's pages.
        viewPager.setCurrentItem(initialPosition);

        if (isCompactMode && mMediaPageNumberWidget != null) {
            // setOnPageChangeListener keeps a single listener and replaces any set before.
            viewPager.setOnPageChangeListener(pageChangeListener);

            // Lists of zero or one item hide the counter; without a widget there is no counter.
            if (mediaList == null || mediaList.size() == 0 || mediaList.size() == 1)
                mMediaPageNumberWidget.setVisibility(View.GONE);
            else {
                // The counter starts at the current page; e.g. initialPosition 1 with 3 items reads
                // "2 of 3".
                String pageNumberText = String.format("%s of %s", String.valueOf(viewPager.getCurrentItem() + 1), String.valueOf(mediaList.size()));
                mMediaPageNumberWidget.setText(pageNumberText);
                mMediaPageNumberWidget.setVisibility(View.VISIBLE);
            }
        }
        setCustomSettings();
        return view;
    }

    private void setCustomSettings() {
        // Only compact mode paints the carousel background; the indicator colors apply in both
        // modes.
        if (isCompactMode)
            viewPager.setBackgroundColor(mColors.global_carousel_bg_color);
        pageIndicatorView.setSelectedColor(mColors.global_main_bg_icon_color);
        pageIndicatorView.setUnselectedColor(mColors.global_carousel_bg_icon_color);
        pageIndicatorView.setScaleFactor(0.7f);
    }
    //endregion

    //region Inner Classes
    class MediaPagerAdapter extends FragmentPagerAdapter {

        /**
         * The same list reference as the slider's, not a copy.
         */
        List<AuctionItem.Media> mediaList;

        public MediaPagerAdapter(FragmentManager fm, List<AuctionItem.Media> mediaList) {
            // With this behavior, only the visible page reaches the resumed state; the other
            // loaded pages stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.mediaList = mediaList;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own index and this slider as listener, so a tap reports the index
            // in mediaList.
            return MediaFragment.newInstance(mediaList.get(position), isCompactMode, position, MediaSliderFragment.this);
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of an exception.
            return mediaList == null ? 0 : mediaList.size();
        }

    }
    //endregion

    //region Listeners
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // update page indicator text
            if (mMediaPageNumberWidget != null && mediaList != null && mediaList.size() > 0) {
                // Positions are zero-based; selecting position 3 with 5 items shows "4 of 5".
                String pageNumberText = String.format("%s of %s", String.valueOf(position + 1), String.valueOf(mediaList.size()));
                mMediaPageNumberWidget.setText(pageNumberText);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    //endregion
}
