/*
 * Binds a list of diamonds to bulk initiation cards that show both the listed price and a separate
 * offer section. onBindViewHolder paints the row background, calls setData to rebuild arrayMap
 * from the diamond's listed per-carat and total price, then calls setOfferData to rebuild offerMap
 * and work out whether the offer section is visible. offerMap holds the offered values when both
 * offered fields are nonzero and otherwise repeats the listed values. Visibility is true only when
 * an offer exists and differs from the listed price. Both maps are shared by every holder and
 * rebuilt on each bind, and edit-button taps report the row position to the listener.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbBmhBulkRequestInitiate;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class BulkListBuyInitiationAdapter extends RecyclerView.Adapter<BulkListBuyInitiationAdapter.ViewHolder> {

    private ArrayList<Diamond> mDiamondsList;
    private OnItemEditClickListener mOnItemEditClickListener;
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
    /**
     * Holds the offer section's entries and, like arrayMap, is shared by every holder and rebuilt
     * on each bind.
     */
    private LinkedHashMap<String, String> offerMap = new LinkedHashMap<>();
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    private SearchPreferences searchPreferences;
    private String productType;
    private VdbColors vdbColors;
    private int priceMode;
    public interface OnItemEditClickListener { void onItemClicked(int adapterPosition);}

    public BulkListBuyInitiationAdapter(SearchPreferences searchPreferences, ArrayList<Diamond> diamondArrayList,
                                        OnItemEditClickListener onRequestsListItemClickListener,
                                        String productType, VdbColors vdbColors, int priceMode){
         // The list is stored by reference; only get and size are used on it.
         this.mDiamondsList = diamondArrayList;
        this.mOnItemEditClickListener = onRequestsListItemClickListener;
        this.searchPreferences= searchPreferences;
        this.productType = productType;
        this.vdbColors = vdbColors;
        this.priceMode= priceMode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private VdbBmhBulkRequestInitiate mVdbBmhBulkRequestInitiate;

        public ViewHolder(View itemView) {
            super(itemView);
            mVdbBmhBulkRequestInitiate = (VdbBmhBulkRequestInitiate) itemView.findViewById(R.id.bulk_list_item);
            // Only the edit button reports clicks; the rest of the card has no listener from this
            // holder.
            mVdbBmhBulkRequestInitiate.getEditButton().setOnClickListener(this);
        }

        public void setData(Diamond mInitiation){
            // arrayMap is filled first so setCustomInfoLayoutData gets this diamond's prices.
            setItemArrayMap(mInitiation);
            mVdbBmhBulkRequestInitiate.setDataRequestInitiate(searchPreferences, mInitiation, priceMode);
            mVdbBmhBulkRequestInitiate.setCustomInfoLayoutData(arrayMap);
        }

        public void setOfferData(Diamond mInitiation) {
            // The map is filled before visibility is computed, but the two are independent, so the
            // section can be hidden while the map still holds values.
            setOfferMap(mInitiation);
            mVdbBmhBulkRequestInitiate.setCustomInfoOfferLayoutData(offerMap, getOfferLayoutVisibility(mInitiation));
        }

        public void setItemArrayMap(Diamond mInitiation){

            arrayMap.clear();

            // Price per carat
            String pricePerCarat = mInitiation.getDiamondPricePerCarat(searchPreferences, 0, priceMode);
            arrayMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), pricePerCarat);

            //Total price
            String totalPrice = mInitiation.getDiamondTotalPrice(searchPreferences, 2, productType.equals("jewelry"), priceMode);
            // productType must be non-null, and the jewelry check is a case-sensitive match on
            // "jewelry".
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

        boolean getOfferLayoutVisibility(Diamond mInitiation) {
            boolean isLayoutVisible;
            float newTotalSalesPrice;
            boolean hasOffer = false;

            // Both offered fields must be nonzero for an offer to count.
            hasOffer = (mInitiation.offered_price_per_carat != 0 && mInitiation.offered_total_sales_price != 0);
            // The listed total is total_price, or total_sales_price when total_price is 0.
            newTotalSalesPrice = mInitiation.total_price == 0 ? mInitiation.total_sales_price : mInitiation.total_price;

            // Exact float equality: a listed total of 10000.5 against an offered 10000 counts as
            // different.
            boolean TotalSalesPrice = newTotalSalesPrice == mInitiation.offered_total_sales_price;
            // Per-carat prices are rounded before comparing, so listed 5000.4 and offered 5000
            // count as equal.
            boolean pricePerCarat = (Math.round(mInitiation.price_per_carat) == Math.round(mInitiation.offered_price_per_carat));
            // Shown only when an offer exists and it differs from the listed price
            isLayoutVisible = !(TotalSalesPrice && pricePerCarat) && hasOffer;
            // Example: an offer of 5000 per carat and 9500 total against a listed 5000 and 10000
            // is visible. If the offered total were 10000, the section would be hidden.
            return isLayoutVisible;
        }

        private void setOfferMap(Diamond mInitiation){

            offerMap.clear();

            // This uses the same nonzero test as hasOffer, so a hidden, offer-less section still
            // carries the listed prices.
            if(mInitiation.offered_price_per_carat != 0 && mInitiation.offered_total_sales_price!= 0) {
                //Offered Price per carat
                String pricePerCarat = mInitiation.getDiamondOfferedPricePerCarat(searchPreferences, 0, priceMode);
                offerMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), pricePerCarat);

                //Offered Total price
                String totalPrice = StringUtils.getCurrencyFormattedValue(searchPreferences, mInitiation.offered_total_sales_price, priceMode);
                // The offered total is formatted through StringUtils from the raw float rather
                // than through a Diamond method.
                offerMap.put("Total Price", totalPrice);
            }
            else{
                //Price per carat
                String pricePerCarat = mInitiation.getDiamondPricePerCarat(searchPreferences, 0, priceMode);
                // Fallback branch: the listed per-carat value is reused so offerMap always ends
                // with two entries.
                offerMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), pricePerCarat);

                //Total price
                String totalPrice = mInitiation.getDiamondTotalPrice(searchPreferences, 2, productType.equals("jewelry"), priceMode);
                // Same jewelry-aware total as setItemArrayMap, so in this branch both sections
                // hold identical values.
                offerMap.put("Total Price", totalPrice);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a pending update and
            // is forwarded as is.
            mOnItemEditClickListener.onItemClicked(getAdapterPosition());
        }
    }

    @Override
    public BulkListBuyInitiationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_list_bmh_initiation_card_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BulkListBuyInitiationAdapter.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
        Diamond mInitiation = mDiamondsList.get(position);
        holder.setData(mInitiation);
        // The offer section is bound after the listed section; each writes only to its own map.
        holder.setOfferData(mInitiation);
    }

    @Override
    public int getItemCount() {
        // The row count is the diamond list size, so an empty list yields no cards.
        return mDiamondsList.size();
    }
}
