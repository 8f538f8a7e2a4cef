/*
 * A compound view that shows one stock request item: a stock number, a title, optional comments,
 * two small info tables, a coloured status badge and a redirection icon. Each constructor calls
 * initialize, which inflates either the layout passed through XML or a default layout, looks up
 * the child widgets and sets up both tables. Callers then fill it through the public setters; the
 * offer setter shows or hides the offer table and its labels together. Both status helpers match
 * the same trimmed, lower-cased keys, so the label text and the background colour stay paired.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galbevia.android.R;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.SearchPreferences;

import java.util.LinkedHashMap;

public class VdbBmhBulkRequestInitiate extends ConstraintLayout {

    private InfoWidget mStockNumber;
    private VdbTextWidget mItemTitle;
    private InfoWidget mComments;
    private ImageView mRedirectionIcon;

    private VdbLabelTextWidget mLabelListed;
    private VdbLabelTextWidget mLabelOffer;
    private VdbButtonWidget mEditButton;
    private VdbTextWidget mRequestStatus;
    public static final int OFFER_LAYOUT = R.layout.diamond_info_offer_vertical_item;

    private VdbCustomInfoLayout mOfferInfoLayout;
    private VdbCustomInfoLayout mCustomInfoLayout;

    /**
     * Zero means no custom layout, so initialize inflates the default one.
     */
    private int itemLayout = 0;

    public VdbBmhBulkRequestInitiate(Context context) {
        super(context);
        initialize();
    }

    public VdbBmhBulkRequestInitiate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 holds the item layout; it yields 0 when the attribute is absent. It is
        // read before initialize because the inflate there depends on it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VdbBmhBulkRequest, 0, 0);
        itemLayout = ta.getResourceId(0, 0);
        initialize();
    }

    public VdbBmhBulkRequestInitiate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The item layout attribute is not read here, so itemLayout stays 0 and the default layout
        // is inflated.
        initialize();
    }

    private void initialize() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fall back to the default layout when no custom item layout was given
        mInflater.inflate(itemLayout == 0 ? R.layout.bmh_bulk_request_initiate_layout : itemLayout, this, true);

        // Every lookup expects the inflated layout to define these ids; the setters use the fields
        // without null checks.
        mStockNumber = findViewById(R.id.stock_number);
        mCustomInfoLayout = findViewById(R.id.custom_info_layout);
        mOfferInfoLayout = findViewById(R.id.offer_custom_info_layout);
        mItemTitle = findViewById(R.id.title);
        mEditButton = findViewById(R.id.edit_button);

        mComments = findViewById(R.id.info_comments);
        mLabelListed = findViewById(R.id.label_listed);
        mLabelOffer = findViewById(R.id.label_offer);
        mRequestStatus = findViewById(R.id.request_status);
        mRedirectionIcon = findViewById(R.id.redirection_icon);

        // Both tables are one row by two columns with 17-unit values; only their cell layouts
        // differ.
        mCustomInfoLayout.setValueTextSize(17);
        mCustomInfoLayout.setStretchAllColumns(true);
        mCustomInfoLayout.setTableMatrix(1, 2, R.layout.diamond_info_vertical_item);
        mOfferInfoLayout.setValueTextSize(17);
        mOfferInfoLayout.setStretchAllColumns(true);
        mOfferInfoLayout.setTableMatrix(1, 2, OFFER_LAYOUT);

        mComments.setMultiLine();
    }

    public void setStockNumber(String stockNumber) {
        mStockNumber.setValueText(stockNumber);
    }

    public void setCustomInfoLayoutData(LinkedHashMap<String, String> value) {
        mCustomInfoLayout.populateHorizontally(value, false);
    }

    /**
     * When listedItem is false the map is ignored and the offer section is hidden instead.
     */
    public void setCustomInfoOfferLayoutData(LinkedHashMap<String, String> value , boolean listedItem) {
        if (listedItem) {
            makeOfferInfoLayoutVisible();
            mOfferInfoLayout.populateHorizontally(value, false);
        }else{
            makeOfferInfoLayoutInvisible();
        }
    }

    private void makeOfferInfoLayoutInvisible() {
        mOfferInfoLayout.setVisibility(View.GONE);
        mLabelOffer.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the listed label's space, so the surrounding layout
        // does not shift.
        mLabelListed.setVisibility(View.INVISIBLE);
    }

    private void makeOfferInfoLayoutVisible() {
        mOfferInfoLayout.setVisibility(View.VISIBLE);
        mLabelOffer.setVisibility(View.VISIBLE);
        mLabelListed.setVisibility(View.VISIBLE);
        // Hides the offer table's key after making it visible.
        mOfferInfoLayout.hideKey();
    }

    /**
     * Reads the diamond and the comments from the request item; setDataRequestInitiate takes
     * comments from the diamond instead.
     */
    public void setData(SearchPreferences preferences, StockRequest.StockItem item, int showSellerStockNumber) {

        Diamond diamond = item.diamond;

        mStockNumber.setValueText(diamond.getFullStockNumber(preferences, getContext(), showSellerStockNumber));
        mItemTitle.setText(diamond.getLongShapeLongColorTitleWithNoPrice());

        if (!TextUtils.isEmpty(item.comments)) {
            mComments.setVisibility(VISIBLE);
            mComments.setValueText(item.comments);
        } else {
            mComments.setVisibility(GONE);
        }
        // Changing comment visibility alters the parent's height, so the parent is asked to lay
        // out again.
        mComments.getParent().requestLayout();
    }

    public void setDataRequestInitiate(SearchPreferences preferences, Diamond diamond, int showSellerStockNumber) {
        mStockNumber.setValueText(diamond.getFullStockNumber(preferences, getContext(), showSellerStockNumber));
        mItemTitle.setText(diamond.getLongShapeLongColorTitleWithNoPrice());

        if (!TextUtils.isEmpty(diamond.user_comments)) {
            mComments.setVisibility(VISIBLE);
            mComments.setValueText(diamond.user_comments);
        } else {
            mComments.setVisibility(GONE);
        }
        mComments.getParent().requestLayout();
    }

    public VdbButtonWidget getEditButton() {
        return mEditButton;
    }

    /**
     * status must be non-null, since both helpers call trim on it. For example, "Accepted "
     * becomes the text "Accepted" on a green background, while an unknown status gives a null text
     * and a transparent background.
     */
    public void setRequestStatusData(String status) {
        mRequestStatus.setText(getItemStatus(status));
        mRequestStatus.setBackgroundColor(ContextCompat.getColor(getContext(),
                getBackgroundColor(status)));
    }

    /**
     * Withdraw, decline, cancelled and expired all share the red colour; accepted is green and
     * pending is orange.
     */
    private
    @ColorRes
    int getBackgroundColor(String itemStatus) {
        int mBgColor = android.R.color.transparent;

        // Matching trims and lower-cases first, so " Pending " maps here too. An unmatched status
        // returns the transparent color resource.
        switch (itemStatus.trim().toLowerCase()) {
            case "withdraw":
                mBgColor = R.color.status_red;
                break;
            case "decline":
                mBgColor = R.color.status_red;
                break;
            case "cancelled":
                mBgColor = R.color.status_red;
                break;
            case "expired":
                mBgColor = R.color.status_red;
                break;
            case "accepted":
                mBgColor = R.color.status_green;
                break;
            case "pending":
                mBgColor = R.color.status_orange;
                break;
        }
        return mBgColor;
    }

    public void setRedirectionIconVisibility(String source) {
        // TextUtils.equals accepts null, so a null source hides the icon rather than throwing.
        mRedirectionIcon.setVisibility(TextUtils.equals(source, "seller_view") ? VISIBLE : GONE);
    }

    /**
     * Maps the same keys as getBackgroundColor to display words, so "withdraw" becomes
     * "Withdrawn"; an unmatched status returns null.
     */
    private String getItemStatus(String mainStatus) {
        String mResult = null;
        switch (mainStatus.trim().toLowerCase()) {
            case "withdraw":
                mResult = "Withdrawn";
                break;
            case "decline":
                mResult = "Declined";
                break;
            case "cancelled":
                mResult = "Cancelled";
                break;
            case "expired":
                mResult = "Expired";
                break;
            case "accepted":
                mResult = "Accepted";
                break;
            case "pending":
                mResult = "Pending";
                break;
        }
        return mResult;
    }

}
