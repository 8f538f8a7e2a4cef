/*
 * Feeds a RecyclerView from a list of CustomAuctionView rows. Each row's view-type string picks
 * one of four layouts: an auction card, a left-aligned image, a left-aligned text line, or a "no
 * items" banner. getItemViewType maps the string to an int. onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder casts the holder back by the same int to fill it. Only
 * auction cards report clicks, which go to the OnItemClickListener as an adapter position.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.AuctionInfoWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CustomAuctionView;
import com.galbevia.android.models.data.AuctionInfoItem;
import com.galbevia.android.utils.SearchPreferences;

import java.util.List;

public class AuctionListResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, so the caller's changes to it show through
     * getItemCount and binding.
     */
    private List<CustomAuctionView> customAuctionViewList;
    private SearchPreferences searchPreferences;
    private VdbColors vdbColors;
    private OnItemClickListener onItemClickListener;

    /**
     * These ints are the view types returned by getItemViewType. onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    public final static int VDB_JFC_LOGO = 0;
    public final static int TEXT_ONLY = 1;
    public final static int AUCTION_ITEM = 2;
    public final static int ZERO_ITEM_BANNER = 3;

    public AuctionListResultAdapter(List<CustomAuctionView> auctionInfoItems, SearchPreferences searchPreferences, VdbColors vdbColors, OnItemClickListener onItemClickListener) {
        this.customAuctionViewList = auctionInfoItems;
        this.searchPreferences = searchPreferences;
        this.vdbColors = vdbColors;
        this.onItemClickListener = onItemClickListener;
    }



    @Override
    public int getItemViewType(int position) {

        // The view-type string is compared with equals and is read once for each check, in the
        // order auction_item, vdb_jfc_logo, text_only, zero_items.
        if (customAuctionViewList.get(position).getViewType().equals("auction_item")) {
            return AUCTION_ITEM;
        }
        if (customAuctionViewList.get(position).getViewType().equals("vdb_jfc_logo")) {
            return VDB_JFC_LOGO;
        }

        if (customAuctionViewList.get(position).getViewType().equals("text_only")) {
            return TEXT_ONLY;
        }

        if (customAuctionViewList.get(position).getViewType().equals("zero_items")) {
            return ZERO_ITEM_BANNER;
        }

        // Any string not matched above falls back to the logo type. A row such as "header" would
        // therefore bind its image drawable.
        return VDB_JFC_LOGO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only three types are tested here. ZERO_ITEM_BANNER, and any other value, falls through
        // to the "no items" layout below.
        if (viewType == AUCTION_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auction_item_info_layout, parent, false);
            return new AuctionItemViewHolder(view);
        }

        if (viewType == VDB_JFC_LOGO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_aligned_image_layout, parent, false);
            return new ImageViewHolder(view);
        }

        if (viewType == TEXT_ONLY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_aligned_text_layout, parent, false);
            return new TextViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_items_layout, parent, false);
        return new TextViewHolderWithNoItems(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch must match the holder built in onCreateViewHolder for the same type, or the
        // cast throws ClassCastException. The logo and text holders read different fields of the
        // row (getImageDrawable vs getAuctionType).
        if (getItemViewType(position) == AUCTION_ITEM) {
            ((AuctionItemViewHolder)holder).setData(customAuctionViewList.get(position).getAuctionInfoItem());
        }
        else if (getItemViewType(position) == VDB_JFC_LOGO) {
            ((ImageViewHolder)holder).setImageResource(customAuctionViewList.get(position).getImageDrawable());
        }
        else if (getItemViewType(position) == TEXT_ONLY) {
            ((TextViewHolder)holder).setValue(customAuctionViewList.get(position).getAuctionType());
        }
        else if (getItemViewType(position) == ZERO_ITEM_BANNER) {
            ((TextViewHolderWithNoItems)holder).setValue(customAuctionViewList.get(position).getAuctionType());
        }
    }

    @Override
    public int getItemCount() {
        return customAuctionViewList.size();
    }

    /**
     * Shows the drawable resource id from the row in the layout's image_view.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_view);
        }

        public void setImageResource(int resource) {
            mImageView.setImageResource(resource);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        VdbTextWidget textWidget;
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textWidget = itemView.findViewById(R.id.textView);
        }

        public void setValue(String value) {
            textWidget.setText(value);
        }
    }

    /**
     * Same as TextViewHolder but bound to the no_items view of the banner layout. The banner text
     * comes from the row's getAuctionType.
     */
    public class TextViewHolderWithNoItems extends RecyclerView.ViewHolder {
        VdbTextWidget textWidget;
        public TextViewHolderWithNoItems(@NonNull View itemView) {
            super(itemView);
            textWidget = itemView.findViewById(R.id.no_items);

        }

        public void setValue(String value) {
            textWidget.setText(value);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * Clicks are taken on the inner AuctionInfoWidget, not on the whole item view.
     */
    public class AuctionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AuctionInfoWidget mAuctionInfoWidget;

        public AuctionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mAuctionInfoWidget = itemView.findViewById(R.id.auction_info_widget);
            mAuctionInfoWidget.setOnClickListener(this);
        }

        public void setData(AuctionInfoItem auctionInfoItem) {
            mAuctionInfoWidget.setData(auctionInfoItem);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the listener gets the row's current
            // position. This may be RecyclerView.NO_POSITION while a layout update is pending.
            onItemClickListener.onItemClicked(getAdapterPosition());
        }
    }
}
