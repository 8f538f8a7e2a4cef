/*
 * Lists location strings as rows. A row is marked with an activated state and a check icon when
 * the string is in the selected list. onBindViewHolder tests membership and ViewHolder.setItem
 * draws the row. A tap hides the keyboard, flips the row's marking through selectItem and reports
 * the location to OnLocationSelectedListener. The adapter never adds to or removes from the
 * selected list itself, so a later rebind shows only what the caller's selected list holds.
 */
package com.galbevia.android.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class ResultLocationAdapter extends RecyclerView.Adapter<ResultLocationAdapter.ViewHolder> {

    private final List<String> mSelected;
    private final OnLocationSelectedListener mSelectedListener;
    private List<String> mAllLocations;
    /**
     * Set in onCreateViewHolder and used by row taps to hide the keyboard.
     */
    private Context mContext;
    private VdbColors vdbColors;

    public ResultLocationAdapter(List<String> all, List<String> selected, OnLocationSelectedListener listener, VdbColors vdbColors) {
        this.mAllLocations = all;
        this.mSelected = selected;
        this.mSelectedListener = listener;
        this.vdbColors = vdbColors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.supplier_item_layout, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String location = mAllLocations.get(position);
        // Membership uses String equals, so a location listed twice in mAllLocations shows as
        // selected in both rows.
        boolean isSelected = mSelected.contains(location);
        holder.setItem(location, isSelected);
    }

    @Override
    public int getItemCount() {
        return mAllLocations.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View layout;
        private final TextView textView;
        private final ImageView checkedIcon;

        public ViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.container);
            textView = v.findViewById(R.id.company_name);
            checkedIcon = v.findViewById(R.id.checked_icon);

            // Builds a separate drawable from the background's constant state before wrapping it
            // with static and active colors. The same is done for the check icon through mutate.
            Drawable bgDrawable = layout.getBackground().getConstantState().newDrawable();
            layout.setBackground(CustomSettings.getDrawable(bgDrawable, vdbColors.drop_menu_static_bg_color, vdbColors.drop_menu_active_bg_color, PorterDuff.Mode.SRC_OVER));
            textView.setTextColor(CustomSettings.getColorStates(vdbColors.drop_menu_static_font_color, vdbColors.drop_menu_active_font_color));
            Drawable mutate = checkedIcon.getDrawable().mutate();
            checkedIcon.setImageDrawable(CustomSettings.getDrawable(mutate, vdbColors.drop_menu_static_icon_color, vdbColors.drop_menu_active_icon_color, PorterDuff.Mode.MULTIPLY));
        }

        /**
         * Resets both views to not activated before applying selected, because a recycled row may
         * still hold the marking from another location.
         */
        public void setItem(final String value, boolean selected) {
            textView.setText(value);
            this.textView.setActivated(false);
            this.layout.setActivated(false);
            this.checkedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (selected) {
                // selectItem flips the activated state of textView, which was just cleared above.
                // So a selected row ends with both views activated and the check icon shown.
                selectItem(layout, textView);
            }
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.hideKeyboard(mContext, v);
                    // The toggle happens before the listener call. For example, tapping an
                    // unmarked row sets it activated and shows the check icon, then passes its
                    // value.
                    selectItem(v, textView);
                    mSelectedListener.onLocationSelected(value);
                }
            });
        }

        public void selectItem(View v, TextView tv) {
            // The new state is the opposite of this holder's textView activated flag, whatever
            // views are passed in.
            final boolean selected = !this.textView.isActivated();
            v.setActivated(selected);
            tv.setActivated(selected);
            this.checkedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Receives the location string of a tapped row.
     */
    public interface OnLocationSelectedListener {
        void onLocationSelected(String location);
    }

    /**
     * Only replaces the list reference. The rows change only after a notify method is called on
     * the adapter.
     */
    public void setData(List<String> locations) {
        mAllLocations = locations;
    }
}
