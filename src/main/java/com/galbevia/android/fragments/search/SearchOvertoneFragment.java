/*
 * Shows fancy-colour overtone choices as tiles and lets the user toggle them as search filters.
 * The names come from the FancyColorOvertone menu sorted by its order. The selection is kept both
 * in a local list given to the adapter and in fancyColorsOvertones of the shared search params,
 * and every click updates both. When the fragment is selected again, the local list is reloaded
 * from the params so changes made elsewhere show up. The adapter is created only after layout,
 * because its tile size depends on the recycler view's width.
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
import com.galbevia.android.adapters.FancyColorOvertoneAdapter;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchOvertoneFragment extends SearchFragmentBase implements FancyColorOvertoneAdapter.OnOvertoneClickListener {

    @BindView(R.id.overtone_recycler_view)
    public RecyclerView mOvertoneRecyclerView;

    /**
     * Handed to the adapter; onFragmentSelected clears and refills it rather than replacing it, so
     * the adapter keeps seeing the same instance.
     */
    private List<String> mSelectedOvertones;
    private List<String> mOvertoneList;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private FancyColorOvertoneAdapter mFancyColorOvertoneAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        if (mOvertoneRecyclerView != null) {
            ViewUtils.showScrollAnimation(mOvertoneRecyclerView);
        }
        if (mSelectedOvertones != null) {
            mSelectedOvertones.clear();
            mSelectedOvertones.addAll(SearchMainFragment.getSearchParams().fancyColorsOvertones);
            // Can run before the posted adapter setup, which then reads the updated list itself.
            if (mFancyColorOvertoneAdapter != null) {
                mFancyColorOvertoneAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_overtone, container, false);
        ButterKnife.bind(this, view);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchOvertoneFragment");
        mSelectedOvertones = new ArrayList<>();
        mSelectedOvertones.addAll(SearchMainFragment.getSearchParams().fancyColorsOvertones);

        mOvertoneList = new ArrayList<>();
        // Without this menu the overtone list stays empty and no tiles are shown.
        if (mCustomMenu.FancyColorOvertone != null) {
            ArrayList<CustomMenu.MenuItem> menuItems = mCustomMenu.FancyColorOvertone.getMenuItems();
            Collections.sort(menuItems, CustomMenu.BY_ORDER);
            for (CustomMenu.MenuItem item : menuItems) {
                mOvertoneList.add(item.getName());
            }
        }

        mOvertoneRecyclerView.setLayoutManager(ViewUtils.getFlexBoxLayoutManager(getContext()));
        mOvertoneRecyclerView.addItemDecoration(new ViewUtils.CustomItemDecoration(ViewUtils.parseDpValues(10)));
        // Posted so the recycler view has been measured. Each tile is one third of its width less
        // 30dp, e.g. 1080px wide at 3x density gives (1080 - 90) / 3 = 330px.
        view.post(() -> {
            float padding = ViewUtils.getValueInPx(30);
            int tileSize = Math.round((mOvertoneRecyclerView.getWidth() - padding) / 3f);
            mFancyColorOvertoneAdapter = new FancyColorOvertoneAdapter(tileSize, mOvertoneList, mSelectedOvertones, this);
            mOvertoneRecyclerView.setAdapter(mFancyColorOvertoneAdapter);
        });
        return view;
    }

    @Override
    public void onOvertoneClicked(int position) {
        // A click toggles the name: if it is in the local list it is removed from both lists,
        // otherwise it is added to both, so the two stay in step.
        if (position >= 0 && position < mOvertoneList.size()) {

            //Reset simplecolor when fancy color clicked
            if (SearchMainFragment.getSearchParams().simpleColors != null){
                SearchMainFragment.getSearchParams().simpleColors.clear();
            }

            String item = mOvertoneList.get(position);
            if (mSelectedOvertones.contains(item)) {
                mSelectedOvertones.remove(item);
                SearchMainFragment.getSearchParams().fancyColorsOvertones.remove(item);
            } else {
                mSelectedOvertones.add(item);
                SearchMainFragment.getSearchParams().fancyColorsOvertones.add(item);
            }
            mFancyColorOvertoneAdapter.notifyDataSetChanged();
            updateParent();
        }
    }
}
