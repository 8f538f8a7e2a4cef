/*
 * Shows an auction's filters as two lists on one screen: the filter types loaded through the view
 * model, and the values of the tapped type, where the user ticks selections. Tapping a type hides
 * the type list, shows its values and tells the listener; showFilters goes back. Both adapters
 * read and write selectedFilterMap, keyed by lowercased filter name with the ticked values as a
 * list, and each change is reported to the listener with that map. The host activity must be a
 * VdbBaseActivity, since load errors go to its networkErrorConsumer.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.data.AuctionFilter;
import com.galbevia.android.utils.PriceUtils;
import com.galbevia.android.viewModels.AuctionFiltersViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuctionFiltersListFragment extends VdbBaseFragment {
    private View mRootView;


    /**
     * Read from the "auction_id" argument in onCreateView; stays 0 when there are no arguments or
     * the key is absent.
     */
    int auctionId;
    AuctionFiltersViewModel auctionFiltersViewModel;
    /**
     * Filter types shown by FilterTypeAdapter; empty, so the type list has no rows, until a
     * successful load replaces it through setItems.
     */
    ArrayList<AuctionFilter> filters = new ArrayList<>();

    @BindView(R.id.filter_type_recycler_view)
    RecyclerView filterTypeRecyclerView;
    @BindView(R.id.filter_subtype_recycler_view)
    RecyclerView filterSubtypeRecyclerView;

    FilterSubtypeAdapter filterSubtypeAdapter;
    FilterTypeAdapter filterTypeAdapter;
    /**
     * Shared selection state: lowercased filter name to ticked values. FilterSubtypeAdapter often
     * holds the very list stored here as its selectedItems, so its adds and removes change the map
     * entry in place; a key with an empty list counts as no selection.
     */
    HashMap<String, ArrayList<String>> selectedFilterMap = new HashMap<>();


    /**
     * Sample filter set as JSON: an object whose "sampleFilters" array holds entries with name,
     * type ("radio" or "list"), icon and a subtypes string array; the price subtypes use the "a-b"
     * and "a+" forms that the value rows format.
     */
    public static final String sampleAuctionFilters =
            "{\"sampleFilters\":[" +
                    "{" +
                    "\"name\":\"Sort\"," + "\"type\":\"radio\"," +
                    "\"icon\":\"\"," +
                    "\"subtypes\":" +
                    "[" +
                    "\"Recently Updated\"," +
                    "\"Highest Price\"," +
                    "\"Lowest Price\"" +
                    "]" +
                    "},{" +
                    "\"name\":\"Category\"," +
                    "\"type\":\"list\"," +
                    "\"icon\":\"\"," +
                    "\"subtypes\":" +
                    "[" +
                    "\"Jewelry\"," +
                    "\"Artwork\"," +
                    "\"Watches\"," +
                    "\"Collectables\"," +
                    "\"Signed Memoribalia\"," +
                    "\"Gift Cards\"," +
                    "\"Travel Packages\"," +
                    "\"Vacation Rentals\"," +
                    "\"Outdoor Activities\"," +
                    "\"Spa Packages\"" +
                    "]" +
                    "},{" +
                    "\"name\":\"Brand\"," + "\"type\":\"list\"," + "\"icon\":\"\"," + "\"subtypes\":[\"VDB\",\"Sales\",\"WD\",\"Forever Diamonds\"]" +
                    "},{" +
                    "\"name\":\"Price\"," + "\"type\":\"list\"," + "\"icon\":\"\"," + "\"subtypes\":[\"0-1000\",\"1001-5000\",\"5001-10000\",\"10001-20000\",\"20001-30000\",\"30001-40000\",\"40001-50000\",\"50001-60000\",\"60001-70000\",\"70001-80000\",\"80001-90000\",\"90001-100000\",\"100000+\"]" + "}" +
                    "]" +
                    "}";
    /**
     * Both adapters call this during binding, so it must be set, through newInstance or the lookup
     * in onCreateView, before any row is bound.
     */
    AuctionFiltersListListener mListener;

    public AuctionFiltersListFragment() {
    }

    public void setmListener(AuctionFiltersListListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The listener is set on the instance rather than in the arguments, so a fragment recreated by
     * the system looks it up from its parent fragment or host activity instead.
     */
    public static AuctionFiltersListFragment newInstance(AuctionFiltersListListener listener, int auctionId){
        Bundle bundle = new Bundle();
        AuctionFiltersListFragment fragment = new AuctionFiltersListFragment();
        fragment.setmListener(listener);
        bundle.putInt("auction_id",auctionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.auction_filters_list_layout, container, false);

        ButterKnife.bind(this, mRootView);
        // Only when none was supplied: a parent fragment implementing the listener wins over the
        // activity, and if neither implements it mListener stays null.
        if (mListener == null) {
            if (getParentFragment() instanceof AuctionFiltersListListener) {
                mListener = (AuctionFiltersListListener) getParentFragment();
            } else if (getActivity() instanceof AuctionFiltersListListener) {
                mListener = (AuctionFiltersListListener) getActivity();
            }
        }
        auctionFiltersViewModel = ViewModelProviders.of(this).get(AuctionFiltersViewModel.class);
        filterTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        filterSubtypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        filterTypeAdapter = new FilterTypeAdapter();
        filterSubtypeAdapter = new FilterSubtypeAdapter();

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            auctionId = bundle.getInt("auction_id", 0);
        }

        // Loads on the io scheduler and delivers on the main thread, so the adapter and
        // RecyclerView calls in the success lambda run on the UI thread. Adapters are attached
        // only on success, so before that neither list shows rows, and the value adapter stays
        // empty until a type is tapped.
        mCompositeDisposable.add(auctionFiltersViewModel.getAuctionFilters(auctionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( (auctionFilters) -> {
                    filterTypeAdapter.setItems(auctionFilters);
                    filterTypeRecyclerView.setAdapter(filterTypeAdapter);
                    filterSubtypeRecyclerView.setAdapter(filterSubtypeAdapter);

                }, ((VdbBaseActivity) getActivity()).networkErrorConsumer));

        return mRootView;
    }


    /**
     * Returns from the value list to the type list; the value adapter keeps its last items and
     * selection.
     */
    public void showFilters() {
        filterSubtypeRecyclerView.setVisibility(View.GONE);
        filterTypeRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the value adapter's selection from selectedFilterMap, then redraws both lists so the
     * type rows' summaries match the map.
     */
    public void refreshFilterSelection() {
        filterSubtypeAdapter.refreshFilterSelection();
        filterSubtypeAdapter.notifyDataSetChanged();
        filterTypeAdapter.refreshFilterSelection();
        filterTypeAdapter.notifyDataSetChanged();
    }

    /**
     * True only while the value list is showing and the current type is not "radio"; a null
     * selectionType counts as not radio. Example: a "list" filter open gives true, the type list
     * showing gives false.
     */
    public boolean showSelectAllOption(String selectionType) {
        return (filterSubtypeRecyclerView.getVisibility() == View.VISIBLE) && !TextUtils.equals(selectionType, "radio");
    }

    public boolean isSubTypeVisible() {
        return filterSubtypeRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Null until a type row has been tapped.
     */
    public String getSelectionTypeFromSubType() {
        return filterSubtypeAdapter.selectionType;
    }

    /**
     * selectAll does not check the selection type itself; showSelectAllOption tells when offering
     * it fits the open filter.
     */
    public void selectAllSubtypes() {
        filterSubtypeAdapter.selectAll();
    }

    public String getParentKeyFromSubType() {
        return filterSubtypeAdapter.parentKey;
    }

    /**
     * Host callbacks: showFilterSubTypes when a type row is tapped, with its lowercased key, type
     * and display name; updateFilterSelection with the whole shared map after each change and
     * during row binding, where type rows pass a null selectionType.
     */
    public interface AuctionFiltersListListener {
        void showFilterSubTypes(String parentKey, String selectionType, String filterName);

        void updateFilterSelection(HashMap<String, ArrayList<String>> selectedFilterMap, String selectionType);
    }


    /**
     * Lists the values of the type last tapped and toggles them: taps keep one value for radio
     * types and any number for list types.
     */
    public class FilterSubtypeAdapter extends RecyclerView.Adapter<FilterSubtypeAdapter.ItemViewHolder> {
        List<String> items = new ArrayList<>();
        public String parentKey;
        /**
         * Ticked values of the current type; after refreshFilterSelection this is often the same
         * object as the map entry for parentKey.
         */
        ArrayList<String> selectedItems = new ArrayList<>();
        public String selectionType;
        int parentPosition;
        /**
         * Swaps in a type's values, lowercased key and selection type, then reloads the ticked
         * values for that key from the map; the caller must notify the adapter afterwards.
         */
        public void setItems(List<String> items, String selectionType, int position, String parentKey) {
            this.items = items;
            this.parentKey = parentKey;
            this.selectionType = selectionType;
            refreshFilterSelection();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.auction_filter_sub_type_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            // parentKey is the lowercased filter name, so a filter named "Price" in any letter
            // case gets currency formatting.
            boolean isPrice = TextUtils.equals(parentKey, "price");
            if (isPrice) {
                // Price values are ranges ("a-b"), open-ended ("a+") or single amounts
                String price = items.get(position);
                String result = "";
                // Example: "1001-5000" splits into "1001" and "5000"; each gets the currency
                // symbol and PriceUtils formatting, joined as symbol-a, " - ", symbol-b. Text must
                // follow the dash, since split drops a trailing empty part and split[1] would then
                // be out of range.
                if (price.contains("-")) {
                    String split[] = price.split("-");
                    result = String.format("%s %s %s", String.format("%s%s", SignedUser.getCurrencySymbol(1), PriceUtils.getAuctionFormattedPrice(split[0])), "-", String.format("%s%s", SignedUser.getCurrencySymbol(1), PriceUtils.getAuctionFormattedPrice(split[1])));
                } else {
                    // Example: "100000+" has '+' at index 6, so "100000" is formatted and "+" is
                    // appended after it unchanged.
                    int searchIndex = price.indexOf("+");
                    if(searchIndex != -1)
                    {
                        String firstPart = price.substring(0,searchIndex);
                        String remainingPart = price.substring(searchIndex);
                        result =  String.format("%s%s%s", SignedUser.getCurrencySymbol(1), PriceUtils.getAuctionFormattedPrice(firstPart), remainingPart);

                    } else
                     {
                        result =  String.format("%s%s", SignedUser.getCurrencySymbol(1), PriceUtils.getAuctionFormattedPrice(price));
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    holder.filterValue.setText(result);
                }
            } else {
                holder.filterValue.setText(items.get(position));
            }


            // A radio type with nothing ticked defaults to its first value, so it needs at least
            // one value; that default sits only in selectedItems until a tap stores it in the map.
            // The listener is told on every radio row bind.
            if (selectionType.equals("radio")) {
                if (selectedItems.size() == 0) {
                    selectedItems.add(items.get(0));
                }
                mListener.updateFilterSelection(selectedFilterMap, selectionType);
            }
            holder.imageSelected.setVisibility(selectedItems.contains(items.get(position)) ? View.VISIBLE : View.GONE);
            holder.imageSelected.setVisibility(selectedItems.contains(items.get(position)) ? View.VISIBLE : View.GONE);
            // position is captured at bind time; it stays in step with the items because every
            // change redraws the whole list.
            holder.itemView.setOnClickListener(view -> {
                // Radio taps replace the single value, and tapping the current one changes
                // nothing; get(0) relies on the default added during bind.
                if (selectionType.equals("radio")) {
                    String selectedString = selectedItems.get(0);
                    String currentlyClicked = items.get(position);
                    if (!TextUtils.equals(selectedString, currentlyClicked)) {
                        selectedItems.clear();
                        selectedItems.add(currentlyClicked);
                        holder.imageSelected.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Values match by text, so two equal strings share one tick state and remove
                    // drops the first match.
                    if (selectedItems.contains(items.get(position))) {
                        selectedItems.remove(items.get(position));
                        holder.imageSelected.setVisibility(View.GONE);
                    } else {
                        selectedItems.add(items.get(position));
                        holder.imageSelected.setVisibility(View.VISIBLE);
                    }
                }
                // An emptied selection removes the key so the type row falls back to its default
                // text; otherwise the list itself is stored, keeping selectedItems and the map
                // entry as one object.
                if (selectedItems.size() == 0) {
                    selectedFilterMap.remove(parentKey);
                } else {
                    selectedFilterMap.put(parentKey, selectedItems);
                }
                mListener.updateFilterSelection(selectedFilterMap, selectionType);
                // Full redraw so the other rows' ticks follow, e.g. the tick of the previous radio
                // value disappears.
                notifyDataSetChanged();
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Adopts the map's list rather than a copy; an absent key, a null parentKey or an empty
         * list gives a fresh list that enters the map only on the next tap or selectAll.
         */
        public void refreshFilterSelection() {
            if (selectedFilterMap.containsKey(parentKey) && (selectedFilterMap.get(parentKey).size() != 0)) {
                selectedItems = selectedFilterMap.get(parentKey);
            } else {
                selectedItems = new ArrayList<>();
            }
        }

        /**
         * Clears and refills in place, which also updates the map entry when selectedItems is that
         * list, then puts it under parentKey and reports the map.
         */
        public void selectAll() {
            selectedItems.clear();
            selectedItems.addAll(items);
            selectedFilterMap.put(parentKey, selectedItems);
            mListener.updateFilterSelection(selectedFilterMap, selectionType);
            notifyDataSetChanged();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.filter_value_text_widget)
            VdbTextWidget filterValue;
            @BindView(R.id.line_separator)
            View lineSeparator;
            @BindView(R.id.image_selected)
            ImageView imageSelected;

            /**
             * Binds the row views, then tints the tick and the separator from the fragment's
             * colour set.
             */
            ItemViewHolder(@NonNull ViewGroup view) {
                super(view);
                ButterKnife.bind(this, view);
                imageSelected.setColorFilter(mColors.global_filter_header_bg_action_color);
                lineSeparator.setBackgroundColor(mColors.global_line_separator);

            }
        }
    }


    /**
     * Lists the filter types from the fragment's filters field; each row shows the name and a
     * summary of its selection, and a tap opens its values in FilterSubtypeAdapter.
     */
    public class FilterTypeAdapter extends RecyclerView.Adapter<FilterTypeAdapter.ItemViewHolder> {

        /**
         * The list must be an ArrayList or the cast throws; no notify happens here, as the caller
         * attaches the adapter right after.
         */
        public void setItems(List<AuctionFilter> items) {
            filters = (ArrayList<AuctionFilter>) items;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.auction_filter_type_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
            // Reports the map on every bind with a null selection type.
            mListener.updateFilterSelection(selectedFilterMap, null);
            holder.filterName.setText(filters.get(position).getName());
            String text = getContext().getString(R.string.toggle_all);
            // The lowercased name is the map key and becomes the value adapter's parentKey on tap,
            // so both sides agree: "Category" gives "category".
            final String key = filters.get(position).getName().toLowerCase();
            // Summary text: radio shows the stored value or else the first value; list types with
            // a non-empty entry show R.string.selected formatted with the count, e.g. three ticked
            // gives that string with 3; otherwise the toggle_all string.
            if (filters.get(position).getType().equals("radio")) {
                text = selectedFilterMap.containsKey(key) && selectedFilterMap.get(key).size() > 0 ? selectedFilterMap.get(key).get(0)  : filters.get(position).getSubtypes().get(0) ;
            } else if (selectedFilterMap.containsKey(key)) {
                text = selectedFilterMap.get(key).size() >= 1 ?
                        getContext().getString(R.string.selected, selectedFilterMap.get(key).size()) : text;
            }
            holder.selectedValueTextWidget.setText(text);
            // Swaps the visible list before loading the values; showFilters swaps back.
            holder.itemView.setOnClickListener(view -> {
                filterSubtypeRecyclerView.setVisibility(View.VISIBLE);
                filterTypeRecyclerView.setVisibility(View.GONE);
                mListener.showFilterSubTypes(key, filters.get(position).getType(), filters.get(position).getName());
                filterSubtypeAdapter.setItems(filters.get(position).getSubtypes(), filters.get(position).getType(), position, key);
                filterSubtypeAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        public void refreshFilterSelection() {

        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.selected_value_text_widget)
            VdbTextWidget selectedValueTextWidget;
            @BindView(R.id.filter_name_text_widget)
            VdbTextWidget filterName;
            @BindView(R.id.line_separator)
            View lineSeparator;

            /**
             * Binds the row views and colours the separator from the fragment's colour set.
             */
            ItemViewHolder(@NonNull ViewGroup view) {
                super(view);
                ButterKnife.bind(this, view);
                lineSeparator.setBackgroundColor(mColors.global_line_separator);
            }
        }
    }


}
