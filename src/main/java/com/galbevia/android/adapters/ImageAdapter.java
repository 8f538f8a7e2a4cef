/*
 * Shows a row of image buttons, one per ImageUrl, loading each bitmap with Glide and showing a
 * tinted diamond placeholder while loading, on failure, or when there is no URL. The placeholder
 * is built once in the constructor and shared by all holders. A click reports the holder's
 * position to an optional listener, and each item's selected flag sets the button's selected
 * state.
 */
package com.galbevia.android.adapters;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.ImageUrl;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.GlideApp;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>  {

    private List<ImageUrl> mImageUrlList;
    private ImageAdapter.OnItemClickListener mOnItemClickListener;
    Drawable mDiamondPlaceholder;
    private VdbColors vdbColors;

    public ImageAdapter(List<ImageUrl> imageUrlList, ImageAdapter.OnItemClickListener onItemClickListener, VdbColors vdbColors)
    {
        this.vdbColors = vdbColors;
        mImageUrlList = imageUrlList;
        mOnItemClickListener = onItemClickListener;
        // Loaded once and reused by every holder and every load callback below.
        mDiamondPlaceholder = IlluminexApplication.getContext().getDrawable(R.drawable.diamond_placeholder);
        if (mDiamondPlaceholder != null)
        {
            // mutate gives this drawable its own state, so the multiply color filter does not tint
            // other drawables from the same resource.
            mDiamondPlaceholder = mDiamondPlaceholder.mutate();
            mDiamondPlaceholder.setColorFilter(vdbColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Each button is a sixth of the parent's measured width, cut to nine tenths by integer
            // division: a 600 px parent gives 100, then 100 / 10 * 9 = 90.
            int width = (int) (viewGroup.getMeasuredWidth() / 6);
            width = (int) (width / 10 * 9); /* keep 90% of the width, rest is padding */
            ViewHolder v = new ViewHolder(new VdbButtonWidget(viewGroup.getContext())
                    .setButtonLayout(R.layout.vdb_image_btn_widget)
                    .setButtonSize(width, width)
                    .setButtonPadding(4,4,4,4)
                    .setButtonType(18)
                    .setButtonShape(0)
                    .setSelectedStateStrokeWidth(2)
                    .setSelectedStateStrokeVisibility(true)
                    .create());
            return v;
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ViewHolder viewHolder, int i) {
        viewHolder.setData(mImageUrlList.get(i));
    }

    @Override
    public int getItemCount() {
        return mImageUrlList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private VdbButtonWidget mItemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemImage = (VdbButtonWidget) itemView;
            // The scale type comes from the signed user's settings and is set once per holder.
            mItemImage.getButtonImageView().setScaleType(SignedUser.getImageScaleType());
            mItemImage.setOnClickListener(this);
        }

        public void setData(ImageUrl imageUrl){
            // Selection is set on every bind so a recycled button does not keep the previous
            // item's state.
            mItemImage.setSelected(imageUrl.isSelected());
            String url = imageUrl.getImageUrl();
            if (url != null) {
                GlideApp.with(itemView.getContext())
                        .asBitmap()
                        .load(url)
                        .into(new ImageViewTarget<Bitmap>(mItemImage.getButtonImageView()){
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Shows the shared tinted placeholder in place of any placeholder Glide
                        // passes in.
                        super.onLoadStarted(mDiamondPlaceholder);
                    } // show placeholder until bitmap is ready

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // The bitmap goes through the widget rather than straight into the image
                        // view.
                        mItemImage.setImageBitmap(resource);
                    }


                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the placeholder replaces whatever the failed load left.
                        mItemImage.setBtnImageDrawable(mDiamondPlaceholder);
                    }
                });

            } else {
                // Clearing cancels any load still pending for this recycled view, so a late bitmap
                // cannot replace the placeholder.
                GlideApp.with(itemView.getContext()).clear(mItemImage.getButtonImageView());
                mItemImage.setBtnImageDrawable(mDiamondPlaceholder);
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position can be -1 if the row was removed before the click is handled.
                mOnItemClickListener.onItemClicked(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
