/*
 * Shows a list of favorites as cards, each with a price, a description, an availability dot, an
 * image and a selection checkbox, and keeps a list of the checked diamonds. A favorite holds a
 * diamond, a gemstone or a piece of jewelry. Binding copies a gemstone or jewelry item into the
 * diamond field, so the code after it reads only that field. Checkbox changes write isSelected
 * back into the favorite and add the diamond to, or remove it from, the selection list.
 * getSelectedDiamonds returns that list and clearSelection empties it.
 */
package com.galbevia.android.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.Favorite;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionsLovedAdapter extends RecyclerView.Adapter<CollectionsLovedAdapter.ViewHolder> implements PriceModeListener{

    private final List<Favorite> mDataset;
    private final Activity mActivity;
    /**
     * Checked diamonds in the order they were checked. The listener's contains check keeps out
     * duplicates. getSelectedDiamonds hands out this same list, not a copy.
     */
    private final List<Diamond> mSelectedDiamonds;
    private final OnDiamondClickedListener mListener;
    private final SearchResultAdapter.OnImageURLRetrievedListener mImageListener;
    /**
     * Rebuilt and tinted on every bind. Glide shows it when an image fails to load.
     */
    private Drawable mDiamondPlaceholder;
    private final boolean mIsGem;
    private final boolean mISJew;
    private String productType;
    /**
     * 0, 1 and 2 map to "green", "white" and "orange" in getPriceMode. Mode 0 also blanks the
     * price in setData.
     */
    private int priceMode;
    SearchPreferences searchPreferences;
    private VdbColors vdbColors;

    public CollectionsLovedAdapter(SearchPreferences searchPreferences,List<Favorite> dataset, Activity activity,
                                   OnDiamondClickedListener listener,
                                   SearchResultAdapter.OnImageURLRetrievedListener imageListener, boolean isGem, boolean isJew,
                                   VdbColors vdbColors, String productType, int priceMode) {
        mDataset = dataset;
        mActivity = activity;
        mSelectedDiamonds = new ArrayList<>();
        mListener = listener;
        mImageListener = imageListener;
        mIsGem = isGem;
        mISJew = isJew;
        this.productType = productType;
        this.vdbColors = vdbColors;
        this.priceMode = priceMode;
        this.searchPreferences = searchPreferences;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collections_loved_card_layout, parent, false);
        setCustomSettings(v);
        return new ViewHolder(v);
    }

    /**
     * Runs once per inflated card, so every card's checkbox gets the theme colors before any
     * binding.
     */
    private void setCustomSettings(View view) {
        CheckBox customCheckbox = view.findViewById(R.id.loved_check_box);
        CustomSettings.setCustomCheckbox(customCheckbox, vdbColors);
    }


    /**
     * Does nothing when the dataset is null. The list is emptied here directly, because the
     * rebinds that notifyDataSetChanged schedules happen later.
     */
    public void clearSelection() {
        if (mDataset != null) {
            for (Favorite f : mDataset) {
                f.isSelected = false;
            }
            notifyDataSetChanged();

            mSelectedDiamonds.clear();
        }
    }

    /**
     * Stores the position and diamond from the last bind, so the checkbox listener and the click
     * handler act on the item currently shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView mDiamondDescription;
        public final TextView mDiamondPrice;
        public final ImageView mBackground;
        public final ImageView mDot;
        private final CheckBox mSelection;
        private int mElementPos;
        private Diamond mDiamond;


        public ViewHolder(View view) {
            super(view);
            mDiamondDescription = (TextView)view.findViewById(R.id.collections_diamond_desc);
            mDiamondPrice = (TextView)view.findViewById(R.id.collections_diamond_price);
            mBackground = (ImageView)view.findViewById(R.id.collections_diamond_image);
            mBackground.setScaleType(SignedUser.getImageScaleType());
            mDot = (ImageView) view.findViewById(R.id.availability_dot);
            mSelection = (CheckBox)view.findViewById(R.id.loved_check_box);
            Resources resources = view.getResources();
            ViewGroup.LayoutParams ll = mSelection.getLayoutParams();
            // Width and height both come from one integer resource passed through
            // ViewUtils.parseDpValues, which keeps the checkbox square.
            ll.height = ll.width = ViewUtils.parseDpValues(resources.getInteger(R.integer.collection_checkbox_size));
            mSelection.setLayoutParams(ll);
            setupCheckBox();
            view.findViewById(R.id.diamond_item).setOnClickListener(this);

            // Defines the element to auto scroll
            mDiamondDescription.setSingleLine(true);
            // A limit of -1 repeats the marquee without end. The marquee runs only while the view
            // is selected, hence the setSelected call.
            mDiamondDescription.setMarqueeRepeatLimit(-1);
            mDiamondDescription.setSelected(true);
            mDiamondDescription.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        private void setupCheckBox() {
            // Fires on programmatic setChecked too, so refreshCheckbox during binding writes the
            // same flag back; the diamond is added only when it is not already in the list.
            mSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // mElementPos and mDiamond are set in setData before onBindViewHolder calls
                // refreshCheckbox, so a change fired during binding updates the newly bound item.
                mDataset.get(mElementPos).isSelected = isChecked;

                if (isChecked) {
                    if (!mSelectedDiamonds.contains(mDiamond)) {
                        mSelectedDiamonds.add(mDiamond);
                    }
                } else {
                    mSelectedDiamonds.remove(mDiamond);
                }
            });
        }

        /**
         * Repeats the empty check and the gemstone/jewelry aliasing done in onBindViewHolder. On
         * an empty favorite it returns before updating the stored position and diamond.
         */
        public void setData(Favorite dia, int elementPos) {

            if (dia.diamond == null && dia.gemstone == null && dia.jewelry == null) {
                return;
            }

            if (dia.gemstone != null) {
                dia.diamond = dia.gemstone;
            }else if(dia.jewelry != null){
                dia.diamond = dia.jewelry;
            }

            // The price stays blank when the mode is 0 or the total sales price is 0.
            // setCustomMenu below may blank it as well.
            if (priceMode == 0 || dia.diamond.total_sales_price == 0) {
                mDiamondPrice.setText("");
            } else {
                mDiamondPrice.setText(dia.diamond.getSalesPrice(searchPreferences,priceMode));
            }

            setCustomMenu(productType);

            if (mIsGem)
                mDiamondDescription.setText(dia.diamond.getGemTitleWithNoPrice());
            else if(mISJew)
                mDiamondDescription.setText(dia.diamond.makeInfoCardDescriptionText());
            else
                mDiamondDescription.setText(dia.diamond.getLongShapeShortColorTitleWithNoPrice());

            mElementPos = elementPos;
            mDiamond = dia.diamond;
        }

        /**
         * Keeps the price only if the "TotalPrice DHV" item in this product type's details-header
         * menu lists the current mode's name. For example, with priceMode 2 the name is "orange";
         * if the item lists only "white", the price is cleared. With no header view the list is
         * empty and the price is always cleared.
         */
        private void setCustomMenu(String productType) {

            ArrayList<CustomMenu.MenuItem> dhvMenuItems = new ArrayList<>();

            if (CustomSettings.getCustomMenu(productType).detailsHeaderView != null) {
                dhvMenuItems.addAll(CustomSettings.getCustomMenu(productType).detailsHeaderView.getMenuItems());
            }

            boolean isPriceDisplayed = false;
            for (CustomMenu.MenuItem item : dhvMenuItems) {
                if (TextUtils.equals(item.getName(), "TotalPrice DHV")) {
                    for (String pricemode : item.getPricemodes()) {
                        if (TextUtils.equals(getPriceMode(priceMode), pricemode)) {
                            isPriceDisplayed = true;
                        }
                    }
                }
            }
            if (!isPriceDisplayed) {
                mDiamondPrice.setText("");
            }
        }
    
        /**
         * 0 shows red, 1 green and 2 yellow. Any other value leaves the image from the previous
         * bind of this holder.
         */
        public void setDot(int status){
            if (status == 0){
               mDot.setImageResource(R.drawable.red_dot);
            }else if(status == 1){
               mDot.setImageResource(R.drawable.green_dot);
            }else if(status == 2){
                mDot.setImageResource(R.drawable.yellow_dot);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
            // changing, and that value is passed to the listener unchanged.
            if (mListener != null)
                mListener.onDiamondClicked(mDiamond, getAdapterPosition());
        }

        public void refreshCheckbox(boolean isSelected) {
            mSelection.setChecked(isSelected);
        }

    }

    /**
     * Loads the image as a bitmap and shows a spinner while it loads. On error it falls back to
     * the tinted placeholder.
     */
    private void showDiamondsImage(ViewHolder holder, String url) {

        GlideApp.with(mActivity)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .error(mDiamondPlaceholder).placeholder(R.drawable.spinner))
                .into(holder.mBackground);

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Favorite dia = mDataset.get(position);

        // Favorites with none of the three items are skipped, and the holder keeps whatever it
        // showed before.
        if (dia.diamond == null && dia.gemstone == null && dia.jewelry == null)
            return;

        if (dia.gemstone != null) {
            dia.diamond = dia.gemstone;
        }else if(dia.jewelry != null){
            dia.diamond = dia.jewelry;
        }
        holder.setData(dia, position);
        int availability = dia.diamond.onHand();
        // Gemstones use isAvailable; every other type uses onHand.
        int dot =  mIsGem ? dia.diamond.isAvailable() : availability;
        holder.setDot(dot);

        String image_url = dia.diamond.image_url;
        mDiamondPlaceholder = holder.itemView.getResources().getDrawable(R.drawable.diamond_placeholder_fav);   // placeholder image, tinted below with the theme color.
        if (mDiamondPlaceholder != null) {

            // mutate gives this drawable its own state, so the color filter does not tint other
            // uses of the same resource.
            mDiamondPlaceholder = mDiamondPlaceholder.mutate();
            mDiamondPlaceholder.setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);

        }
        showDiamondsImage(holder, image_url);

        // Runs last, after setData has stored the position and diamond the checkbox listener
        // relies on.
        holder.refreshCheckbox(mDataset.get(position).isSelected);
    }

    @Override
    public void onPriceModeChanged(int priceMode) {
        // Calls no notify, so shown prices change only when cards are bound again.
        this.priceMode = priceMode;
    }

    public List<Diamond> getSelectedDiamonds() {
        return mSelectedDiamonds;
    }

    /**
     * Any value other than 0, 1 or 2 falls back to "white".
     */
    private String getPriceMode(int priceMode) {
        String pricemode = "white";
        switch (priceMode) {
            case 0:
                pricemode = "green";
                break;
            case 1:
                pricemode = "white";
                break;
            case 2:
                pricemode = "orange";
                break;
        }
        return pricemode;
    }
}
