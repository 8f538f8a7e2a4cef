/*
 * Shows the chosen sort filters as a reorderable list of cards and turns them into sort clauses.
 * Two parallel lists hold, per position, the displayed filter name and whether it sorts
 * descending, and each add, remove and move edits both. Drag-to-reorder arrives through
 * onItemMove, a removal is reported to the OnItemRemoved listener, and getSelectedFilters maps
 * each name through the name-to-field map into a field plus ASC or DESC string. The discount
 * filter is set to descending on its first bind unless addItem asked to skip that.
 */
package com.galbevia.android.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FilterSelectedAdapter extends RecyclerView.Adapter<FilterSelectedAdapter.ViewHolder> implements ItemTouchListener{
    private OnDragListener mDragListener;
    private final OnItemRemoved mItemRemovedListener;
    /**
     * Parallel to mFilters by index: true means descending, false ascending.
     */
    private final List<Boolean> mSelectedList = new ArrayList<>();
    private List<String> mFilters = new ArrayList<>();
    private final Map<String, String> mFiltersMap;
    private VdbColors vdbColors;
    /**
     * Adapter-wide flag read by the holder when it binds the discount filter; once that bind has
     * run it is true, so later binds keep whatever direction is set.
     */
    boolean skipDefaultDiscountOrder;

    public interface OnItemRemoved
    {
        void itemRemoved(String filter);
    }

    public interface OnDragListener
    {
        void dragStarted(RecyclerView.ViewHolder holder);
    }

    public FilterSelectedAdapter(String[] filterNames, String[] fields, OnItemRemoved itemRemovedListener, VdbColors vdbColors) {
        mItemRemovedListener = itemRemovedListener;
        mFiltersMap = new ArrayMap<>();
        this.vdbColors = vdbColors;
        buildFiltersMap(filterNames, fields);
    }


    /**
     * Build a map that has the filter name as the key and the field as the value
     * This will be used when getting the selected filters
     * @param filterNames filter names that appear in the UI
     * @param fields field names, matched to filterNames by index
     * */
    private void buildFiltersMap(String[] filterNames, String[] fields) {
       // fields must be at least as long as filterNames; a repeated name keeps the last field
       // given for it.
       for (int i=0; i < filterNames.length; i++)
       {
           mFiltersMap.put(filterNames[i], fields[i]);
       }
    }

    @Override
    public FilterSelectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_selected_card_layout, parent, false);
        return new ViewHolder(v);
    }

    public void setDragListener(OnDragListener dragListener)
    {
        mDragListener = dragListener;
    }

    @Override
    public void onBindViewHolder(FilterSelectedAdapter.ViewHolder holder, int position) {
          holder.setData(mFilters.get(position));
    }

    /**
     * Adds a filter name.
     * @param filter one of the filter names passed to the constructor
     * */
    public void addItem(String filter) {
        // Adds the filter ascending and without the skip, so a discount filter gets the descending
        // default on its first bind.
        addItem(filter, false, false);
    }

    /**
     * Appends at the end; a filter already shown is ignored, leaving its direction and the
     * discount flag unchanged.
     */
    public void addItem(String filter, boolean applyDescending, boolean skipDefaultDiscountOrder) {
        /* Prevent duplicate filters */
        if (mFilters.contains(filter))
            return;

        mFilters.add(filter);
        mSelectedList.add(applyDescending);

        // The flag is only updated when the added filter equals the localized discount string.
        if (TextUtils.equals(filter, IlluminexApplication.getContext().getString(R.string.discount)))
            this.skipDefaultDiscountOrder = skipDefaultDiscountOrder;

        notifyItemInserted(mFilters.size() - 1);
    }


    private void removeItem(int position) {
        // -1 is RecyclerView.NO_POSITION, which the holder reports once it is no longer bound to a
        // row.
        if (position == -1 )
            return;
        String filter = mFilters.get(position);
        mFilters.remove(position);
        notifyItemRemoved(position);
        // The listener gets the removed filter name, read before the list entry was dropped.
        mItemRemovedListener.itemRemoved(filter);
        mSelectedList.remove(position);
    }

    public List<String> getSelectedFilters()
    {
        List<String> selectedFilters = new ArrayList<>();
        if (mFilters != null && mFiltersMap != null) {
            for (int i = 0; i < mFilters.size(); i++) {
                // Example: name "A" mapped to field "a" with flag true gives "a DESC"; a name with
                // no mapping gives "null" before the direction.
                selectedFilters.add(mFiltersMap.get(mFilters.get(i)) + " " + (mSelectedList.get(i) ? "DESC" : "ASC"));
            }
        }
        return selectedFilters;
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    @Override
    public void onItemMove(int oldPosition, int newPosition) {

        // Moves by adjacent swaps in both lists so each direction flag follows its filter: old 0,
        // new 2 turns [A,B,C] into [B,A,C], then [B,C,A].
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(mFilters, i, i + 1);
                Collections.swap(mSelectedList, i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(mFilters, i, i - 1);
                Collections.swap(mSelectedList, i, i - 1);
            }
        }
        // One move notification covers the whole shift from the old position to the new one.
        notifyItemMoved(oldPosition, newPosition);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mDescription;
        private final VdbButtonWidget mRemoveButton;
        private final View mDragHandle;
        private final View mToggleOrder;


        public ViewHolder(View itemView) {
            super(itemView);
            mDescription = itemView.findViewById(R.id.filter_desc);
            mRemoveButton = itemView.findViewById(R.id.add_filter);
            mDragHandle = itemView.findViewById(R.id.move_handle);
            mToggleOrder = itemView.findViewById(R.id.toggle_order);
            // Colors depend only on the palette, so they are applied once per holder rather than
            // on each bind.
            mDescription.setTextColor(vdbColors.menu_btn_active_font_color);
            itemView.setBackgroundColor(vdbColors.menu_btn_active_color);
            View separator = itemView.findViewById(R.id.separator);
            separator.setBackgroundColor(vdbColors.menu_bg_color);
            itemView.setActivated(true);
        }

        public void setData(String filter)
        {
            mDescription.setText(filter);

            // Listeners are replaced on every bind; mDragListener must be set before a handle is
            // touched.
            mDragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragListener.dragStarted(ViewHolder.this);
                    }
                    // Returning false leaves the touch unconsumed so other handlers still receive
                    // it.
                    return false;
                }
            });
            mRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the right row is removed after
                    // earlier moves or removals.
                    removeItem(getAdapterPosition());
                }
            });
            // Runs before the direction is read below so the discount default already shows on
            // this bind.
            setDiscountOrderAsDescending(filter);
            boolean ascending = mSelectedList.get(getAdapterPosition()) == false;
            // Ascending shows the arrow rotated 180 degrees, descending at 0.
            mToggleOrder.setRotation(ascending ? 180f : 0f);
            mToggleOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = getAdapterPosition();
                    if (adapterPos == -1)
                        return;
                    boolean descend = mSelectedList.get(adapterPos);
                    mSelectedList.set(adapterPos, !descend);
                    // descend is the old value, so the rotation matches the new one: a descending
                    // filter turned ascending gets 180.
                    mToggleOrder.setRotation(descend?180f:0f);
                }
            });
        }

        private void setDiscountOrderAsDescending(String filter) {
            if (getAdapterPosition() == -1) {
                return;
            }
            if (TextUtils.equals(filter, itemView.getContext().getString(R.string.discount))) {
                // The default is applied only on the first bind after addItem, unless addItem asked
                // to skip it; later binds keep the current direction.
                if (!skipDefaultDiscountOrder) {
                    mSelectedList.set(getAdapterPosition(), true); /* true is Descending*/
                }
                skipDefaultDiscountOrder = true;
            }
        }
    }
}
