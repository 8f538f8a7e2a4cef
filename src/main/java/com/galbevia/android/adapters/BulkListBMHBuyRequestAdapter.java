/*
 * Binds a list of stock request items to bulk request cards in a RecyclerView. Each card shows the
 * diamond's listed price section and, when it applies, a separate offer section. onBindViewHolder
 * paints the row background and then calls setData, which fills arrayMap with the listed per-carat
 * and total price and hands it to the card view along with the item's status and the view type. It
 * then calls setOfferData, which fills offerMap from the item's offer strings and decides whether
 * the offer section is visible. Both maps belong to the adapter and are shared by every holder, so
 * each bind clears and refills them. Row taps reach the listener only in the seller view.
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
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BulkListBMHBuyRequestAdapter extends RecyclerView.Adapter<BulkListBMHBuyRequestAdapter.ViewHolder> {

    private List<StockRequest.StockItem> stockItems;
    private OnItemEditClickListener mOnItemEditClickListener;
    /**
     * Shared by all view holders and rebuilt on each bind. It is keyed by the localized per-carat
     * label and the literal "Total Price", and LinkedHashMap keeps that insertion order.
     */
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> offerMap = new LinkedHashMap<>();
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    private SearchPreferences searchPreferences;
    private VdbColors vdbColors;
    /**
     * Passed unchanged to every currency and price formatting call in this adapter.
     */
    private int priceMode;
    public interface OnItemEditClickListener { void onItemClicked(int adapterPosition);}
    /**
     * Read by each ViewHolder constructor to decide click handling, and on each bind to set the
     * redirection icon.
     */
    private String mViewType;

    public BulkListBMHBuyRequestAdapter(SearchPreferences searchPreferences, List<StockRequest.StockItem> diamondArrayList,
                                        OnItemEditClickListener onRequestsListItemClickListener,
                                        String viewType, VdbColors vdbColors, int priceMode){
         // The list is kept as given, not copied, so later changes by the caller affect
         // getItemCount and binding once the adapter is notified.
         this.stockItems = diamondArrayList;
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
            mVdbBmhBulkRequestInitiate = itemView.findViewById(R.id.bulk_list_item);
            // Only in "seller_view" does the whole card become clickable; in any other view type,
            // taps on the card reach no listener from this holder.
            if (TextUtils.equals(mViewType, "seller_view")) mVdbBmhBulkRequestInitiate.setOnClickListener(this);
        }

        public void setData(StockRequest.StockItem mInitiation){
            // The map must be rebuilt before setCustomInfoLayoutData so the card gets this item's
            // prices and not those left by the previous bind.
            setItemArrayMap(mInitiation);
            mVdbBmhBulkRequestInitiate.setData(searchPreferences, mInitiation, priceMode);
            mVdbBmhBulkRequestInitiate.setRequestStatusData(mInitiation.status);
            mVdbBmhBulkRequestInitiate.setCustomInfoLayoutData(arrayMap);
            mVdbBmhBulkRequestInitiate.setRedirectionIconVisibility(mViewType);
        }

        public void setOfferData(StockRequest.StockItem mInitiation) {
            setOfferMap(mInitiation);
            mVdbBmhBulkRequestInitiate.setCustomInfoOfferLayoutData(offerMap, getOfferLayoutVisibility(mInitiation));
        }

        public void setItemArrayMap(StockRequest.StockItem mInitiation){

            Diamond mDiamond = mInitiation.diamond;

            arrayMap.clear();

            // The listed total starts as total_sales_price; the two steps below may replace it
            // before it is formatted.
            float newTotalSalesPrice = mDiamond.total_sales_price;

            // Falls back to total_price only when total_sales_price is exactly 0 and total_price
            // is not. For example, total_sales_price 0 and total_price 1500 gives 1500.
            if (mDiamond.total_sales_price == 0 && mDiamond.total_price != 0) {
                newTotalSalesPrice = mDiamond.total_price;
            }

            // Totals below 1 are rounded to a whole number, so 0.4 becomes 0 and 0.6 becomes 1.
            // Totals of 1 or more keep their fraction.
            if (newTotalSalesPrice < 1.00f) {
                newTotalSalesPrice = Math.round(newTotalSalesPrice);
            }

            // Price per carat
            String pricePerCarat = mDiamond.getDiamondPricePerCarat(searchPreferences, 0, priceMode);
            // The per-carat value comes from the diamond itself, so only the total reflects the
            // fallback and rounding above.
            arrayMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), pricePerCarat);

            //Total price
            String totalPrice = ViewUtils.getCurrencyFormattedValue(searchPreferences, newTotalSalesPrice, priceMode);
            arrayMap.put("Total Price", totalPrice);
        }

        private String getTotalPrice(int arrayId, String diamondPrice) {
            View view = itemView;
            return arrayId <= 26 ? view.getResources().getString(R.string.default_hyphen_value) : diamondPrice;
        }

        private String getPricePerCarat(int arrayId, String diamondCarat) {

            View view = itemView;

            return arrayId <= 26 ? view.getResources().getString(R.string.default_hyphen_value) : diamondCarat;
        }

        boolean getOfferLayoutVisibility(StockRequest.StockItem mInitiation) {

            Diamond mDiamond = mInitiation.diamond;
            boolean hasOffer = false;
            float newTotalSalesPrice, offer_total_sales_price, offer_price_per_carat;

            // Offer values are stored as strings on the stock item and converted to floats here
            // for comparison.
            offer_price_per_carat = FloatUtils.getFormattedFloatValue(mInitiation.offer_price_per_carat);
            offer_total_sales_price = FloatUtils.getFormattedFloatValue(mInitiation.offer_total_sales_price);
            // An offer counts only when both the per-carat and total offer are nonzero.
            hasOffer = (offer_price_per_carat != 0 && offer_total_sales_price != 0);
            // This prefers total_price and uses total_sales_price only when total_price is 0, the
            // reverse of the order in setItemArrayMap.
            newTotalSalesPrice = mDiamond.total_price == 0 ? mDiamond.total_sales_price : mDiamond.total_price;
            // Totals are compared with exact float equality, so any fractional difference counts
            // as a different price.
            boolean TotalSalesPrice = newTotalSalesPrice == offer_total_sales_price;
            // Per-carat prices are rounded to the nearest whole unit before comparing: 5000.4
            // matches an offer of 5000, but 5000.6 does not.
            boolean pricePerCarat = (Math.round(mDiamond.price_per_carat) == Math.round(offer_price_per_carat));
            // Shown only when an offer exists and it differs from the listed price
            boolean isLayoutVisible = !(TotalSalesPrice && pricePerCarat) && hasOffer;
            // Example: with an offer of 5000 per carat and 10000 total against a listed 5000.4 per
            // carat and 10000 total, the section is hidden. An offer total of 9500 would make it
            // visible.
            return isLayoutVisible;
        }

        /**
         * Formats the raw offer values. Per-carat uses 0 decimals and the total uses 2 decimals.
         */
        private void setOfferMap(StockRequest.StockItem mInitiation){

            // The map is filled even when there is no offer; whether it is shown is decided
            // separately by getOfferLayoutVisibility.
            offerMap.clear();

            String offer_total_sales_price = mInitiation.offer_total_sales_price;
            String offer_price_per_carat = mInitiation.offer_price_per_carat;

            //Offered Price per carat
            int mOfferedPricePerCaratDecimalVisibility = 0;
            String mOfferedPricePerCaratValue = ViewUtils.getCurrencyFormattedValue(searchPreferences, offer_price_per_carat, priceMode, mOfferedPricePerCaratDecimalVisibility);
            offerMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), mOfferedPricePerCaratValue);

            //Offered Total price
            int mOfferedTotalPriceDecimalVisibility = 2;
            String mOfferedTotalPriceValue = ViewUtils.getCurrencyFormattedValue(searchPreferences, offer_total_sales_price, priceMode, mOfferedTotalPriceDecimalVisibility);
            // Uses the same keys as arrayMap, so the offer section and the listed section carry
            // matching labels.
            offerMap.put("Total Price", mOfferedTotalPriceValue);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an adapter update
            // is pending, and that value is passed to the listener as is.
            mOnItemEditClickListener.onItemClicked(getAdapterPosition());
        }
    }

    @Override
    public BulkListBMHBuyRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row view itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_bmh_request_card_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BulkListBMHBuyRequestAdapter.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
        StockRequest.StockItem mInitiation = stockItems.get(position);
        // setData runs before setOfferData; each fills its own map, so the listed and offer
        // sections do not overwrite each other.
        holder.setData(mInitiation);
        holder.setOfferData(mInitiation);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no cards.
        return stockItems.size();
    }
}
