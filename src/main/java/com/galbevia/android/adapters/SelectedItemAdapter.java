/*
 * Shows a list of chosen strings, each row with a delete button that reports the row's position
 * and shown text to the listener. The adapter never removes entries itself, so the caller must
 * change the list it passed in and notify the adapter. Colors come from the given VdbColors when
 * each holder is built.
 */
package com.galbevia.android.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;

import java.util.List;

public class SelectedItemAdapter extends RecyclerView.Adapter<SelectedItemAdapter.ViewHolder> {

    /**
     * Held by reference, so edits the caller makes to its own list show up here after a notify
     * call.
     */
    private List<String> mItems;
    private final OnDeletedItemListener mSelectedListener;
    private VdbColors vdbColors;


    public SelectedItemAdapter(@NonNull List<String> items, @NonNull OnDeletedItemListener selectedListener, VdbColors vdbColors) {
        mItems = items;
        mSelectedListener = selectedListener;
        this.vdbColors = vdbColors;
    }

    public interface OnDeletedItemListener {
        void onDeleteItem(int position, String title);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supplier_location_brand_selected_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setItem( mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size() ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mDeleteButton;
        private View selectedItemBackground;
        private final TextView textView;

        public ViewHolder(View view) {
            super(view);
            mDeleteButton = view.findViewById(R.id.delete_button);
            selectedItemBackground = view.findViewById(R.id.selected_item_background);
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a change
                    // is pending, so the listener may receive -1. The text is read from the view
                    // at click time.
                    mSelectedListener.onDeleteItem(getAdapterPosition(), textView.getText().toString());

                }
            });
            textView = (TextView)view.findViewById(R.id.company_name);
            ((ImageButton)mDeleteButton).getDrawable().setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
            // By default the delete icon keeps the main_bg_icon_color tint. If the layout has a
            // selected_item_background view, that background gets option_btn_on_color laid over
            // it, and the icon and text switch to the "on" colors. The mutate() call keeps the
            // background change off other users of the same drawable.
            if(selectedItemBackground != null){
                selectedItemBackground.getBackground().mutate().setColorFilter(
                        new PorterDuffColorFilter(vdbColors.option_btn_on_color, PorterDuff.Mode.SRC_OVER));
                ((ImageButton)mDeleteButton).getDrawable().setColorFilter(vdbColors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);
                textView.setTextColor(vdbColors.option_btn_on_font_color);
            }
        }

        /**
         * Called on every bind; only the text changes, because colors are fixed in the
         * constructor.
         */
        public void setItem(String item) {
            textView.setText(item);

        }
    }
}
