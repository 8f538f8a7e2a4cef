/*
 * Lists saved searches by title, each row with open, delete and edit controls. Every control is
 * wired once, in the ViewHolder constructor, to the matching OnSavedSearchChangedListener method,
 * and passes the holder's current adapter position. Binding only sets the title text. The type
 * icon comes from the single productType given at construction and is tinted once per row, so all
 * rows show the same icon.
 */
package com.galbevia.android.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.SavedSearches;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;

public class SavedSearchAdapter extends RecyclerView.Adapter<SavedSearchAdapter.ViewHolder> {

    private final List<SavedSearches.SavedSearch> mSavedSearches;
    private final OnSavedSearchChangedListener mChangesListener;
    /**
     * Fixed at construction and read by each new ViewHolder to choose its icon resource.
     */
    private String productType;
    private VdbColors vdbColors;

    public SavedSearchAdapter(List<SavedSearches.SavedSearch> mSavedSearches, OnSavedSearchChangedListener mChangesListener, String productType, VdbColors vdbColors) {
        this.mSavedSearches = mSavedSearches;
        this.mChangesListener = mChangesListener;
        this.productType = productType;
        this.vdbColors = vdbColors;
    }

    @Override
    public SavedSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_search_item_layout, parent, false);

        View viewById = v.findViewById(R.id.separator);
        // The separator color is applied once when the row is inflated, because binding never
        // touches it.
        viewById.setBackgroundColor(vdbColors.main_bg_highlight);

        SavedSearchAdapter.ViewHolder vh = new SavedSearchAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the title depends on the item. The listeners and the icon were set when the holder
        // was created.
        holder.getTextView().setText(mSavedSearches.get(position).title);
    }

    @Override
    public int getItemCount() {
        return mSavedSearches.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public ViewHolder(View v) {
            super(v);
            View openLayout = v.findViewById(R.id.title_layout);

            // getAdapterPosition is read at click time, so the position reflects the holder's
            // current place in the list. The listener receives whatever it returns, which is
            // RecyclerView.NO_POSITION (-1) while the holder has no current position.
            openLayout.setOnClickListener(clickedView -> mChangesListener.onOpenSavedSearch(getAdapterPosition()));

            VdbButtonWidget deleteImageView = (VdbButtonWidget) v.findViewById(R.id.delete_image_view);
            deleteImageView.setOnClickListener(clickedView -> mChangesListener.onDeleteSavedSearch(getAdapterPosition()));

            VdbButtonWidget editImageView = (VdbButtonWidget) v.findViewById(R.id.edit_image_view);
            editImageView.setOnClickListener(clickedView -> mChangesListener.onTitleChangedSavedSearch(getAdapterPosition()));

            textView = v.findViewById(R.id.saved_search_title);

            final ImageView imageViewById = v.findViewById(R.id.saved_search_icon);
            imageViewById.setImageResource(ViewUtils.getSavedSearchResourceId(productType));
            // The drawable is mutated before the color filter is set, so the tint applies only to
            // this icon and not to other users of the same resource.
            imageViewById.getDrawable().mutate().setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * Each method receives the adapter position of the row whose control was tapped.
     */
    public interface OnSavedSearchChangedListener {

        void onOpenSavedSearch(final int position);

        void onDeleteSavedSearch(final int position);

        void onTitleChangedSavedSearch(final int position);
    }
}
