/*
 * Binds a list of diamonds to bulk initiation cards in a RecyclerView, each showing the diamond's
 * per-carat and total price. onBindViewHolder paints the row background and calls setData, which
 * rebuilds the adapter-wide arrayMap and hands it to the card view together with the diamond. The
 * jewelry flag comes from comparing productType with "jewelry" on every bind and only affects how
 * the total price is computed. Taps on the card's edit button report the row position to the
 * listener.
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class BulkListBMHInitiationAdapter extends RecyclerView.Adapter<BulkListBMHInitiationAdapter.ViewHolder> {

    private ArrayList<Diamond> mDiamondsList;
    private OnItemEditClickListener mOnItemEditClickListener;
    /**
     * One map serves every view holder; it is cleared and refilled on each bind before being
     * handed to the card.
     */
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    SearchPreferences searchPreferences;
    private String productType;
    private VdbColors vdbColors;
    private int priceMode;
    public interface OnItemEditClickListener { void onItemClicked(int adapterPosition);}

    public BulkListBMHInitiationAdapter(SearchPreferences searchPreferences, ArrayList<Diamond> diamondArrayList,
                                        OnItemEditClickListener onRequestsListItemClickListener, String productType,
                                        VdbColors vdbColors, int priceMode){
         // The list is stored by reference; the adapter reads it only through get and size.
         this.mDiamondsList = diamondArrayList;
        this.mOnItemEditClickListener = onRequestsListItemClickListener;
        this.searchPreferences= searchPreferences;
        this.productType = productType;
        this.vdbColors = vdbColors;
        this.priceMode = priceMode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private VdbBmhBulkRequestInitiate mVdbBmhBulkRequestInitiate;

        public ViewHolder(View itemView) {

            super(itemView);
            mVdbBmhBulkRequestInitiate = (VdbBmhBulkRequestInitiate) itemView.findViewById(R.id.bulk_list_item);
            // Only the edit button is wired, so taps elsewhere on the card do not reach the
            // listener.
            mVdbBmhBulkRequestInitiate.getEditButton().setOnClickListener(this);
        }

        public void setData(Diamond mInitiation, boolean isJewelery){
            // The map is rebuilt first so setCustomInfoLayoutData receives this diamond's prices
            // rather than the previous bind's.
            setItemArrayMap(mInitiation, isJewelery);
            mVdbBmhBulkRequestInitiate.setDataRequestInitiate(searchPreferences, mInitiation, priceMode);
            mVdbBmhBulkRequestInitiate.setCustomInfoLayoutData(arrayMap);
        }

        private void setItemArrayMap(Diamond mInitiation, boolean isJewelery){

            arrayMap.clear();

            // Price per carat
            String pricePerCarat = mInitiation.getDiamondPricePerCarat(searchPreferences, 0, priceMode);
            // The per-carat entry is added before the total, and LinkedHashMap preserves that
            // order for the card.
            arrayMap.put(itemView.getContext().getResources().getString(R.string.price_per_carat), pricePerCarat);

            //Total price
            String totalPrice = mInitiation.getDiamondTotalPrice(searchPreferences, 2, isJewelery, priceMode);
            // The total is computed by the diamond with the jewelry flag, unlike the per-carat
            // value, which ignores it.
            arrayMap.put("Total Price", totalPrice);
        }

        @Override
        public void onClick(View view) {
            // The position may be RecyclerView.NO_POSITION (-1) while an update is pending, and it
            // is forwarded unchanged.
            mOnItemEditClickListener.onItemClicked(getAdapterPosition());
        }
    }

    @Override
    public BulkListBMHInitiationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_list_bmh_initiation_card_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BulkListBMHInitiationAdapter.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
        Diamond mInitiation = mDiamondsList.get(position);
        // productType must not be null because equals is called on it. The comparison is
        // case-sensitive, so "Jewelry" is treated as not jewelry.
        holder.setData(mInitiation, productType.equals("jewelry"));
    }

    @Override
    public int getItemCount() {
        return mDiamondsList.size();
    }
}
