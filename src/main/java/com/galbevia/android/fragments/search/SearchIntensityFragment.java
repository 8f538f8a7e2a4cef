/*
 * Shows fancy-color intensity choices as a grid sized to three items per row and keeps the chosen
 * names in sync with SearchMainFragment.getSearchParams().fancyColors2. Menu items are sorted by
 * order, their names fill mIntensityList, and the adapter is created in a posted task once the
 * recycler has a width. A click toggles the name in both the local list and the params list,
 * clears simple colors and calls updateParent(). onFragmentSelected reloads the local list from
 * the params.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.adapters.FancyColorIntensitiesAdapter;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchIntensityFragment extends SearchFragmentBase implements FancyColorIntensitiesAdapter.OnIntensityClickListener {

    /**
     * Assigned by the generated SearchIntensityFragment_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.intensity_recycler_view)
    public RecyclerView mIntensityRecyclerView;

    /**
     * A separate copy of fancyColors2 that the adapter reads, so every change must be made to both
     * lists.
     */
    private List<String> mSelectedIntensities;
    private FancyColorIntensitiesAdapter mFancyColorIntensitiesAdapter;
    private List<String> mIntensityList;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_intenstity, container, false);
        ButterKnife.bind(this, view);

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchIntensityFragment");

        mSelectedIntensities = new ArrayList<>();
        mIntensityList = new ArrayList<>();

        // restore selected fancy color intensities
        mSelectedIntensities.addAll(SearchMainFragment.getSearchParams().fancyColors2);

        // add fancy color intensity list
        if (mCustomMenu.FancyColorIntensity != null) {
            ArrayList<CustomMenu.MenuItem> intensityMenu = mCustomMenu.FancyColorIntensity.getMenuItems();
            // Sorts the list returned by getMenuItems in place with CustomMenu.BY_ORDER before the
            // names are copied.
            Collections.sort(intensityMenu, CustomMenu.BY_ORDER);

            for (CustomMenu.MenuItem menuItem : intensityMenu) {
                mIntensityList.add(menuItem.getName());
            }
        }

        mIntensityRecyclerView.setLayoutManager(ViewUtils.getFlexBoxLayoutManager(getContext()));
        mIntensityRecyclerView.addItemDecoration(new ViewUtils.CustomItemDecoration(ViewUtils.parseDpValues(10)));

        view.post(() -> {
            // compute item size
            float itemSpacing = ViewUtils.getValueInPx(30);
            // Subtracts the spacing and splits the rest into three: a 1080 px recycler with 90 px
            // of spacing gives (1080 - 90) / 3 = 330 px per item.
            int itemSize = Math.round((mIntensityRecyclerView.getWidth() - itemSpacing) / 3f);

            mFancyColorIntensitiesAdapter = new FancyColorIntensitiesAdapter(itemSize, mIntensityList, mSelectedIntensities, this);
            mIntensityRecyclerView.setAdapter(mFancyColorIntensitiesAdapter);
        });

        return view;
    }

    @Override
    public void onIntensityClicked(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < mIntensityList.size()) {
            // clear simple color
            if (SearchMainFragment.getSearchParams().simpleColors != null) {
                SearchMainFragment.getSearchParams().simpleColors.clear();
            }

            // set intensities selection
            String selectedIntensity = mIntensityList.get(position);

            // Toggling the same name twice removes it again, so neither list gains a duplicate.
            if (mSelectedIntensities.contains(selectedIntensity)) {
                mSelectedIntensities.remove(selectedIntensity);
                SearchMainFragment.getSearchParams().fancyColors2.remove(selectedIntensity);
            } else {
                mSelectedIntensities.add(selectedIntensity);
                SearchMainFragment.getSearchParams().fancyColors2.add(selectedIntensity);
            }

            // The whole list is refreshed because the selection does not track positions.
            mFancyColorIntensitiesAdapter.notifyDataSetChanged();
            updateParent();

        }
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        if (mSelectedIntensities != null) {
            // Clearing and refilling keeps the same list object that the adapter was given.
            mSelectedIntensities.clear();
            mSelectedIntensities.addAll(SearchMainFragment.getSearchParams().fancyColors2);
            // Can run before the posted adapter setup, which then reads the updated list itself.
            if (mFancyColorIntensitiesAdapter != null) {
                mFancyColorIntensitiesAdapter.notifyDataSetChanged();
            }
        }
    }
}
