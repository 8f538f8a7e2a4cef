/*
 * Shows one auction item as a card: image, title, starting and current bid, plus status icons and
 * buttons whose visibility depends on a section type string. Only the two-argument constructor
 * inflates the layout, finds the children and tints the placeholder; the other two constructors
 * leave all of these null. Callers set the section type and price mode first. setData then fills
 * the texts, loads the image through Glide, applies the section's visibility rules, and lets
 * setDays overwrite the current-bid label and value. updateView and animatePrice later refresh
 * only the current-bid widget and status views.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.galbevia.android.adapters.AuctionResultAdapter;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.utils.DateUtils;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.PriceUtils;
import com.galbevia.android.utils.StringUtils;
import com.galbevia.android.utils.ViewUtils;

public class VdbAuctionItemLayout extends ConstraintLayout {


    private VdbTextWidget itemDetail;

    private InfoWidget startingBid;
    private InfoWidget currentBid;
    private VdbButtonWidget bidButton;

    private View mRootView;
    private ImageView itemImage;
    private VdbProgressBar mProgress;
    private BaseRequestOptions baseRequestOptions;
    private Drawable mDiamondPlaceholder;

    /**
     * Holds "no_bids", "latest_bids" or "my_bids", the values the switches below test. It stays
     * null until setBidSectionType is called, and a switch on a null String throws
     * NullPointerException, so it must be set before setData.
     */
    private String bidSectionType;

    private ImageView bidStatusIcon;
    private VdbTextWidget bidStatus;
    private VdbButtonWidget highestBidWidget;
    private VdbButtonWidget outBidWidget;
    private VdbButtonWidget wonBidWidget;
    private VdbButtonWidget lostBidWidget;

    private VdbButtonWidget withdrawBid;
    /**
     * Resource id read from the first styleable attribute. 0 means none was given, and the default
     * auction_bid_layout is inflated instead.
     */
    private int itemLayout = 0;

    /**
     * Passed to SignedUser.getCurrencySymbol for every price. It is 0 until setPriceMode is
     * called, which must happen before setData for the chosen symbol to apply.
     */
    private int mPriceMode;

    private VdbColors vdbColors ;

    public VdbAuctionItemLayout(Context context) {
        super(context);
    }

    public VdbAuctionItemLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        vdbColors = ViewUtils.getActivity(context).mColors;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VdbAuctionItemLayout, 0, 0);
        itemLayout = a.getResourceId(0, 0);

        // initialize must run first because it loads the placeholder that setCustomSettings tints.
        // In the reverse order the null check would skip the tint.
        initialize();
        setCustomSettings();
    }

    public VdbAuctionItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initialize() {
        //initialized components here
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate attaches the views to this layout and returns this
        // layout, so the findViewById calls below search its children.
        mRootView = inflater.inflate(itemLayout == 0 ? R.layout.auction_bid_layout : itemLayout, this, true);

        //initialize view widgets
        itemImage = (ImageView) mRootView.findViewById(R.id.itemImage);
        highestBidWidget = (VdbButtonWidget) mRootView.findViewById(R.id.highest_bid_icon);
        outBidWidget = (VdbButtonWidget) mRootView.findViewById(R.id.out_bid_icon);
        wonBidWidget = (VdbButtonWidget) mRootView.findViewById(R.id.bid_won_icon);
        lostBidWidget = (VdbButtonWidget) mRootView.findViewById(R.id.bid_lost_icon);
        startingBid = (InfoWidget) mRootView.findViewById(R.id.startingBid);
        currentBid = (InfoWidget) mRootView.findViewById(R.id.currentBid);
        itemDetail = (VdbTextWidget) mRootView.findViewById(R.id.itemDetail);
        bidStatus = (VdbTextWidget) mRootView.findViewById(R.id.bidStatus);
        bidButton = (VdbButtonWidget) mRootView.findViewById(R.id.bid_button);
        withdrawBid = (VdbButtonWidget) mRootView.findViewById(R.id.withdraw_bid);
        mProgress = (VdbProgressBar) mRootView.findViewById(R.id.image_progress);
        bidButton.showShadowInActiveState();
        mDiamondPlaceholder = mRootView.getResources().getDrawable(R.drawable.ic_jfc_placeholder);

    }

    public void setData(final AuctionItem auctionItem) {

        itemImage.setScaleType(SignedUser.getImageScaleType());
        setImage(StringUtils.getImageUrl(auctionItem.media));
        itemDetail.setText(auctionItem.short_title);
        // "%s%s" just joins the symbol and the formatted price: "$" and "500" give "$500".
        startingBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        startingBid.setKeyText("Starting Bid");

        try {
            // A current bid of zero shows the no-bids string instead of a price. Any exception
            // from parsing or formatting is printed, and the previous text stays.
            if (FloatUtils.getLongValue(auctionItem.current_bid) == 0) {
                currentBid.setValueText(getContext().getString(R.string.no_bids_yet));
            } else {

                currentBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(auctionItem.current_bid)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setDays sets the label again at the end, so this text survives only where setDays also
        // arrives at "Current Bid".
        currentBid.setKeyText("Current Bid");

        // Order matters. The section rules set the baseline visibilities, and for "no_bids" they
        // reset the value to the no-bids text. setDays then overrides visibilities, status text
        // and value for the recognised "my_bids" statuses.
        enableViewsOnBasisOfType(bidSectionType);
        setDays(auctionItem, bidSectionType);
    }

    /**
     * Runs the same zero test as setData, but swaps the text at the peak of the pulse. In the zero
     * case the label is also reset, replacing any dated or "Your Bid" label left by setDays.
     */
    public void animatePrice(String currentBidPrice){
        animateView(currentBid, () -> {
            try {
                if (FloatUtils.getLongValue(currentBidPrice) == 0) {
                    currentBid.setValueText(getContext().getString(R.string.no_bids_yet));
                    currentBid.setKeyText(getContext().getString(R.string.current_bid));

                } else {
                    currentBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(currentBidPrice)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posting queues the work on the view's UI thread. The view grows to 1.25x over 400 ms, the
     * runnable runs at full size, and the view shrinks back to 1x over another 400 ms, so the
     * pulse lasts about 800 ms.
     */
    private void animateView(final View view, final Runnable runnable) {
        view.post(() -> {
            view.animate()
                    .scaleX(1.25f)
                    .scaleY(1.25f)
                    .setDuration(400)
                    .withEndAction(() -> {
                        runnable.run();
                        view.animate()
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(400);
                    });
        });
    }

    /**
     * Any value other than the three cases changes nothing. In "my_bids" all four status icons
     * start hidden, and setDays then shows the one that matches bid_status.
     */
    private void enableViewsOnBasisOfType(String bidSectionType) {
        switch (bidSectionType) {

            case "no_bids":
                currentBid.setValueText(getContext().getResources().getString(R.string.no_bids_yet));
                bidStatus.setVisibility(GONE);
                highestBidWidget.setVisibility(GONE);
                outBidWidget.setVisibility(GONE);
                wonBidWidget.setVisibility(GONE);
                lostBidWidget.setVisibility(GONE);
                withdrawBid.setVisibility(GONE);
                bidButton.setVisibility(VISIBLE);
                break;

            case "latest_bids":
                bidStatus.setVisibility(GONE);
                highestBidWidget.setVisibility(GONE);
                outBidWidget.setVisibility(GONE);
                wonBidWidget.setVisibility(GONE);
                lostBidWidget.setVisibility(GONE);
                withdrawBid.setVisibility(GONE);
                bidButton.setVisibility(VISIBLE);
                break;

            case "my_bids":
                bidStatus.setVisibility(VISIBLE);
                highestBidWidget.setVisibility(GONE);
                outBidWidget.setVisibility(GONE);
                wonBidWidget.setVisibility(GONE);
                lostBidWidget.setVisibility(GONE);

                withdrawBid.setVisibility(VISIBLE);
                bidButton.setVisibility(GONE);
                break;
        }
    }

    public void setBidSectionType(String bidSectionType) {
        this.bidSectionType = bidSectionType;
    }


    private void setImage(String url) {
        // Created once per layout and reused for later loads. The anonymous subclass only
        // delegates error to its superclass.
        if (baseRequestOptions == null) {
            baseRequestOptions = new BaseRequestOptions() {
                @Override
                public BaseRequestOptions error(Drawable errorDrawable) {
                    return super.error(errorDrawable);
                }
            };
        }

        // The spinner is shown here and hidden in both listener callbacks. If the Glide call
        // throws IllegalArgumentException, the catch only logs, so the spinner stays visible.
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);

        try {
            GlideApp.with(getContext())
                    .load(url)
                    .apply(baseRequestOptions.error(mDiamondPlaceholder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (mProgress != null) mProgress.setVisibility(View.GONE);
                            // Returning false lets Glide go on to put the error placeholder or the
                            // loaded image on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (mProgress != null) mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(itemImage);
        } catch (IllegalArgumentException e) {
            Log.e(AuctionResultAdapter.class.getName(), "Error loading image", e);
        }
    }

    private void setCustomSettings(){
        if (mDiamondPlaceholder != null) {
            // mutate gives this drawable its own state, so the MULTIPLY tint does not change other
            // drawables loaded from the same resource.
            mDiamondPlaceholder = mDiamondPlaceholder.mutate();
            mDiamondPlaceholder.setColorFilter(vdbColors.image_placeholder_color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setPriceMode(int mode){
        this.mPriceMode = mode;
    }

    /**
     * Builds the current-bid label, starting from "Current Bid". In "my_bids", highest and won
     * show the user's own bid with its last-update date, while outbid and lost show the current
     * bid with its date. For example, if getDays returns "2 days" for a highest bid, the label
     * reads "Your Bid (2 days)"; an empty result gives plain "Your Bid".
     */
    private void setDays(AuctionItem item, String bidSectionType) {
        String current_bid_text = "Current Bid";
        switch (bidSectionType){
            case "my_bids":
                // the label and price follow the user's own bid status
                if (TextUtils.equals(item.bid_status, "highest")) {
                    String bidText = DateUtils.getDays(item.user_bid_last_updated);
                    current_bid_text = TextUtils.isEmpty(bidText) ? "Your Bid" : String.format("Your Bid (%s)",bidText);
                    currentBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(item.user_bid)));
                    setUpViewForHighestBid();
                } else if (TextUtils.equals(item.bid_status, "outbid")) {
                    String bidText = DateUtils.getDays(item.current_bid_last_updated);
                    if (!TextUtils.isEmpty(bidText)) {
                        current_bid_text = String.format("Current Bid (%s)",bidText);
                    }
                    currentBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(item.current_bid)));
                    setUpViewForOutbid();
                } else if (TextUtils.equals(item.bid_status, "won")) {
                    String bidText = DateUtils.getDays(item.user_bid_last_updated);
                    current_bid_text = TextUtils.isEmpty(bidText) ? "Your Bid" : String.format("Your Bid (%s)",bidText);
                    currentBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(item.user_bid)));
                    setUpViewForWonBid();
                } else if (TextUtils.equals(item.bid_status, "lost")) {
                    String bidText = DateUtils.getDays(item.current_bid_last_updated);
                    if (!TextUtils.isEmpty(bidText)) {
                        current_bid_text = String.format("Current Bid (%s)",bidText);
                    }
                    currentBid.setValueText(String.format("%s%s",SignedUser.getCurrencySymbol(mPriceMode),PriceUtils.getAuctionFormattedPrice(item.current_bid)));
                    setUpViewForLostBid();
                } else {
                    // For an unrecognised bid_status only the label is blanked. The value and
                    // visibilities stay as setData and enableViewsOnBasisOfType left them.
                    current_bid_text = "";
                }
                break;
            case "latest_bids":
                String day_output = DateUtils.getDays(item.current_bid_last_updated);
                if (!TextUtils.isEmpty(day_output)) {
                    current_bid_text = String.format("Current Bid (%s)",day_output);
                }
                break;
            case "no_bids":
                break;
            default:
                // Any section type outside the three known ones ends with an empty label.
                current_bid_text = "";
        }
        currentBid.setKeyText(current_bid_text);
    }

    /**
     * Each of these four methods shows exactly one of the four status icons, hides the other three
     * and sets the matching status message. For outbid, the bid button is also shown and
     * relabelled to bid again, and withdraw is hidden.
     */
    private void setUpViewForOutbid() {
        withdrawBid.setVisibility(GONE);
        bidButton.setVisibility(VISIBLE);
        highestBidWidget.setVisibility(GONE);
        outBidWidget.setVisibility(VISIBLE);
        wonBidWidget.setVisibility(GONE);
        lostBidWidget.setVisibility(GONE);
        bidButton.setBtnText(getContext().getResources().getString(R.string.bid_again));
        bidStatus.setText(getContext().getResources().getString(R.string.outbid_message));
    }

    private void setUpViewForHighestBid() {
        withdrawBid.setVisibility(VISIBLE);
        bidButton.setVisibility(GONE);
        highestBidWidget.setVisibility(VISIBLE);
        outBidWidget.setVisibility(GONE);
        wonBidWidget.setVisibility(GONE);
        lostBidWidget.setVisibility(GONE);
        bidStatus.setText(getContext().getResources().getString(R.string.highest_bidder_message));
    }

    private void setUpViewForWonBid() {
        withdrawBid.setVisibility(GONE);
        bidButton.setVisibility(VISIBLE);
        highestBidWidget.setVisibility(GONE);
        outBidWidget.setVisibility(GONE);
        wonBidWidget.setVisibility(VISIBLE);
        lostBidWidget.setVisibility(GONE);
        // This later call wins, so a won bid ends with the bid button hidden, the same as a lost
        // bid.
        bidButton.setVisibility(GONE);
        bidStatus.setText(getContext().getResources().getString(R.string.bid_won_message));
    }

    private void setUpViewForLostBid() {
        withdrawBid.setVisibility(GONE);
        bidButton.setVisibility(GONE);
        highestBidWidget.setVisibility(GONE);
        outBidWidget.setVisibility(GONE);
        wonBidWidget.setVisibility(GONE);
        lostBidWidget.setVisibility(VISIBLE);
        bidStatus.setText(getContext().getResources().getString(R.string.bid_lost_message));
    }

    /**
     * Only setDays is rerun, so the label, value, status message and icons refresh. The image,
     * title, starting bid and the baseline visibilities from enableViewsOnBasisOfType do not.
     * runOnUiThread runs the work at once when already on the UI thread and otherwise posts it.
     */
    public void updateView(AuctionItem auctionItem, String mSectionType) {
        //update view here
        setBidSectionType( mSectionType);
        if (getContext() != null) {
            ViewUtils.getActivity(getContext()).runOnUiThread(() -> setDays(auctionItem, mSectionType));
        }
    }

}
