/*
 * Shows auction items as cards with a price line, a favorite marker, separators and a remote image
 * loaded through Glide. In onBindViewHolder, the holder fills text and visibility from the
 * AuctionItem. The adapter then builds a tinted placeholder and starts the image load, showing and
 * hiding a progress view around it. The price shows the current bid when it parses above zero,
 * else the starting bid, prefixed with the currency symbol for the shared priceMode. Holders read
 * priceMode from the adapter each time they format, so onPriceModeChanged affects rows only when
 * they are next bound or animated.
 */
package com.galbevia.android.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.PriceUtils;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;

public class AuctionResultAdapter extends RecyclerView.Adapter<AuctionResultAdapter.ViewHolder> implements PriceModeListener {

    /**
     * The list is held by reference. Positions passed to onBindViewHolder index straight into it.
     */
    private final List<AuctionItem> mDataset;
    private final Activity mActivity;
    private final boolean mIsCompare;
    private final OnAuctionItemClickedListener mListener;
    SearchPreferences searchPreferences;
    private String productType;
    /**
     * Replaced on every bind and read by showImage right after, as the Glide error drawable for
     * that load.
     */
    private Drawable mDiamondPlaceholder;
    private VdbColors vdbColors;
    private String auctionEndDate;

    /**
     * Read by the inner ViewHolder when formatting prices. onPriceModeChanged replaces it.
     */
    public int priceMode;
    /**
     * Created lazily on the first showImage call and reused for every later load.
     */
    BaseRequestOptions baseRequestOptions;

    private boolean isPublicUser;

    private MaterialDialog mProgressDialog;

    public AuctionResultAdapter(SearchPreferences searchPreferences, List<AuctionItem> items, Activity activity, OnAuctionItemClickedListener listener, String productType, VdbColors vdbColors, int priceMode, boolean isPublicUser, String auctionEndDate) {
        mDataset = items;
        mActivity = activity;
        mIsCompare = false;
        mListener = listener;
        this.searchPreferences = searchPreferences;
        this.productType = productType;
        this.priceMode = priceMode;
        this.vdbColors = vdbColors;
        this.isPublicUser = isPublicUser;
        this.auctionEndDate = auctionEndDate;
    }

    /**
     * The compare branch uses a different card layout. Both must provide the view ids the
     * ViewHolder looks up.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (mIsCompare) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diamond_compare_card_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auction_result_item_layout, parent, false);
        }

        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AuctionItem currentItem = mDataset.get(position);
        holder.setData(currentItem);



        String url = StringUtils.getImageUrl(currentItem.media);
        // A fresh placeholder is fetched per bind and then mutated. mutate gives it its own state,
        // so the color filter does not tint other drawables from the same resource.
        mDiamondPlaceholder = holder.itemView.getResources().getDrawable(R.drawable.ic_jfc_placeholder);

        if (mDiamondPlaceholder != null) {
            mDiamondPlaceholder = mDiamondPlaceholder.mutate();
            mDiamondPlaceholder.setColorFilter(vdbColors.image_placeholder_color, PorterDuff.Mode.MULTIPLY);
        }

        // Runs after setData, so text and visibility are set before the image request starts.
        showImage(holder, url);

    }

    private void showImage(ViewHolder holder, String url) {

        if (baseRequestOptions == null) {
            baseRequestOptions = new BaseRequestOptions() {
                @Override
                public BaseRequestOptions error(Drawable errorDrawable) {
                    return super.error(errorDrawable);
                }
            };
        }

        // The progress view is optional in the layout. It is shown here and hidden by either
        // listener callback below.
        if (holder.mProgress != null) {
            holder.mProgress.setVisibility(View.VISIBLE);
        }

        // A finishing or null activity skips the load, leaving the image view as it was.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                // Glide.with can throw IllegalArgumentException for a destroyed activity. The
                // catch below logs it instead of letting the bind fail.
                GlideApp.with(mActivity).load(url)
                        .apply(baseRequestOptions.error(mDiamondPlaceholder))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (holder.mProgress != null) {
                                    holder.mProgress.setVisibility(View.GONE);
                                }
                                // Returning false lets Glide go on with its default handling: it
                                // puts the error drawable on failure, or the loaded image on
                                // success.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (holder.mProgress != null) {
                                    holder.mProgress.setVisibility(View.GONE);
                                }

                                return false;
                            }
                        }).into(holder.mBackground);
            } catch (IllegalArgumentException e) {
                Log.e(AuctionResultAdapter.class.getName(), "Error loading image", e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Some views are optional by layout: mProgress, the separators and mAddToBulkListButton are
     * null-checked. setData uses mDelete, mDot and mLoveMask without checks, so those must exist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView mDiamondDescription;
        public final ImageView mBackground;
        public final ImageView mLoveMask;
        public final ImageView mDot;
        public final View mProgress;
        private final OnAuctionItemClickedListener mListener;
        private final View mRightSeparator, mLeftSeparator;
        private AuctionItem mAuctionItem;
        private final View mDelete;
        public VdbButtonWidget mAddToBulkListButton;

        public ViewHolder(final View view, OnAuctionItemClickedListener listener) {
            super(view);
            mDiamondDescription = view.findViewById(R.id.search_result_description);
            mBackground = view.findViewById(R.id.search_result_image);
            // The scale type comes from SignedUser once, when the holder is created, not per bind.
            mBackground.setScaleType(SignedUser.getImageScaleType());
            mLoveMask = view.findViewById(R.id.favorite_image);
            mDelete = view.findViewById(R.id.delete_from_collection_button);
            mDot = view.findViewById(R.id.availability_dot);
            mProgress = view.findViewById(R.id.image_progress);
            mRightSeparator = view.findViewById(R.id.right_separator);
            mLeftSeparator = view.findViewById(R.id.left_separator);
            mAddToBulkListButton = view.findViewById(R.id.add_to_bulk_list_button);

            mListener = listener;
            view.setOnClickListener(this);

            addItemToBulkList();
        }

        private void addItemToBulkList() {

            // When the layout has no bulk-list button, nothing is wired.
            if (mAddToBulkListButton == null) return;

            mAddToBulkListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only turns off the button's clickability. Later taps on that
                    // button do nothing.
                    v.setClickable(false);
                }
            });
        }

        /**
         * Swaps the price text in the middle of a scale animation, using the adapter's priceMode
         * at that moment.
         */
        public void animatePrice(String newPrice) {
            animateView(mDiamondDescription, () -> {
                mDiamondDescription.setText(String.format("%s%s", SignedUser.getCurrencySymbol(priceMode), PriceUtils.getAuctionFormattedPrice(newPrice)));
            });
        }

