/*
 * Shows the fancy color names from the custom menu, sorted by menu order, as a grid of selectable
 * items whose selection mirrors fancyColors1 in the shared search params. The adapter is built in
 * a runnable posted to the view so the measured width can set the item size. A click toggles one
 * color in both the local list and the params, clears any simple colors and calls updateParent.
 * onFragmentSelected reloads the selection from the params so the grid reflects changes made
 * elsewhere.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.adapters.FancyColorsAdapter;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFancyColorChildFragment extends SearchFragmentBase implements FancyColorsAdapter.OnFancyColorClickListener {

    @BindView(R.id.fancy_colors_recycler_view)
    public RecyclerView mFancyColorRecyclerView;

    private FancyColorsAdapter mFancyColorAdapter;
    /**
     * mSelectedFancyColors is a separate copy of fancyColors1, not the same list, so every toggle
     * has to update both lists.
     */
    private List<String> mFancyColorList, mSelectedFancyColors;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fancy_search_color, container, false);

        ButterKnife.bind(this, view);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchFancyColorFragment");

        mSelectedFancyColors = new ArrayList<>();
        mFancyColorList = new ArrayList<>();
        // fancyColors1 must be non-null here, because ArrayList.addAll throws on a null
        // collection.
        mSelectedFancyColors.addAll(SearchMainFragment.getSearchParams().fancyColors1);
        if (mCustomMenu.fancy != null) {
            ArrayList<CustomMenu.MenuItem> fancyItems = mCustomMenu.fancy.getMenuItems();
            Collections.sort(fancyItems, CustomMenu.BY_ORDER);
            for (CustomMenu.MenuItem item : fancyItems) {
                mFancyColorList.add(item.getName());
            }
        }
        mFancyColorRecyclerView.setLayoutManager(ViewUtils.getFlexBoxLayoutManager(getContext()));
        mFancyColorRecyclerView.addItemDecoration(new ViewUtils.CustomItemDecoration(ViewUtils.parseDpValues(10)));
        view.post(() -> {
            float margins  = ViewUtils.getValueInPx(60);
            // The item size is a quarter of the width left after the margins. For example, a width
            // of 1080 px with getValueInPx(60) returning 180 gives round(900 / 4) = 225 px.
            int itemSize = Math.round((view.getWidth() - margins) / 4);
            mFancyColorAdapter = new FancyColorsAdapter(itemSize, mFancyColorList, mSelectedFancyColors, SearchFancyColorChildFragment.this);
            mFancyColorRecyclerView.setAdapter(mFancyColorAdapter);
        });
        return view;
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (mFancyColorRecyclerView != null) {
            ViewUtils.showScrollAnimation(mFancyColorRecyclerView);
        }
        // Can run before the posted adapter setup, which then reads the updated list itself.
        if (mSelectedFancyColors != null) {
            mSelectedFancyColors.clear();
            mSelectedFancyColors.addAll(SearchMainFragment.getSearchParams().fancyColors1);
            if (mFancyColorAdapter != null) {
                mFancyColorAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFancyColorClicked(int position) {
        // Positions outside the name list are ignored, so a stale adapter position cannot index
        // past the list.
        if (position < 0 || position >= mFancyColorList.size()) {
            return;
        }
        // Picking or unpicking any fancy color empties the simple color selection in the params.
        if (SearchMainFragment.getSearchParams().simpleColors != null) {
            SearchMainFragment.getSearchParams().simpleColors.clear();
        }
        String fancyColorClicked = mFancyColorList.get(position);
        if (mSelectedFancyColors.contains(fancyColorClicked)) {
            mSelectedFancyColors.remove(fancyColorClicked);
            SearchMainFragment.getSearchParams().fancyColors1.remove(fancyColorClicked);
        } else {
            mSelectedFancyColors.add(fancyColorClicked);
            SearchMainFragment.getSearchParams().fancyColors1.add(fancyColorClicked);
        }
        // This callback comes from the adapter, so mFancyColorAdapter has already been created by
        // the posted runnable.
        mFancyColorAdapter.notifyDataSetChanged();
        updateParent();
    }
}
