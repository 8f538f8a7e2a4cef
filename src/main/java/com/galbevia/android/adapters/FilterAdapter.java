/*
 * Lists filter names, each with an add button. Tapping a row's button removes that row and reports
 * its name to the listener. addItem and removeItem let the caller put names back or take them out.
 * The adapter owns its own mutable copy of the names, and removals update that list before
 * RecyclerView is notified.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private List<String> mFilters;
    private final OnItemAdded mListener;
    private VdbColors vdbColors;

    public FilterAdapter(String[] filters, OnItemAdded listener, VdbColors vdbColors) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add
        // or remove on it would throw.
        mFilters = new ArrayList<>(Arrays.asList(filters));
        mListener = listener;
        this.vdbColors = vdbColors;
    }

    public void addItem(String filterName) {
        // Names already present are ignored; new names go at the end, which is why the inserted
        // index is size - 1.
        if (!mFilters.contains(filterName)) {
            mFilters.add(filterName);
            notifyItemInserted(mFilters.size() - 1);
        }
    }

    public void removeItem(String filterName) {

        // Removes the first matching name and does nothing if the name is absent. Every row is
        // refreshed either way.
        mFilters.remove(filterName);
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_card_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mFilters.get(position));
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mDescription;
        private final VdbButtonWidget mAddButton;
        private String mFilterName;

        public ViewHolder(View view) {
            super(view);
            mDescription = (TextView)view.findViewById(R.id.filter_desc);
            mAddButton = (VdbButtonWidget)view.findViewById(R.id.add_filter);
            // The theme colors are applied once, when the row is created, and carry over when the
            // row is reused.
            mDescription.setTextColor(vdbColors.menu_btn_font_color);
            view.setBackgroundColor(vdbColors.menu_btn_color);
            View sp = view.findViewById(R.id.separator);
            sp.setBackgroundColor(vdbColors.menu_bg_color);
        }

        public void setData(String filterName) {
            mDescription.setText(filterName);
            mFilterName = filterName;
            // Each bind replaces the listener. The position is read when the tap happens because
            // earlier removals shift positions.
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // Ignores taps on a row that is no longer bound to an adapter position.
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    // The name is removed before notifyItemRemoved so that getItemCount already
                    // reflects the removal when RecyclerView asks for it.
                    mFilters.remove(pos);
                    mListener.itemSelected(mFilterName);
                    notifyItemRemoved(pos);
                }
            });
        }
    }

    public interface OnItemAdded {
        void itemSelected(String filterType);
    }
}