        private void animateView(View view, Runnable action) {
            // Posting defers the animation until the view's queue runs. The view grows to 1.25x
            // over 400 ms; at the end the action runs and the view shrinks back to 1x over another
            // 400 ms, about 800 ms in all.
            view.post(() -> {
                view.animate()
                        .scaleX(1.25f)
                        .scaleY(1.25f)
                        .setDuration(400)
                        .withEndAction(() -> {
                            action.run();
                            view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(400);
                        });
            });
        }

        /**
         * Even positions show the right separator and odd positions show the left one. For
         * example, position 4 shows right and hides left, and position 5 does the reverse.
         */
        private void setupSeparator() {
            int position = getAdapterPosition();
            if (mRightSeparator == null || mLeftSeparator == null) return;

            mRightSeparator.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            mLeftSeparator.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
        }

        public void setData(AuctionItem item) {
            mAuctionItem = item;
            // Delete and dot are hidden first, then shown again only in compare mode below, so
            // recycled holders do not keep them.
            mDelete.setVisibility(View.GONE);
            mDot.setVisibility(View.GONE);

            String displayPrice;

            String startBid = mAuctionItem.starting_bid;
            String currentBid = mAuctionItem.current_bid;

            // The current bid replaces the starting bid only when it parses to a value above 0.
            // With a start of 500, a current of 0 shows 500, and a current of 750 shows 750. Any
            // exception in parsing or comparing is printed and leaves the starting bid in place.
            try {
                Long lCurrentBid = FloatUtils.getLongValue(currentBid);
                if (lCurrentBid > 0) {
                    startBid = mAuctionItem.current_bid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Currency symbol and formatted amount are joined with no separator, in the same form
            // animatePrice uses.
            displayPrice =String.format("%s%s", SignedUser.getCurrencySymbol(priceMode), PriceUtils.getAuctionFormattedPrice(startBid));

            mDiamondDescription.setText(displayPrice);

            if (mIsCompare) {
                mDelete.setVisibility(View.VISIBLE);
                mDot.setVisibility(View.VISIBLE);
            } else {
                // The favorite state is set or cleared on every bind, so a recycled holder matches
                // its current item.
                if (mAuctionItem.is_favorite) {
                    mLoveMask.setSelected(true);
                } else {
                    mLoveMask.setSelected(false);
                }
                mDiamondDescription.setVisibility(View.VISIBLE);

            }


            // Runs last in setData and reads getAdapterPosition, so the separators follow the
            // holder's adapter position at bind time.
            setupSeparator();
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the item stored by the last setData together with the current adapter
                // position.
                mListener.onAuctionItemClicked(mAuctionItem, getAdapterPosition());
            }
        }

    }

    /**
     * Changes only the stored mode. Callers must rebind or animate rows to show prices in the new
     * mode.
     */
    @Override
    public void onPriceModeChanged(int selectedPrice) {
        priceMode = selectedPrice;
    }

    /**
     * close progress dialog
     */
    private void hideProgressDialog() {
        // Dismisses only if a dialog was built. The instance is kept for reuse.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * show progress
     */
    private void showProgressDialog(String message) {

        TextView txtProgressMsg = null;
        if (mProgressDialog == null || !mActivity.isFinishing() || !mActivity.isDestroyed()) {
            // Builds a cancelable dialog from the progress_dialog_favorites layout and takes its
            // txt_message view for the message.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
            builder.customView(R.layout.progress_dialog_favorites, false)
                    .cancelable(true);
            mProgressDialog = builder.build();

            View progressDialogView;
            progressDialogView = mProgressDialog.getCustomView();
            txtProgressMsg = progressDialogView.findViewById(R.id.txt_message);
        }

        txtProgressMsg.setText(message);
        mProgressDialog.show();
        // Window layout params come from ViewUtils and are applied after show.
        mProgressDialog.getWindow().setAttributes(ViewUtils.getProgressDialogLayoutParams(mProgressDialog, mActivity));
    }
}
