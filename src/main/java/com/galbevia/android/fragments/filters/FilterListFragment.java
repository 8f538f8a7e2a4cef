/*
 * Lets the user choose and order sort filters in two lists: available filters on top and chosen
 * filters below. Tapping an available row moves it into the chosen list, and removing a chosen row
 * hands it back. Labels and their parameter keys come from FilterCustomization. A list of saved
 * keys passed in beforehand is replayed into the chosen list once and then cleared. After every
 * move the section titles are shown or hidden, and the chosen list is resized to fit under the
 * available rows. Chosen rows can be reordered by dragging.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.adapters.FilterAdapter;
import com.galbevia.android.adapters.FilterSelectedAdapter;
import com.galbevia.android.controllers.ItemTouchCallback;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.FilterCustomization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterListFragment extends VdbBaseFragment {

    private View selectedTitle;
    private View filtersTitle;
    private FilterAdapter mFilterAdapter;
    private FilterSelectedAdapter mFilterSelectedAdapter;
    private RecyclerView filterRecyclerView;
    private RecyclerView mFilterSelectedRecyclerView;
    private View mRootView;
    /**
     * Saved keys, each possibly ending in " ASC" or " DESC", to replay on the next init. This is
     * the caller's own list object, so clearing it in init also empties the caller's list.
     */
    private ArrayList<String> previouslySelectedFilters;

    /**
     * Row height in dp, used to turn the root height into a number of rows when sizing the chosen
     * list.
     */
    private static final int ITEM_HEIGHT = 64;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_filter_list, container, false);
        selectedTitle  = mRootView.findViewById(R.id.selected_title);
        filtersTitle = mRootView.findViewById(R.id.filter_title);
        filterRecyclerView = mRootView.findViewById(R.id.filter_recycler);
        filterRecyclerView.setHasFixedSize(true);
        mFilterSelectedRecyclerView = mRootView.findViewById(R.id.selected_filter_recycler);
        mFilterSelectedRecyclerView.setHasFixedSize(true);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFilterSelectedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // init must run after the views and layout managers above exist, since it attaches
        // adapters and toggles the titles.
        init();
        setCustomSettings(mRootView);
        return mRootView;

    }

    private void init(){
        // options holds the display labels and params holds the matching keys at the same indexes.
        FilterCustomization filters = FilterCustomization.getInstance(searchPreferences, getContext(), mProductTypeString, mPriceMode);
        String[] options = filters.getFilterOptions();
        String[] params = filters.getFilterParams();
        // A tap on an available row pushes its label into the chosen adapter, then refreshes the
        // titles and heights.
        mFilterAdapter = new FilterAdapter(options, new FilterAdapter.OnItemAdded() {
            @Override
            public void itemSelected(String item) {
                mFilterSelectedAdapter.addItem(item);
                refreshlayouts();
            }
        },mColors);

        // Removing a chosen row gives its label back to the available adapter.
        mFilterSelectedAdapter = new FilterSelectedAdapter(options, params, new FilterSelectedAdapter.OnItemRemoved() {
            @Override
            public void itemRemoved(String item) {
                mFilterAdapter.addItem(item);
                refreshlayouts();
            }
        }, mColors);

        // Replay runs only for a non-empty saved list, and the list is cleared afterwards, so a
        // later refresh does not replay it again.
        if(previouslySelectedFilters != null && !previouslySelectedFilters.isEmpty()){
            // on initialise les filtres avec les filtres précédents
            Map<String, String> filtersRef = new ArrayMap<>();
            // Builds a reverse lookup from key to label. For example, params[2]="k" and
            // options[2]="L" let a saved "k DESC" show as L.
            for(int i = 0; i < options.length ; i++){
                filtersRef.put(params[i], options[i]);
            }
            for(int i = 0; i < previouslySelectedFilters.size(); i++){
                // previous Selected filters avec DESC et ASC
                String selectedfilter = previouslySelectedFilters.get(i);
                boolean desc = false;
                // " DESC" sets descending order and is stripped before the lookup; " ASC" is
                // stripped and leaves desc false. So "k DESC" becomes key "k" with desc true.
                if(selectedfilter.contains("DESC")){
                    selectedfilter = selectedfilter.replace(" DESC", "");
                    desc = true;
                }else if(selectedfilter.contains("ASC")){
                    selectedfilter = selectedfilter.replace(" ASC", "");
                }

                String current = filtersRef.get(selectedfilter);
                // Only the label equal to the discount string is passed with itemIsDollar set to
                // true.
                boolean itemIsDollar = TextUtils.equals(current, IlluminexApplication.getContext().getString(R.string.discount));
                mFilterSelectedAdapter.addItem(current, desc, itemIsDollar);
                // The label is added to the chosen list and taken off the available list, so it
                // does not appear in both.
                mFilterAdapter.removeItem(current);
            }
            // on reset les previousFilters qui ont été ajouté
            previouslySelectedFilters.clear();
        }
        refreshlayouts();

        filterRecyclerView.setAdapter(mFilterAdapter);
        mFilterSelectedRecyclerView.setAdapter(mFilterSelectedAdapter);

        // Dragging is enabled on the chosen list only. The adapter reports the holder whose drag
        // began, and touchHelper starts dragging it.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(mFilterSelectedAdapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchCallback);
        touchHelper.attachToRecyclerView(mFilterSelectedRecyclerView);
        mFilterSelectedAdapter.setDragListener(new FilterSelectedAdapter.OnDragListener() {
            @Override
            public void dragStarted(RecyclerView.ViewHolder holder) {
                touchHelper.startDrag(holder);
            }
        });
    }

    /**
     * init builds fresh adapters, so rows chosen only in the old adapter are dropped unless saved
     * filters were set again first.
     */
    public void refresh(int priceMode){
        mPriceMode = priceMode;
        init();
    }

    private void refreshlayouts() {
        filtersTitle.setVisibility(mFilterAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        selectedTitle.setVisibility( mFilterSelectedAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        updateRecyclerHeight();
    }

    private void setCustomSettings(View view) {
        view.findViewById(R.id.filters_title_divider).setBackgroundColor(mColors.main_bg_highlight);
        view.findViewById(R.id.drag_title_divider).setBackgroundColor(mColors.main_bg_highlight);
    }

    private void updateRecyclerHeight(){
        if(mFilterSelectedRecyclerView != null && mFilterSelectedAdapter != null){
            // Posting defers the sizing until after layout, so the root view's getHeight is
            // measured.
            mFilterSelectedRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // on ignore le callback si le fragment n'est plus rattaché
                    if(!FilterListFragment.this.isAdded() || FilterListFragment.this.getActivity() == null){
                        return;
                    }
                    int selectedSize = mFilterSelectedAdapter.getItemCount();
                    int okButtonSpace = 1;
                    int h = getItemHeightInPixels();
                    int spaceItem = mFilterAdapter.getItemCount();
                    // At most three available rows, plus one row of space for the OK button, are
                    // kept visible.
                    spaceItem = spaceItem >= 3 ? 3 : spaceItem;
                    // Counts the rows left for the chosen list. With a 1280 px root and h = 128 px
                    // there are 10 rows; 5 available filters reserve 3 + 1, leaving 6, so 8 chosen
                    // filters are capped to 6 and the height is 768 px.
                    int emptySpace  = mRootView.getHeight() / h - spaceItem - okButtonSpace;
                    selectedSize = (selectedSize >= emptySpace) ? emptySpace : selectedSize;
                    // Jumps to the last chosen row so it stays visible when the list is capped.
                    mFilterSelectedRecyclerView.scrollToPosition(mFilterSelectedAdapter.getItemCount() - 1);
                    ViewGroup.LayoutParams params = mFilterSelectedRecyclerView.getLayoutParams();
                    params.height = selectedSize * h;
                    mFilterSelectedRecyclerView.setLayoutParams(params);
                }
            });
        }

    }


    /**
     * API pour savoir si au moins un filtre est sélectionné
     */
    public boolean hasFilterSelected(){
        // Also false before init has created the adapters.
        return mFilterSelectedAdapter != null && mFilterSelectedAdapter.getItemCount() > 0;
    }

    /**
     * API pour avoir la list des filtres
     */
    public List<String> getSelectedFilters(){
        // on retourne une copie de la liste passée en param
        if(previouslySelectedFilters != null && !previouslySelectedFilters.isEmpty()){
            // While a replay is pending, returns a shallow copy of the saved keys, suffixes
            // included. After that it returns the chosen adapter's list, or an empty list if no
            // adapter exists yet.
            return (List<String>) previouslySelectedFilters.clone();
        }
        return mFilterSelectedAdapter == null ? new ArrayList<String>() :
                mFilterSelectedAdapter.getSelectedFilters();
    }

    /**
     * Takes effect only if called before onCreateView or refresh. The list is stored as given, not
     * copied.
     */
    public void setPreviousSelectedFilters(ArrayList<String> filters){
        previouslySelectedFilters = filters;
    }

    private int getItemHeightInPixels() {
        // Converts ITEM_HEIGHT from dp to pixels for the current display density, truncated to
        // int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ITEM_HEIGHT, getResources().getDisplayMetrics());
    }
}
