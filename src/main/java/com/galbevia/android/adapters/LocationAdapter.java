/*
 * Feeds a list of location strings into a RecyclerView, with one inflated row per entry showing
 * the string and a delete button. Each row's delete button hands the row's current text back
 * through OnDeleteLocationListener, so the owner decides what removal means and updates the list
 * itself. Row colours come from the VdbColors passed in at construction. They are applied once,
 * when a holder is created, not on each bind.
 */
package com.galbevia.android.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;

import java.util.ConcurrentModificationException;
import java.util.List;

public class LocationAdapter
        extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    private List<String> mLocations;
    private final OnDeleteLocationListener mSelectedListener;
    private VdbColors vdbColors;

    public LocationAdapter(List<String> items, OnDeleteLocationListener listener, VdbColors vdbColors) {
        mLocations = items;
        mSelectedListener = listener;
        this.vdbColors = vdbColors;
    }

    @Override
    public LocationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_selected_item_layout, parent, false);
        return new LocationAdapter.ViewHolder(view);
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so any refresh is
     * left to the caller.
     */
    public void setList(List<String> list) {
        mLocations = list;
    }



    public interface OnDeleteLocationListener {
        void onDeleteLocation(String location);
    }

    @Override
    public void onBindViewHolder(final LocationAdapter.ViewHolder holder, int position) {

        holder.setItem(mLocations.get(position));
    }

    @Override
    public int getItemCount() {
        // A ConcurrentModificationException from size() is reported as zero items rather than
        // propagated.
        try {
            return mLocations.size();
        } catch (ConcurrentModificationException e) {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageButton mDeleteButton;
        private TextView textView;
        private View selectedItemBackground;

        public ViewHolder(View view) {
            super(view);
            mDeleteButton  = view.findViewById(R.id.delete_button);
            selectedItemBackground = view.findViewById(R.id.selected_item_background);

            // The lambda reads textView when clicked, not now, so assigning it on the next line
            // still works, and it sends whatever text the row was last bound with.
            mDeleteButton.setOnClickListener(v -> {
                mSelectedListener.onDeleteLocation(textView.getText().toString());
            });
            textView = view.findViewById(R.id.location_name);

            // This is the default icon tint; when the selected background exists, the call below
            // replaces this filter with the selected-state icon colour.
            mDeleteButton.getDrawable().setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
            if (selectedItemBackground != null) {
                // mutate() gives this view its own background state so the tint does not reach
                // other views sharing the same drawable resource.
                selectedItemBackground.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.SRC_OVER));
                mDeleteButton.getDrawable().setColorFilter(vdbColors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);

                textView.setTextColor(vdbColors.option_btn_on_font_color);

            }

        }

        public void setItem(String item) {
            textView.setText(item);
        }

    }
}
