/*
 * Hosts a two-page ViewPager for lab-grown color search. Page 0 is
 * SearchColorChildLabgrownFragment and page 1 is SearchFancyColorMainFragment, and both report
 * parameter changes to the parent SearchMainFragment. The BigSwitch flips between the pages and
 * sets the matching toolbar title, and each page selection calls the new page's onFragmentSelected
 * so it can reload its state from the shared search params. Custom menu settings decide whether
 * the switch container is shown.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.controllers.VdbCustomViewPager;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchColorMainLabgrownFragment extends SearchFragmentBase {

    View rootView;

    @BindView(R.id.viewpager)
    public VdbCustomViewPager pager;

    @BindView(R.id.colors_button)
    public FrameLayout mColorButtonLayout;

    @BindView(R.id.carat_switch)
    public BigSwitch mSwitch;

    private SearchMainFragment mParent;

    BaseFragmentPagerAdapter pageAdapter;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.fragment_search_color_main, container, false);
        ButterKnife.bind(this, rootView);

        // The parent must be a SearchMainFragment or the cast throws. It is read before
        // getFragments because both child pages get it as their listener.
        mParent = (SearchMainFragment) getParentFragment();
        initButtons();
        setCustomMenu();

        List<Fragment> fragments = getFragments();

        pageAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);

        pager.setAdapter(pageAdapter);

        // Moving the pager from the switch also fires onPageSelected, so the page shown refreshes
        // whether it was reached by swiping or by the switch.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The cast requires every page held by the adapter to be a VdbBaseFragment.
                VdbBaseFragment fragment = (VdbBaseFragment)pageAdapter.getItem(position);
                fragment.onFragmentSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return rootView;
    }

    private void initButtons() {
        // Checked selects the fancy page at index 1; unchecked selects the lab-grown color page at
        // index 0.
        mSwitch.setOnCheckListener(checked -> {
            if (checked) {
                pager.setCurrentItem(1);
                updateToolbarTitle(R.string.fancy);
            } else {
                pager.setCurrentItem(0);
                updateToolbarTitle(R.string.color);
            }
        });
        // The switch starts off, matching page 0, which the pager shows first.
        mSwitch.setActivated(false);
    }

    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        SearchFragmentBase colorFragment = new SearchColorChildLabgrownFragment();
        SearchFragmentBase fancyColorFragment = new SearchFancyColorMainFragment();

        colorFragment.setParamListener(mParent);
        fancyColorFragment.setParamListener(mParent);

        fragments.add(colorFragment);
        fragments.add(fancyColorFragment);

        updateToolbarTitle(R.string.color);
        return fragments;
    }

    /**
     * Leaves the parent's title unchanged while this fragment isn't visible.
     */
    private void updateToolbarTitle(int resource) {
        if (isVisible())
            mParent.updateToolBarTitle(resource);
    }

    private void setCustomMenu() {
        // With no hideColorSwitch entry the switch is always shown; otherwise a true result from
        // ViewUtils.getItemVisibility hides it.
        CustomMenu.SearchItem hideColorSwitch = mCustomMenu.hideColorSwitch;

        if (hideColorSwitch == null) {
            mColorButtonLayout.setVisibility(View.VISIBLE);
        } else {
            int visibility = ViewUtils
                    .getItemVisibility(searchPreferences, hideColorSwitch, mPriceMode)
                    ? View.GONE
                    : View.VISIBLE;

            mColorButtonLayout.setVisibility(visibility);
        }
    }
}
