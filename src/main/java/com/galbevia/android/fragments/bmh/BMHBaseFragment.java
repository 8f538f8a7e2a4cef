/*
 * Base fragment that turns callbacks from a date picker, a stock-item edit dialog and an
 * offer-price dialog into protected hooks, which do nothing here until a subclass overrides them.
 * It also loads images through Glide into an ImageView, showing an optional progress view until
 * the load ends either way. The request getters return null unless overridden.
 */
package com.galbevia.android.fragments.bmh;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galbevia.android.R;
import com.galbevia.android.controllers.DatePickerFragment;
import com.galbevia.android.controllers.EditOfferPriceDialog;
import com.galbevia.android.controllers.EditStockItemDialog;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.BulkStockItemModifyRequest;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.network.GlideApp;

import java.util.HashMap;

public class BMHBaseFragment extends VdbBaseFragment implements DatePickerFragment.OnTimeSelected, EditStockItemDialog.OnDoneButtonClicked, EditOfferPriceDialog.OnDoneButtonClicked {

    @Override
    public void timeSelected(final String date) {
        // A null date is dropped. Otherwise the " HOURS" suffix is stripped before the hook runs,
        // so "24 HOURS" becomes "24".
        if (date != null) {
            onTimeSelected(date.replace(" HOURS", ""));
        }
    }

    protected void onTimeSelected(String s) {}

    /**
     * The progress view is made visible before the fragment's state is checked. If the load is
     * skipped, nothing hides it again.
     */
    protected void showImage(final ImageView imageView, final View progress, final String url) {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        // A load is only started while an activity is attached and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                GlideApp.with(this)
                        .load(url)
                        .apply(new RequestOptions().error(R.drawable.diamond_placeholder))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (progress != null) progress.setVisibility(View.GONE);
                                // Returning false lets Glide go on and put the error placeholder
                                // into the view.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progress != null) progress.setVisibility(View.GONE);
                                // Returning false lets Glide set the loaded drawable on the
                                // ImageView itself.
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                // The IllegalArgumentException is logged and swallowed, so a failed start leaves
                // the progress view visible.
                Log.e(getClass().getSimpleName(), "Error loading image", e);
            }
        }
    }

    public StockItemRequest getStockItemRequest() {
        return null;
    }

    public HashMap<String, BulkStockItemRequest> getBulkStockItemRequest() {
        return null;
    }

    public HashMap<String, BulkStockItemModifyRequest> getBulkStockModifyItemRequest() {
        return null;
    }

    @Override
    public void onDoneClicked(Diamond diamond, int pos) {
        // A null diamond never reaches onItemModified.
        if (diamond != null)
            onItemModified(diamond, pos);
    }

    protected void onItemModified(Diamond d, int n) {}

    @Override
    public void onOfferPriceChanged(float newPrice) {
        // The new price is forwarded to the hook unchanged.
        onTotalOfferPriceChanged(newPrice);
    }

    protected void onTotalOfferPriceChanged(float newPrice) {}
}
