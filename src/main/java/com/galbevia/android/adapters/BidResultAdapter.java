/*
 * Lists auction items in a RecyclerView where every row is a VdbAuctionItemLayout. Rows alternate
 * between two background colors, and the starting color can be swapped with the flip flag. On each
 * bind the holder passes the adapter-wide bid section type and price mode to the layout, then the
 * item. Holders also expose animatePrice and a bid-status update that callers can invoke on a
 * bound holder. Clicks report only the adapter position to the listener.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbAuctionItemLayout;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.utils.SearchPreferences;

import java.util.List;

public class BidResultAdapter extends RecyclerView.Adapter<BidResultAdapter.ViewHolder> {

    private OnAuctionItemClickListener onAuctionItemClickListener;
    private SearchPreferences searchPreferences;
    private VdbColors vdbColors;
    private List<AuctionItem> auctionItems;
    private String bidSectionType;
    private int mPriceMode;
    /**
     * When true, row 0 starts with the highlight color instead of the main background.
     */
    private boolean mFlipBackgroundColor;

    public BidResultAdapter(List<AuctionItem> auctionItems, SearchPreferences searchPreferences, VdbColors vdbColors,
                            OnAuctionItemClickListener onAuctionItemClickListener, int priceMode, String bidSectionType, boolean flipBackgroundColor) {
        this.auctionItems = auctionItems;
        this.searchPreferences = searchPreferences;
        this.vdbColors = vdbColors;
        this.onAuctionItemClickListener = onAuctionItemClickListener;
        this.bidSectionType = bidSectionType;
        this.mPriceMode = priceMode;
        this.mFlipBackgroundColor = flipBackgroundColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auction_item_common_detail_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The color is set on every bind, so recycled rows take the color of their new position.
        // Without the flip, position 0 gets the main color and position 1 the highlight; with it,
        // the order is swapped.
        if (mFlipBackgroundColor) {
            holder.itemView.setBackgroundColor(position % 2 == 0 ? vdbColors.global_main_bg_highlight : vdbColors.global_main_bg_color);
        } else {
            holder.itemView.setBackgroundColor(position % 2 == 0 ? vdbColors.global_main_bg_color : vdbColors.global_main_bg_highlight);
        }
        holder.setData(auctionItems.get(position));
    }

    @Override
    public int getItemCount() {
        return auctionItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private VdbAuctionItemLayout mAuctionItemLayout;

        public ViewHolder(View view) {
            super(view);

            mAuctionItemLayout = view.findViewById(R.id.auction_item_layout);
            // Clicks are taken on the inner auction layout rather than the whole row.
            mAuctionItemLayout.setOnClickListener(this);
        }

        /**
         * Both this and the bid-status update hand straight to the layout. They act on whatever
         * item the holder last bound.
         */
        public void animatePrice(String newPrice) {
            mAuctionItemLayout.animatePrice(newPrice);
        }

        public void updateLayoutOnBasisOfBidStatus(AuctionItem item, String bidType) {
            mAuctionItemLayout.updateView(item, bidType);
        }

        public void setData(AuctionItem item) {
            // Section type and price mode are set from adapter fields on each bind, before the
            // item is given to the layout.
            mAuctionItemLayout.setBidSectionType(bidSectionType);
            mAuctionItemLayout.setPriceMode(mPriceMode);
            mAuctionItemLayout.setData(item);
        }


        @Override
        public void onClick(View v) {
            // The listener gets only the position. Callers look the item up in their own list,
            // which may be RecyclerView.NO_POSITION during a pending layout.
            onAuctionItemClickListener.onItemClicked(getAdapterPosition());
        }
    }

    public interface OnAuctionItemClickListener {
        void onItemClicked(int position);
    }
}
