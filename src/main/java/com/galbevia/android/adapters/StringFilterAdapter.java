/*
 * Shows a filterable list of strings, marking those found in a selected list, and reports taps
 * through the listener. A working copy starts with every entry. Each query rebuilds that copy from
 * the full list and notifies the adapter, leaving the full list untouched. The selected list is
 * only read, so the caller keeps it current.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;

import java.util.ArrayList;
import java.util.List;

public class StringFilterAdapter extends RecyclerView.Adapter<StringViewHolder> implements Filterable {

    private final List<String> mAllLocations;
    private final List<String> mSelected;
    private final OnItemSelectedListener mSelectedListener;
    /**
     * The rows on screen; rebuilt by publishResults, never by the caller.
     */
    private final List<String> mFilteredLocation;
    private Filter mFilter;
    private VdbColors vdbColors;


    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }

    public StringFilterAdapter(@NonNull List<String> allLocations, @NonNull List<String> selected,
                               @NonNull OnItemSelectedListener onItemSelectedListener, VdbColors vdbColors) {
        mAllLocations = allLocations;
        mSelected = selected;
        mSelectedListener = onItemSelectedListener;
        mFilteredLocation = new ArrayList<>();
        mFilteredLocation.addAll(mAllLocations);
        this.vdbColors = vdbColors;
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supplier_item_layout, parent, false);
        return new StringViewHolder(view, vdbColors);
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        String entry = mFilteredLocation.get(position);
        holder.setItem(entry, mSelected.contains(entry), mSelectedListener);
    }

    @Override
    public int getItemCount() {
        return mFilteredLocation.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated getFilter calls share one Filter.
        if (mFilter == null) {
            mFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> filteredList = new ArrayList<>();
                    for (int x = 0; x < mAllLocations.size(); x++) {
                        String location = mAllLocations.get(x);
                        String filter = constraint.toString();
                        // Case-insensitive substring match: "york" keeps "New York", and an empty
                        // constraint keeps every entry, since any string contains "". Duplicates
                        // in the full list are kept. The constraint must be non-null, because
                        // toString is called on it.
                        if (location.toLowerCase().contains(filter.toLowerCase())) {
                            filteredList.add(location);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filteredList;
                    results.count = filteredList.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    @SuppressWarnings("unchecked")
                    List<String> filteredList = (List<String>) results.values;
                    // Runs on the main thread, where the shown list is replaced in place before
                    // the notify.
                    mFilteredLocation.clear();
                    mFilteredLocation.addAll(filteredList);
                    notifyDataSetChanged();
                }

            };
        }
        return mFilter;
    }
}
