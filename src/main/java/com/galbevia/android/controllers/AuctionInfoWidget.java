/*
 * Shows one auction as a card: the constructor reads an optional layout attribute, inflates that
 * layout (or a default) into the widget and looks up its child views and a tinted placeholder.
 * Callers then pass an AuctionInfoItem to setData, which fills the title and a two-line date text
 * and picks the button label from the status string. Finally it starts an image load into the
 * icon, with the placeholder shown if the load fails.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galbevia.android.R;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.data.AuctionInfoItem;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.utils.DateUtils;
import com.galbevia.android.utils.ViewUtils;

public class AuctionInfoWidget extends ConstraintLayout {

    public static final String VIEW_MY_BIDS = "View My Bids";
    public static final String START_BIDDING = "Start Bidding!";
    private int itemLayout = 0;
    private View mRootView;

    private ConstraintLayout parentContainer;
    private VdbTextWidget mAuctionTitle;
    private VdbTextWidget mAuctionDate;
    private VdbButtonWidget mBidAction;

    private Drawable mDiamondPlaceholder;

    private ImageView auctionIcon;
    private VdbColors vdbColors;

    public AuctionInfoWidget(Context context) {
        super(context);
    }

    public AuctionInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AuctionInfoWidget,
                0, 0);
        // Index 0 is the first attribute of R.styleable.AuctionInfoWidget; 0 is returned when it
        // is absent, and initialize reads 0 as "use auction_info_layout".
        itemLayout = a.getResourceId(0, 0);
        // initialize reads vdbColors, so the colors must be set before this call.
        initialize();
        setCustomSettings();
    }

    public AuctionInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns the root passed in, so mRootView is this widget
        // and the lookups below search the inflated children.
        mRootView = inflater.inflate(itemLayout == 0 ? R.layout.auction_info_layout : itemLayout, this, true);
        parentContainer = mRootView.findViewById(R.id.container);
        mAuctionTitle = mRootView.findViewById(R.id.auction_title);
        mAuctionDate = mRootView.findViewById(R.id.auction_date);
        mBidAction = mRootView.findViewById(R.id.bid_action);
        auctionIcon = mRootView.findViewById(R.id.auction_icon);
        auctionIcon.setScaleType(SignedUser.getImageScaleType());
        mBidAction.showShadowInActiveState();

        mDiamondPlaceholder = mRootView.getContext().getResources().getDrawable(R.drawable.ic_jfc_placeholder);
        if (mDiamondPlaceholder != null){
            mDiamondPlaceholder = getContext().getResources().getDrawable(R.drawable.ic_jfc_placeholder);
            // mutate gives this instance its own state, so the color filter below does not tint
            // other drawables loaded from the same resource.
            mDiamondPlaceholder = mDiamondPlaceholder.mutate();
            mDiamondPlaceholder.setColorFilter(vdbColors.image_placeholder_color, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setCustomSettings() {
    }

    public void setData(AuctionInfoItem item){
        mAuctionTitle.setText(item.name);
        String dateText = "";

        // TextUtils.equals treats null like any other non-matching value, so a null or unknown
        // status leaves the date text empty. For example, status "completed" gives "Started:
        // …\nEnded: …" with both times formatted by DateUtils.
        if (TextUtils.equals(item.status, "ongoing")) {
            dateText = String.format("Starts: %s\nEnds: %s", DateUtils.getAuctionFormattedDate(item.start_time), DateUtils.getAuctionFormattedDate(item.end_time));
        } else if (TextUtils.equals(item.status, "completed")) {
            dateText = String.format("Started: %s\nEnded: %s", DateUtils.getAuctionFormattedDate(item.start_time), DateUtils.getAuctionFormattedDate(item.end_time));
        }
        mAuctionDate.setText(dateText);
        mBidAction.setBtnText(getText(item.status == null ? "" : item.status));
        setImage(item.image, parentContainer);
    }

    /**
     * setData passes "" for a null status, because switch on a String dereferences it; unknown
     * statuses fall back to "Upcoming Bids".
     */
    private CharSequence getText(String itemStatus) {
        switch (itemStatus) {
            case "ongoing":
                return START_BIDDING;
            case "completed":
                return VIEW_MY_BIDS;
            default:
                return "Upcoming Bids";
        }
    }

    /**
     * Created on the first setImage call and reused afterwards; each call sets the placeholder
     * again as the error drawable on this same options object.
     */
    BaseRequestOptions baseRequestOptions;
    private void setImage(String url, ConstraintLayout layout) {
        if (baseRequestOptions == null){
            baseRequestOptions = new BaseRequestOptions() {
                @Override
                public BaseRequestOptions error(Drawable drawable) {
                    return super.error(drawable);
                }
            };
        }

        try {
            // Both listener callbacks return false, which lets Glide go on with its default
            // handling: it shows the loaded image, or the error placeholder on failure.
            GlideApp.with(getContext()).load(url).apply(baseRequestOptions.error(mDiamondPlaceholder)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(auctionIcon);
        } catch (IllegalArgumentException ignored) {
        }
    }

}
