/*
 * Shows cart items as cards in a RecyclerView and tracks which of them are selected.
 * onBindViewHolder passes each item to ViewHolder.setData, which fills the title, stock number and
 * a two-entry price table, then adds the item to mSelectedItemList or removes it according to its
 * isSelected flag. Clicks on the delete button, the checkbox button or the card body go to the
 * matching listener interface with the adapter position, and the adapter itself changes no item
 * state on click. The price and stock strings depend on the SearchPreferences, productType and
 * priceMode given to the constructor.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.SearchPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BulkRequestListAdapter extends RecyclerView.Adapter<BulkRequestListAdapter.ViewHolder> {

    /**
     * Backing list held by reference; getItemCount and binding read it directly, so a caller that
     * changes it must notify the adapter itself.
     */
    private List<CartItemsResult.CartItem> mBulkItemList;
    /**
     * Holds items whose isSelected flag was true when they were last bound; it is filled only from
     * setData, so a selected item that has never been bound is not in it.
     */
    private List<CartItemsResult.CartItem> mSelectedItemList = new ArrayList<>();

    private OnDeleteClickListener mOnDeleteClickListener;
    private OnItemCheckBoxClickListener mOnItemCheckBoxClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Scratch map shared by every holder: setItemArrayMap rebuilds it and setData hands it to the
     * info layout in the same call, so its contents hold for one bind only. LinkedHashMap keeps
     * the price per carat entry before Total Price.
     */
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();

    SearchPreferences searchPreferences;
    String productType;
    private VdbColors vdbColors;
    private int priceMode = 0;

    public BulkRequestListAdapter(
            SearchPreferences searchPreferences,
            List<CartItemsResult.CartItem> bulkItemList,
            OnDeleteClickListener onDeleteClickListener,
            OnItemCheckBoxClickListener onCheckBoxClickListener,
            OnItemClickListener onItemClickListener,
            String productType,
            VdbColors vdbColors,
            int priceMode) {
        this.mBulkItemList = bulkItemList;
        this.mOnDeleteClickListener = onDeleteClickListener;
        this.mOnItemCheckBoxClickListener = onCheckBoxClickListener;
        this.mOnItemClickListener = onItemClickListener;
        this.searchPreferences = searchPreferences;
        this.productType = productType;
        this.vdbColors = vdbColors;
        this.priceMode = priceMode;
    }

    @Override
    public BulkRequestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parentView, int position) {
        View view = LayoutInflater.from(parentView.getContext())
                .inflate(R.layout.bulk_request_list_card_layout, parentView, false);
        BulkRequestListAdapter.ViewHolder viewHolder = new BulkRequestListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BulkRequestListAdapter.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
        holder.setData(mBulkItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mBulkItemList.size();
    }

    public void clearSelectedItemsList() {
        mSelectedItemList.clear();
    }

    /**
     * Ignores positions outside mBulkItemList, such as the -1 (RecyclerView.NO_POSITION) that
     * getAdapterPosition can return. Removal matches the cart item by equals, and an item that is
     * not there leaves the list unchanged.
     */
    public void removeItemFromSelectedItemList(int position) {
        if (position >= 0 && position < mBulkItemList.size()) {
            CartItemsResult.CartItem cartItem = mBulkItemList.get(position);
            mSelectedItemList.remove(cartItem);
        }
    }

    /**
     * Returns the live list, not a copy, so later binds and clears show through to the caller.
     */
    public List<CartItemsResult.CartItem> getSelectedItemList() {
        return mSelectedItemList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mItemView;
        private VdbTextWidget mTitle;
        private InfoWidget mStockNumber;
        private VdbButtonWidget mDeleteButton;
        private VdbButtonWidget mCheckBoxButton;
        private VdbCustomInfoLayout mInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mItemView = itemView.findViewById(R.id.bulk_request_item_view);
            mDeleteButton = itemView.findViewById(R.id.delete_button);
            mCheckBoxButton = itemView.findViewById(R.id.checkbox_button);
            mInfoLayout = itemView.findViewById(R.id.custom_info_layout_bulk_request);
            mStockNumber = itemView.findViewById(R.id.stock_number);
            mTitle = itemView.findViewById(R.id.title);

            mInfoLayout.setValueTextSize(17);

            mInfoLayout.setStretchAllColumns(true);
            mInfoLayout.setTableMatrix(
                    1,
                    2,
                    R.layout.diamond_info_vertical_item);
            // One listener serves all three views, and onClick tells them apart by view id.
            mCheckBoxButton.setOnClickListener(this);
            mDeleteButton.setOnClickListener(this);
            mItemView.setOnClickListener(this);
        }

        public void setData(CartItemsResult.CartItem cartItem){
            Diamond diamond = cartItem.getItem();
            mCheckBoxButton.setSelected(cartItem.isSelected());
            setItemArrayMap(diamond);
            mStockNumber.setValueText(diamond.getFullStockNumber(searchPreferences, itemView.getContext(), priceMode));
            mTitle.setText(diamond.getLongShapeLongColorTitleWithNoPrice());
            mInfoLayout.populateHorizontally(arrayMap, false);

            // Keeps mSelectedItemList in step with the model flag on each bind; the contains check
            // stops a rebind of the same item from adding it twice.
            if(cartItem.isSelected()){
                if(!mSelectedItemList.contains(cartItem)){
                    mSelectedItemList.add(cartItem);
                }
            }else{
                mSelectedItemList.remove(cartItem);
            }
        }

        private void setItemArrayMap(Diamond diamond) {
            arrayMap.clear();
            // The per-carat price is requested with 0 as its second argument and the total with 2;
            // the total's third argument is true only when productType equals "jewelry".
            arrayMap.put(
                    itemView.getContext().getResources().getString(R.string.price_per_carat),
                    diamond.getDiamondPricePerCarat(searchPreferences, 0, priceMode)
            );
            arrayMap.put("Total Price",
                    diamond.getDiamondTotalPrice(
                            searchPreferences,
                            2,
                            productType.equals("jewelry"),
                            priceMode
                    ));
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.delete_button:{
                    // getAdapterPosition can return NO_POSITION (-1) while the holder is being
                    // removed, and each listener receives that value unchanged.
                    mOnDeleteClickListener.onDeleteButtonClicked(getAdapterPosition());
                    break;
                }
                case R.id.checkbox_button:{
                    mOnItemCheckBoxClickListener.onCheckBoxClicked(getAdapterPosition());
                    break;
                }
                case R.id.bulk_request_item_view:{
                    mOnItemClickListener.onItemClicked(getAdapterPosition());
                    break;
                }
            }
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteButtonClicked(int position);
    }

    public interface OnItemCheckBoxClickListener{
        void onCheckBoxClicked(int position);
    }

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }
}
