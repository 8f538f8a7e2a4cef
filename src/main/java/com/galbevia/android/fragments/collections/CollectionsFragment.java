/*
 * Shows two tabbed pages in a ViewPager: a loved-items page at position 0 and a collections page
 * at position 1, with tab titles kept in a parallel list read by page position. Selecting a page
 * changes the activity toolbar title and shows the add menu item only on position 1.
 * onCreateOptionsMenu runs after the view exists, then restyles the tabs and wires the add action
 * view, so both the action-view click and onOptionsItemSelected open CollectionsTabFragment's add
 * dialog. Price mode reaches every page through refreshPages, or through updateTabs, which the
 * collections page calls back.
 */
package com.galbevia.android.fragments.collections;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galbevia.android.R;
import com.galbevia.android.adapters.PriceModeListener;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionsFragment extends VdbBaseFragment implements OnUpdateTabsListener {
    private CollectionsPageAdapter adapter;
    /**
     * The order here fixes page positions: index 0 is the loved page and index 1 the collections
     * page, and onPageSelected, the add handlers and setCustomSettings all depend on that.
     */
    private List<Fragment> mPages;
    /**
     * Matched to mPages by index, because getPageTitle and getTabView read it by position, so both
     * lists must keep the same size and order.
     */
    private List<String> mTitles;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onPageSelected checks it.
     */
    private MenuItem mMenuItem;
    private SearchFragmentBase.ToolbarIconsVisibilityListener toolbarIconsVisibilityListener;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Requires the host activity's layout to contain R.id.toolbar with a toolbar_title child.
        // The title starts as favorites because page 0 is shown first.
        TextView activityToolBarTitle = ((Toolbar) getActivity().findViewById(R.id.toolbar)).findViewById(R.id.toolbar_title);
        activityToolBarTitle.setText(R.string.favorites_title);

        View rootView = inflater.inflate(R.layout.fragment_collections, container, false);
        ViewPager vPager = rootView.findViewById(R.id.collections_view_pager);

        mPages = new ArrayList<>();
        mPages.add(new LovedTabFragment());
        // Passes this fragment as the listener, so the collections page can call updateTabs after
        // a delete.
        mPages.add(CollectionsTabFragment.newInstance(this));

        adapter = new CollectionsPageAdapter(getChildFragmentManager());
        vPager.setAdapter(adapter);

        // Must be filled before tabLayout.setupWithViewPager below, which builds the tab labels
        // from getPageTitle.
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.love_tab_title));
        mTitles.add(getString(R.string.collections_tab_title));

        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting position 1 shows the add item and selecting position 0
                // hides it.
                if (mMenuItem != null) {
                    mMenuItem.setVisible(position == 1);
                }
                // Skips the title change while no activity is attached.
                if (getActivity() != null) {
                    if (position == 0) {
                        activityToolBarTitle.setText(R.string.favorites_title);
                    } else if (position == 1) {
                        activityToolBarTitle.setText(R.string.collections_title);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(vPager);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // ToolbarIconsVisibilityListener.
        toolbarIconsVisibilityListener = (SearchFragmentBase.ToolbarIconsVisibilityListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        toolbarIconsVisibilityListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks the host to update its toolbar icons only when attached and currently visible.
        if (toolbarIconsVisibilityListener != null && isVisible()) {
            toolbarIconsVisibilityListener.setToolbarIconsVisibility();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called from onCreateOptionsMenu, after onCreateView, so tabLayout, adapter, getView() and
     * mMenuItem are already set. It swaps each tab for a button view, removes tab padding, adds
     * 2dp side margins and turns the add item into a custom action view.
     */
    private void setCustomSettings () {
        getView().findViewById(R.id.separator).setVisibility(View.GONE);
        tabLayout.getTabAt(0).setCustomView(adapter.getTabView(0));
        tabLayout.getTabAt(1).setCustomView(adapter.getTabView(1));
        // Depends on the TabLayout's first child being the strip that holds one view per tab.
        ViewGroup slidingTabStrip = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0));
        int tabCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = slidingTabStrip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
        }
        // A second pass over the same strip children sets the margins. requestLayout makes the new
        // margins apply.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(ViewUtils.parseDpValues(2), 0, ViewUtils.parseDpValues(2), 0);
            tab.requestLayout();
        }

        // An action view takes the item's clicks, so its button gets its own listener below, which
        // does the same as onOptionsItemSelected.
        mMenuItem.setActionView(R.layout.action_add);

        View view = mMenuItem.getActionView();
        View myAddButton = view.findViewById(R.id.save_search_button);

        myAddButton.setOnClickListener(v -> {
            // Checks that the size is above 1 because the collections page sits at index 1.
            if (R.id.save_search_button == v.getId() && mPages.size() > 1) {
                Fragment fragment = mPages.get(1);
                if (fragment instanceof CollectionsTabFragment) {
                    ((CollectionsTabFragment)fragment).showAddCollectionDialog();
                }
            }
        });
    }

    /**
     * Stores the mode and gives it to every page, in order, before calling that page's onResume.
     * Every page must implement PriceModeListener, or the cast throws.
     */
    public void refreshPages(int priceMode)
    {
        mPriceMode = priceMode;

        super.onResume();
        if (mPages != null && mPages.size() > 0) {
            for (int i = 0; i < mPages.size(); i++) {
                ((PriceModeListener)mPages.get(i)).onPriceModeChanged(mPriceMode);
                mPages.get(i).onResume();
            }
        }
    }

    /**
     * Called back by CollectionsTabFragment after a collection is deleted. Each page must
     * implement Updateable, and null entries are skipped.
     */
    @Override
    public void updateTabs(int priceMode)
    {
        mPriceMode = priceMode;
        for (int i = 0; i < mPages.size(); i++){
            Updateable updateable = (Updateable) mPages.get(i);
            if (updateable != null) {
                updateable.update(mPriceMode);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        mMenuItem = menu.findItem(R.id.action_add);
        mMenuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
        setCustomSettings();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Routes the add item to the page at index 1 only when that page is a
        // CollectionsTabFragment.
        if (R.id.action_add == item.getItemId()) {
            if (mPages.size() > 1) {
                Fragment fragment = mPages.get(1);
                if (fragment instanceof CollectionsTabFragment) {
                    ((CollectionsTabFragment) fragment).showAddCollectionDialog();
                }
            }
        }

        // Always passes to super, so other handlers still see the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it reads the outer mPages and mTitles directly. The page count is
     * mPages.size(), which is 2 as built in onCreateView.
     */
    public class CollectionsPageAdapter extends FragmentStatePagerAdapter {

        public CollectionsPageAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);

        }

        @Override
        public Fragment getItem(int position) {

            // Returns the instance held in mPages rather than creating a new one.
            return mPages.get(position);
        }

        @Override
        public int getCount() {

            return mPages.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mTitles.get(position);
        }

        /**
         * Builds a button that fills the tab and is labelled with mTitles at position.
         * setCustomSettings installs it as the tab's custom view.
         */
        public View getTabView(int position) {
            ViewGroup.LayoutParams matchParentMatchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            VdbButtonWidget newButton = new VdbButtonWidget(getContext())
                    .setLayoutParameters(matchParentMatchParent)
                    .setButtonType(1)
                    .setButtonShape(0)
                    .setButtonLayout(R.layout.vdb_dial_button_widget)
                    .showGradientBackground(true)
                    .setButtonText(mTitles.get(position))
                    .create();
            newButton.setBtnTextSize(16);
            return newButton;
        }

    }

}
