/*
 * Binds shopping-cart entries to cards, each showing a title chosen by stock type, an image, and a
 * four-row key/value table of stock number, prices and quantity. Each bind fills one LinkedHashMap
 * shared by the whole adapter and hands it straight to the card's info layout. So the fill must
 * come before populateVertically, and the map only ever holds the latest bind's rows. Taps on the
 * delete button and on the card go back to the two listeners as adapter positions; the adapter
 * does not change the list itself.
 */
package com.galbevia.android.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbProgressBar;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ShoppingCartListAdapter extends RecyclerView.Adapter<ShoppingCartListAdapter.ViewHolder> {

    private List<CartItemsResult.CartItem> mShoppingCartList;
    private OnDeleteClickListener mOnDeleteClickListener;
    private OnItemClickListener mOnItemClickListener;
    SearchPreferences searchPreferences;
    /**
     * Compared with "jewelry" on every bind, so it must not be null. The comparison result is
     * passed as the boolean argument of getDiamondTotalPrice.
     */
    private String productType;
    private int productTypeInt;
    /**
     * Rebuilt on every bind. LinkedHashMap keeps insertion order, so the rows appear in the order
     * they are put.
     */
    private LinkedHashMap<String, String> arrayMap = new LinkedHashMap<>();
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    private Activity mActivity;
    private VdbColors vdbColors;

    /**
     * Passed through to each Diamond stock number and price call.
     */
    int priceMode;
    /**
     * Key column width, passed through ViewUtils.parseDpValues before use.
     */
    public static final int KEY_WIDTH = 25;

    public interface OnDeleteClickListener {
        void onDeleteButtonClicked(int position);
    }

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public ShoppingCartListAdapter(SearchPreferences searchPreferences, List<CartItemsResult.CartItem> shoppingCartList,
                                   OnDeleteClickListener onDeleteClickListener, OnItemClickListener itemClickListener,
                                   Activity activity, VdbColors vdbColors, String productType, int productTypeInt, int priceMode) {
        currencyFormat.setMaximumFractionDigits(2);
        mShoppingCartList = shoppingCartList;
        mOnDeleteClickListener = onDeleteClickListener;
        mOnItemClickListener = itemClickListener;
        mActivity = activity;
        this.vdbColors = vdbColors;
        this.priceMode = priceMode;
        this.searchPreferences = searchPreferences;
        this.productType = productType;
        this.productTypeInt = productTypeInt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopping_cart_card_layout, parent, false);

        return new ShoppingCartListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The background is set on every bind from the colors, so recycled views always get it.
        holder.itemView.setBackgroundColor(vdbColors.global_main_bg_highlight);
        holder.setData(mShoppingCartList.get(position));
    }

    @Override
    public int getItemCount() {
        return mShoppingCartList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mItemView;
        private VdbButtonWidget mDeleteButton;
        private VdbTextWidget mTitle;
        private ImageView mImageView;
        private VdbProgressBar mProgressBar;
        private VdbCustomInfoLayout mInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView.findViewById(R.id.shopping_cart_item_view);
            mDeleteButton = (VdbButtonWidget) itemView.findViewById(R.id.delete_button);
            mTitle = (VdbTextWidget) itemView.findViewById(R.id.title);
            mImageView = (ImageView)itemView.findViewById(R.id.imageView);
            mProgressBar = (VdbProgressBar)itemView.findViewById(R.id.progress_bar);
            mInfoLayout = (VdbCustomInfoLayout)itemView.findViewById(R.id.infoLayout);
            // The info layout's styling is set once per holder here; setData only changes its
            // content.
            mInfoLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
            mInfoLayout.setKeyTextColor(vdbColors.global_main_bg_font_label_color);
            mInfoLayout.setValueTextColor(vdbColors.global_main_bg_font_color);
            mInfoLayout.setKeyTextSize(14);
            mInfoLayout.setValueTextSize(14);
            mDeleteButton.setOnClickListener(this);
            mItemView.setOnClickListener(this);
        }

        public void setData(CartItemsResult.CartItem cartItem) {
            Diamond diamond = cartItem.getItem();

            // The map must be filled before populateVertically below reads it.
            setItemArrayMap(diamond);

            // With no activity, or with a stock type other than the four listed, the title is left
            // untouched, so a recycled card keeps whatever text it had.
            if(mActivity != null) {
                // A null or empty stock type becomes "" so the switch never receives null, which
                // would throw. Matching is case-insensitive through toLowerCase, e.g. "Gemstone"
                // picks the gem title.
                String stockType = !TextUtils.isEmpty(cartItem.mStockType) ? cartItem.mStockType.toLowerCase() : "";
                switch (stockType) {
                    case "diamond":
                    case "lab_grown_diamond":
                        mTitle.setText(diamond.getShoppingCartTitle());
                        break;
                    case "gemstone":
                        mTitle.setText(diamond.getLongGemTitleWithNoPrice());
                        break;
                    case "jewelry":
                        mTitle.setText(diamond.makeInfoCardDescriptionText());
                        break;
                }
            }

            ViewUtils.showImage(mImageView, mProgressBar, diamond.image_url, mActivity, vdbColors);
            mInfoLayout.setStretchAllColumns(true);
            // One row per map entry and one column, so four rows for the current map.
            mInfoLayout.setTableMatrix(arrayMap.size(),1,0);
            mInfoLayout.setCellPadding(ViewUtils.parseDpValues(5),ViewUtils.parseDpValues(5),0,0);
            mInfoLayout.populateVertically(arrayMap);
        }

        private void setItemArrayMap(Diamond diamond){
            arrayMap.clear();
            arrayMap.put("Stock #", diamond.getFullStockNumber(searchPreferences, itemView.getContext(), priceMode));
            arrayMap.put("Unit Price",diamond.getDiamondTotalPrice(searchPreferences, 2, productType.equals("jewelry"), priceMode));
            // Quantity is always "1", and unit and total price come from the same call, so both
            // price rows show the same value.
            arrayMap.put("Quantity", "1");
            arrayMap.put("Total Price", diamond.getDiamondTotalPrice(searchPreferences, 2, productType.equals("jewelry"), priceMode));

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Branches on the clicked view's id because one listener serves both the delete button
            // and the card. Both listeners are called without a null check, so the adapter needs
            // both.
            if (id == R.id.delete_button) {
                mOnDeleteClickListener.onDeleteButtonClicked(getAdapterPosition());
            } else if (id == R.id.shopping_cart_item_view) {
                mOnItemClickListener.onItemClicked(getAdapterPosition());
            }

        }
    }

}
