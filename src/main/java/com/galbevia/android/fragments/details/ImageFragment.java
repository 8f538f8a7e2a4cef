/*
 * Shows one diamond image, loaded with Glide as a bitmap, and passes the downloaded bitmap to an
 * optional listener. newInstance stores the URL in the arguments and keeps a click listener on the
 * instance. onResume attaches either that click listener or pinch-to-zoom to the image, resolves
 * the URL from the arguments or a diamond parcelable, and starts the load. A failed load and a
 * missing URL both end with the placeholder drawable and the no-image view shown, spinner hidden.
 */
package com.galbevia.android.fragments.details;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galbevia.android.R;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.ImageUrl;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.GlideApp;

public class ImageFragment extends Fragment {

    /**
     * Receives each successfully loaded bitmap; while null the bitmap is only displayed.
     */
    private OnImageDownloadedListener mListener;
    private View mNoImageAvailable;
    /**
     * Set on the instance rather than in the arguments bundle, so a fragment the system recreates
     * has it null and falls back to pinch-to-zoom.
     */
    View.OnClickListener mediaClickListener;

    public static Fragment newInstance(ImageUrl url) {
        return ImageFragment.newInstance(url, null);
    }

    public static Fragment newInstance(ImageUrl imageUrl, View.OnClickListener mediaClickListener) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // A null URL leaves the key out; onResume reads that back as null and then tries the
        // diamond parcelable.
        if (imageUrl.getImageUrl() != null) {
            args.putString("diamond_image_url", imageUrl.getImageUrl());
        }
        fragment.mediaClickListener = mediaClickListener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diamond_image, container, false);
        mNoImageAvailable = view.findViewById(R.id.no_image_available);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final View root = getView();
        if (root != null) {
            final ProgressBar progressBar = root.findViewById(R.id.image_progress);
            final ImageView img = root.findViewById(R.id.diamond_image);
            // Tap and zoom are exclusive: with a listener the image only reacts to clicks,
            // otherwise the touch handler takes its touch events.
            if (mediaClickListener != null) {
                img.setOnClickListener(v -> mediaClickListener.onClick(img));
            } else {
                img.setOnTouchListener(new ImageMatrixTouchHandler(root.getContext()));//will intercept zoom
            }

            String imageUrl = getArguments().getString("diamond_image_url");

            if (imageUrl == null) {
                // This reads a "diamond" parcelable whenever no URL was given, and it shows the
                // placeholder if neither argument exists.
                Diamond diamond = getArguments().getParcelable("diamond");
                if (diamond != null) {
                    imageUrl = diamond.image_url;
                }
            }

            if (imageUrl != null) {
                // The load restarts on every onResume, so returning to the fragment requests the
                // image again through Glide.
                GlideApp.with(getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            // The scale type comes from SignedUser.getImageScaleType() and is
                            // applied after the bitmap; the listener is notified last.
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                progressBar.setVisibility(View.GONE);
                                img.setImageBitmap(resource);
                                img.setScaleType(SignedUser.getImageScaleType());
                                if (mListener != null) {
                                    mListener.onImageDownloaded(resource);
                                }
                            }

                            // Failure ends in the same state as having no URL.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                progressBar.setVisibility(View.GONE);
                                img.setImageResource(R.drawable.empty_diamond);
                                mNoImageAvailable.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                progressBar.setVisibility(View.GONE);
                img.setImageResource(R.drawable.empty_diamond);
                mNoImageAvailable.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A listener set after a load finished gets no call for that load.
     */
    public void setListener(OnImageDownloadedListener listener) {
        this.mListener = listener;
    }
}
