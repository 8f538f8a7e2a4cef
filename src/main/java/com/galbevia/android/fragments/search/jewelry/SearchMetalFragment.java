/*
 * Shows a three-column grid of jewelry metals for the search screen and records which metals, and
 * which of their carats, the user has picked. The metal list comes from the cached search params
 * or, when none are cached, from the metal-options API, and is handed to JewelryMetalAdapter,
 * whose click callback drives onMetalItemClicked. Opening an activated metal with carats shows a
 * carat grid over a tinted background placed at the item's top. It also swaps in a
 * GridItemDecoration that pads that item's row by the popup height, so lower rows move down. The
 * selection map is pushed to the adapter and to SearchMainFragment's search params before
 * updateParent runs, and the row and column helpers reuse CustomSpanSizeLookUp so they match what
 * GridLayoutManager lays out.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.adapters.JewelryMetalAdapter;
import com.galbevia.android.adapters.JewelryMetalCaratAdapter;
import com.galbevia.android.controllers.AnimatedTable;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.JewelryMetal;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchMetalFragment extends SearchFragmentBase implements View.OnClickListener, AnimatedTable.OnItemListener,
        JewelryMetalAdapter.MetalItemClickListener {

    /**
     * Column count of the metal grid; CustomSpanSizeLookUp returns a literal span of 3 for its
     * full-width item, so changing this means changing that too.
     */
    public static final int METALS_RECYCLER_NUMBER_OF_COLUMNS = 3;
    /**
     * Initial column count of the carat grid only; each opened metal replaces the layout manager
     * with one column per carat.
     */
    public static final int CARATS_RECYCLER_NUMBER_OF_COLUMNS = 5;

    /**
     * Selection keyed by metal name: the value holds the chosen carat indexes, or an empty list
     * for a metal without carats, and an absent key means the metal is not selected.
     */
    private HashMap<String, ArrayList<Integer>> metalsParams;
    /**
     * The one decoration attached to the metal grid; each click removes it before this field is
     * reassigned to a new instance.
     */
    private GridItemDecoration metalItemDecorator;
    private ImageView mCaratsBg;
    private RecyclerView metalsRecyclerView;
    private RecyclerView mCaratsRecycler;

    private JewelryMetalAdapter metalsAdapter;
    private int mMetalsGridItemDefaultMarginBottom;
    private int mMetalsGridItemDefaultMarginTop;
    private int mMetalsGridItemDefaultMarginRight;
    private int mMetalsGridItemDefaultMarginLeft;

    /**
     * Grid item the carat popup is anchored to; its top becomes the popup's top margin.
     */
    private View mSelectedMetalView;
    private ProgressBar mProgressBar;
    private Drawable metalSubTypeLeftBg;
    private Drawable metalSubTypeCentreBg;
    private Drawable metalSubTypeRightBg;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchMetalFragment");
        // Starts from the selection already stored in the shared search params.
        metalsParams = SearchMainFragment.getSearchParams().getMetalParams();
        View rootView = inflater.inflate(R.layout.fragment_search_metal, container, false);

        mProgressBar = rootView.findViewById(R.id.progress);

        // Only the bottom margin is non-zero by default, which gives a vertical gap between rows.
        mMetalsGridItemDefaultMarginBottom = (int) getResources().getDimension(R.dimen.extra_large_space);
        mMetalsGridItemDefaultMarginRight = 0;
        mMetalsGridItemDefaultMarginLeft = 0;
        mMetalsGridItemDefaultMarginTop = 0;
        // Default decorator: index -1 means no item is selected, see the constructor note.
        metalItemDecorator = new GridItemDecoration(-1, 0, 0, 0, mMetalsGridItemDefaultMarginBottom);

        GridLayoutManager metalsLayoutManager = new GridLayoutManager(getActivity(), METALS_RECYCLER_NUMBER_OF_COLUMNS);
        metalsLayoutManager.setSpanSizeLookup(new CustomSpanSizeLookUp());
        metalsRecyclerView = rootView.findViewById(R.id.recycler_jew_metals);
        metalsRecyclerView.setLayoutManager(metalsLayoutManager);
        metalsRecyclerView.addItemDecoration(metalItemDecorator);
        // Scrolling moves the selected item, so the listener re-anchors the carat popup.
        metalsRecyclerView.addOnScrollListener(metalScrollListener);

        mCaratsRecycler = rootView.findViewById(R.id.recycler_metal_carats);
        mCaratsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), CARATS_RECYCLER_NUMBER_OF_COLUMNS));
        mCaratsBg = rootView.findViewById(R.id.carats_bg);

        // Metals are cached on the search params once loaded, so the API is only called when none
        // are cached.
        if (SearchMainFragment.mSearchParams.availableMetals == null) {
            fetchMetalOptions();
        } else {
            populateLayout(SearchMainFragment.mSearchParams.availableMetals);
        }

        createMetalSubtypeBg();

        return rootView;
    }

    private void createMetalSubtypeBg() {
        // mutate() gives each drawable its own state, so the colour filter does not tint other
        // uses of the same resource; MULTIPLY tints it with the highlight colour.
        metalSubTypeLeftBg = getResources().getDrawable(R.drawable.ic_metal_subtype_bg_left).mutate();
        metalSubTypeLeftBg.setColorFilter(mColors.main_bg_highlight, PorterDuff.Mode.MULTIPLY);

        metalSubTypeCentreBg = getResources().getDrawable(R.drawable.ic_metal_subtype_bg_center).mutate();
        metalSubTypeCentreBg.setColorFilter(mColors.main_bg_highlight, PorterDuff.Mode.MULTIPLY);

        metalSubTypeRightBg = getResources().getDrawable(R.drawable.ic_metal_subtype_bg_right).mutate();
        metalSubTypeRightBg.setColorFilter(mColors.main_bg_highlight, PorterDuff.Mode.MULTIPLY);
    }

    private void fetchMetalOptions() {
        // Stays visible until the request either responds or fails.
        mProgressBar.setVisibility(View.VISIBLE);
        Api.getService().getMetalOptions().enqueue(new VDBCallback<JewelryMetal.MetalOptions>(getActivity()) {
            @Override
            public void onResponse(Call<JewelryMetal.MetalOptions> call, Response<JewelryMetal.MetalOptions> response) {
                super.onResponse(call, response);
                mProgressBar.setVisibility(View.GONE);
                // isAdded() skips populating when the fragment was detached while the request ran,
                // since getActivity() feeds the adapter.
                if (response.isSuccessful() && isAdded()) {
                    populateLayout(response.body().data.metals);
                }
            }

            @Override
            public void onFailure(Call<JewelryMetal.MetalOptions> call, Throwable t) {
                super.onFailure(call, t);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void populateLayout(List<JewelryMetal> metals) {
        if (metals != null && SearchMainFragment.mSearchParams != null) {
            // Caching here lets later onCreateView calls skip the network fetch.
            SearchMainFragment.mSearchParams.availableMetals = metals;
            metalsAdapter = new JewelryMetalAdapter(getActivity(), metals, mColors);
            metalsAdapter.setMetalParams(SearchMainFragment.mSearchParams.getMetalParams());
            metalsAdapter.setMetalItemClickListener(this);
            metalsRecyclerView.setAdapter(metalsAdapter);
        }
    }

    @Override
    public void onMetalItemClicked(final JewelryMetal metal, final JewelryMetalAdapter.ViewHolder viewHolder, View view, ArrayList<Integer> selectedCaratsIndexes) {

        // The old decorator must be removed before the field is reassigned below; after that this
        // instance could no longer be removed and its offsets would stay applied.
        metalsRecyclerView.removeItemDecoration(metalItemDecorator);

        // The popup starts hidden and is only shown again for an activated metal with carats.
        viewHolder.setPopUpVisibility(false);

        viewHolder.setLastItemSelected(viewHolder.getAdapterPosition());
        //Metal has carats
        if (metal.hasCarats() && selectedCaratsIndexes != null) {

            // This is the item's layout position, not a row. GridItemDecoration turns it into a
            // row, for example position 4 gives row 1 and position 7 gives row 3.
            int gridRowNumber = viewHolder.getLayoutPosition();

            //User selected a metal with carats
            if (view.isActivated()) {
                viewHolder.setPopUpVisibility(true);
                // Picks the background variant that matches the item's column, see setCaratBg.
                setCaratBg(gridRowNumber);
                mSelectedMetalView = viewHolder.getView();

                //Carat grid has one column per carat of the metal
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), metal.getCarats().size());
                // GridLayoutManager needs a span count of at least one, so this path relies on
                // getCarats() being non-empty.
                mCaratsRecycler.setLayoutManager(layoutManager);
                JewelryMetalCaratAdapter caratAdapter = new JewelryMetalCaratAdapter(getActivity(), metal, selectedCaratsIndexes, mColors);
                // Carat clicks are reported to the metal's own view holder.
                caratAdapter.setMetalSubTypeClickListener(viewHolder);
                mCaratsRecycler.setAdapter(caratAdapter);
                // Moves the background to the selected item's top; getItemOffsets posts this again
                // once the item is laid out.
                updateCaratsLayout();

                mCaratsBg.setVisibility(View.VISIBLE);
                mCaratsRecycler.setVisibility(View.VISIBLE);

                //Measure the popup bg to offset the following rows vertically
                mCaratsBg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Measuring with unspecified specs gives the background's natural height before
                // layout. Example: a measured 300 px and a head dimension of 60 px give a 240 px
                // bottom offset on the selected row.
                int metalPopupHeight = (int) (mCaratsBg.getMeasuredHeight() - getResources().getDimension(R.dimen.jewelry_metal_carats_bg_head_size));
                // Items on the selected item's row get the popup height as their bottom margin,
                // which pushes later rows below the popup.
                metalItemDecorator = new GridItemDecoration(gridRowNumber, 0, 0, 0, metalPopupHeight);
                // Stores the carat selection under the metal's name, replacing any earlier entry.
                metalsParams.put(metal.getName(), selectedCaratsIndexes);
            } else {
                viewHolder.setPopUpVisibility(false);
                mCaratsBg.setVisibility(View.GONE);
                mCaratsRecycler.setVisibility(View.GONE);
                metalsParams.remove(metal.getName());
                // Back to default offsets, so no row keeps the popup gap.
                metalItemDecorator = new GridItemDecoration(-1, 0, 0, 0, mMetalsGridItemDefaultMarginBottom);
            }

        } else {

            viewHolder.setPopUpVisibility(false);

            // -1 clears the background image.
            setCaratBg(-1);
            mCaratsBg.setVisibility(View.GONE);
            mCaratsRecycler.setVisibility(View.GONE);
            metalItemDecorator = new GridItemDecoration(-1, 0, 0, 0, mMetalsGridItemDefaultMarginBottom);

            if (view.isActivated()) {
                // A metal without carats is recorded with an empty index list, so the key alone
                // marks it as selected.
                metalsParams.put(metal.getName(), new ArrayList<Integer>());
            } else {
                metalsParams.remove(metal.getName());
            }
        }
        // Adding a decoration marks item offsets dirty and requests a layout, so the grid is
        // re-laid out with the new row gap.
        metalsRecyclerView.addItemDecoration(metalItemDecorator, 0);

        metalsAdapter.setMetalParams(metalsParams);
        System.out.println(metalsParams);
        // The updated map is written back to the shared search params before updateParent runs.
        SearchMainFragment.getSearchParams().setMetalParams(metalsParams);
        updateParent();
    }


    private void setCaratBg(int position) {
        // Example: position 4 has span index 1, so it is not left; position 5 has span index 2, so
        // 4 is not right either and gets the centre background.
        if (position == -1) {
            mCaratsBg.setImageDrawable(null);
        } else if (isLeftColumnIndex(position)) {
            mCaratsBg.setImageDrawable(metalSubTypeLeftBg);
        } else if (isRightColumnIndex(position)) {
            mCaratsBg.setImageDrawable(metalSubTypeRightBg);
        } else {
            mCaratsBg.setImageDrawable(metalSubTypeCentreBg);
        }
    }

    //Get position where carats pop up should be
    private void updateCaratsLayout() {
        // Nothing is anchored until a metal with carats has been opened.
        if (mSelectedMetalView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCaratsBg.getLayoutParams();
            // Only the top margin is set, so the popup follows the item's current top, which
            // shifts with scrolling.
            layoutParams.setMargins(0, mSelectedMetalView.getTop(), 0, 0);
            mCaratsBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Columns follow the span lookup. For example, positions 0, 3, 6 and 7 are left-column items.
     */
    private boolean isLeftColumnIndex(int position) {
        // Uses the same span sizes as the grid, so the answer matches the column the item is laid
        // out in.
        return new CustomSpanSizeLookUp().getSpanIndex(position, METALS_RECYCLER_NUMBER_OF_COLUMNS) == 0;
    }

    /**
     * For example, positions 2, 5 and 9 are right-column items, because position + 1 starts a
     * row.
     */
    private boolean isRightColumnIndex(int position) {
        // Position 6 also counts as right, because 7 starts a row, but setCaratBg tests left
        // first.
        return isLeftColumnIndex(position + 1);
    }

    /**
     * Rows follow the span lookup, so index -1 gives row 0 here, not -1.
     */
    private int getRowNumber(int itemIndex) {
        // Shared by the decorator's constructor and isRowItem, so the selected row and each
        // child's row are counted the same way.
        return new CustomSpanSizeLookUp().getSpanGroupIndex(itemIndex, METALS_RECYCLER_NUMBER_OF_COLUMNS);
    }

    @Override
    public void onClick(View v) {
        // Any click this fragment receives as a listener only calls updateParent.
        updateParent();
    }

    private class CustomSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Position 6 takes all three columns, so positions 0 to 5 fill rows 0 and 1, position
            // 6 sits alone on row 2, and position 7 onward continues three per row.
            if (position == 6) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    private RecyclerView.OnScrollListener metalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the popup on the selected item while the grid scrolls.
            updateCaratsLayout();
        }
    };

    /**
     * Gives the items on one row the supplied margins and every other item the fragment's default
     * margins.
     */
    private class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;
        /**
         * mIndex is the selected item's position and mRow is its row; the four-argument
         * constructor leaves both at 0.
         */
        private int mIndex;
        private int mRow;

        public void setRow(int mRow) {
            this.mRow = mRow;
        }

        public void setIndex(int mIndex) {
            this.mIndex = mIndex;
        }

        /**
         * mRow is derived from the item index. For example, index 5 gives row 1. Index -1 gives
         * row 0, so through this constructor the default decorator applies its own margins to row
         * 0. Those margins equal the defaults, so every row ends up with the same offsets.
         */
        GridItemDecoration(int itemIndex, int left, int top, int right, int bottom) {
            this(left, top, right, bottom);
            setIndex(itemIndex);
            setRow(getRowNumber(itemIndex));
        }

        GridItemDecoration(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemIndex = parent.getChildAdapterPosition(view);

            // Example: selected position 4 is on row 1, so positions 3, 4 and 5 get the
            // popup-height bottom margin and all other items get the defaults.
            if (mRow == -1 || isRowItem(itemIndex)) {
                outRect.left = marginLeft;
                outRect.top = marginTop;
                outRect.right = marginRight;
                outRect.bottom = marginBottom;
            } else {
                outRect.left = mMetalsGridItemDefaultMarginLeft;
                outRect.top = mMetalsGridItemDefaultMarginTop;
                outRect.right = mMetalsGridItemDefaultMarginRight;
                outRect.bottom = mMetalsGridItemDefaultMarginBottom;
            }

            // Posting defers the re-anchor until after this layout pass, when the selected view's
            // top is final.
            if (mIndex == itemIndex && mSelectedMetalView != null){
                mSelectedMetalView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCaratsLayout();
                    }
                });
            }
        }

        private boolean isRowItem(int itemIndex) {
            // The >= 0 check matters because getRowNumber maps -1, a view with no adapter
            // position, to row 0.
            return itemIndex >= 0 && getRowNumber(itemIndex) == mRow;
        }
    }
}
