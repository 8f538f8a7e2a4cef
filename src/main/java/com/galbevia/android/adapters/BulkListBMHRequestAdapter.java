/*
 * Binds stock request items to bulk request cards in a RecyclerView, where the price section shows
 * the item's offered values rather than the diamond's listed price. onBindViewHolder paints the
 * background and calls setData. setData first rebuilds the adapter-wide arrayMap from
 * offer_price_per_carat and offer_total_sales_price, then passes the item, its status, the map and
 * the view type to the card view. The map is shared by every holder and cleared on each bind. Row
 * taps reach the listener only when the view type is "seller_view".
 */
package com.galbevia.android.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbBmhBulkRequestInitiate;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BulkListBMHRequestAdapter extends RecyclerView.Adapter<BulkListBMHRequestAdapter.ViewHolder> {

    private List<StockRequest.StockItem> stockItems;
    private OnItemEditClickListener mOnItemEditClickListener;
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    private SearchPreferences searchPreferences;
    private VdbColors vdbColors;
    private int priceMode;
    public interface OnItemEditClickListener { void onItemClicked(int adapterPosition);}
    private String mViewType;

    public BulkListBMHRequestAdapter(SearchPreferences searchPreferences,
                                     List<StockRequest.StockItem> stockItems,
                                     OnItemEditClickListener onRequestsListItemClickListener,
                                     String viewType, VdbColors vdbColors, int priceMode){
         // The list is kept as given, so the caller's later changes show up once the adapter is
         // notified.
         this.stockItems = stockItems;;
        this.mOnItemEditClickListener = onRequestsListItemClickListener;
        this.mViewType = viewType;
        this.searchPreferences= searchPreferences;
        this.vdbColors = vdbColors;
        this.priceMode = priceMode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private VdbBmhBulkRequestInitiate mVdbBmhBulkRequestInitiate;

        public ViewHolder(View itemView) {
            super(itemView);
            mVdbBmhBulkRequestInitiate = (VdbBmhBulkRequestInitiate) itemView.findViewById(R.id.bulk_list_item);
            // Outside "seller_view" no click listener is set, so tapping the card does nothing
            // here.
            if (TextUtils.equals(mViewType, "seller_view")) mVdbBmhBulkRequestInitiate.setOnClickListener(this);
        }

        public void setData(StockRequest.StockItem mInitiation){
            // The map must be filled before setCustomInfoLayoutData is called, or the card would
            // show the previous item's values.
            setItemArrayMap(mInitiation);
            mVdbBmhBulkRequestInitiate.setData(searchPreferences, mInitiation, priceMode);
            mVdbBmhBulkRequestInitiate.setRequestStatusData(mInitiation.status);
            mVdbBmhBulkRequestInitiate.setCustomInfoLayoutData(arrayMap);
            mVdbBmhBulkRequestInitiate.setRedirectionIconVisibility(mViewType);
        }

        private void setItemArrayMap(StockRequest.StockItem mInitiation){

            // The map is shared across holders, so clearing it here drops the last bound item's
            // entries.
            arrayMap.clear();

            int  mPricePerCaratDecimalVisibility = 0;
            // Unlike the other adapters, the per-carat entry is the raw offer string formatted
            // directly, with 0 passed as the decimal visibility.
            String pricePerCarat = ViewUtils.getCurrencyFormattedValue(searchPreferences, mInitiation.offer_price_per_carat, priceMode, mPricePerCaratDecimalVisibility);
            arrayMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), pricePerCarat);

            int  mTotalPriceDecimalVisibility = 2;
            // The offered total is formatted with a decimal visibility of 2 and stored under the
            // same "Total Price" key the other adapters use.
            String mOfferedTotalPriceValue = ViewUtils.getCurrencyFormattedValue(searchPreferences, mInitiation.offer_total_sales_price, priceMode, mTotalPriceDecimalVisibility);
            arrayMap.put("Total Price", mOfferedTotalPriceValue);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during a pending update; the
            // listener receives it unchanged.
            mOnItemEditClickListener.onItemClicked(getAdapterPosition());
        }
    }

    @Override
    public BulkListBMHRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_bmh_request_card_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BulkListBMHRequestAdapter.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
        StockRequest.StockItem mInitiation = stockItems.get(position);
        // Only setData runs here; there is no separate offer section, unlike
        // BulkListBMHBuyRequestAdapter, which also calls setOfferData.
        holder.setData(mInitiation);
    }

    @Override
    public int getItemCount() {
        return stockItems.size();
    }
}
