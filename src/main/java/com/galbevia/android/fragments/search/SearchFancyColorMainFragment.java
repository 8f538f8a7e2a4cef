/*
 * Hosts three child search filters (fancy color, overtone and intensity) as pages 0, 1 and 2 of a
 * view pager, with three header buttons that select those pages. Each child receives the enclosing
 * SearchMainFragment as its param listener. Page changes, and this fragment's own
 * onFragmentSelected, forward onFragmentSelected to the current page so it can refresh its state.
 * The overtone button is shown only when the menu's fancy header items include an overtone entry.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbevia.android.R;
import com.galbevia.android.adapters.FragmentViewPagerAdapter;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomViewPager;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.CustomMenu;

import java.util.ArrayList;
import java.util.List;

public class SearchFancyColorMainFragment extends SearchFragmentBase implements View.OnClickListener {

    private VdbCustomViewPager mViewPager;
    private SearchMainFragment mParent;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private VdbButtonWidget mOvertoneButton, mIntensityButton, mFancyColorButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_fancy_color_main, container, false);
        // The grandparent fragment must be a SearchMainFragment or this cast throws. mParent has
        // to be set before getFragments() runs, because it is handed to every child there.
        mParent = (SearchMainFragment) getParentFragment().getParentFragment();
        mViewPager = (VdbCustomViewPager) view.findViewById(R.id.viewpager);
        mFancyColorButton = (VdbButtonWidget) view.findViewById(R.id.inner_fancy_button);
        mOvertoneButton = (VdbButtonWidget) view.findViewById(R.id.inner_overtone_button);
        mIntensityButton = (VdbButtonWidget) view.findViewById(R.id.inner_intensity_button);

        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
                getFragments());
        mViewPager.setAdapter(mFragmentViewPagerAdapter);

        // The overtone button is made visible on a name match, ignoring case. With no match or no
        // header items, it keeps the visibility it has in the layout.
        if (mCustomMenu.FancyHeaderItems != null) {
            ArrayList<CustomMenu.MenuItem> list = mCustomMenu.FancyHeaderItems.getMenuItems();
            for (CustomMenu.MenuItem item : list) {
                if (item.getName().equalsIgnoreCase(getString(R.string.overtone))) {
                    mOvertoneButton.setVisibility(View.VISIBLE);
                }
            }
        }

        mFancyColorButton.setOnClickListener(this);
        mOvertoneButton.setOnClickListener(this);
        mIntensityButton.setOnClickListener(this);

        // With three pages and a limit of 2 on each side, every page stays within range of the
        // current one, so all three child fragments stay created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(position)).onFragmentSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs onClick for the fancy button, which marks it selected and moves to page 0, so the
        // header and the pager start out consistent.
        mFancyColorButton.performClick();

        return view;
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // mViewPager is null until onCreateView has run, and then there is no page to forward to.
        if (mViewPager != null) {
            ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(mViewPager.getCurrentItem())).onFragmentSelected();
        }
    }

    /**
     * The order of this list defines the page indices that onClick uses: 0 is fancy color, 1 is
     * overtone and 2 is intensity.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();
        SearchFragmentBase searchFancyButtonFragment = new SearchFancyColorChildFragment();
        SearchFragmentBase searchOvertoneFragment = new SearchOvertoneFragment();
        SearchFragmentBase searchIntensityFragment = new SearchIntensityFragment();
        searchFancyButtonFragment.setParamListener(mParent);
        searchIntensityFragment.setParamListener(mParent);
        searchOvertoneFragment.setParamListener(mParent);
        fList.add(searchFancyButtonFragment);
        fList.add(searchOvertoneFragment);
        fList.add(searchIntensityFragment);
        return fList;
    }

    /**
     * Each case selects one button and deselects the other two, then moves the pager. A page
     * change then reaches the child through the onPageSelected listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_fancy_button:
                mFancyColorButton.setSelected(true);
                mIntensityButton.setSelected(false);
                mOvertoneButton.setSelected(false);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.inner_overtone_button:
                mFancyColorButton.setSelected(false);
                mIntensityButton.setSelected(false);
                mOvertoneButton.setSelected(true);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.inner_intensity_button:
                mFancyColorButton.setSelected(false);
                mIntensityButton.setSelected(true);
                mOvertoneButton.setSelected(false);
                mViewPager.setCurrentItem(2);
                break;
        }
    }

}
