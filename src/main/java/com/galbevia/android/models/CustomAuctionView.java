/*
 * Holder for one auction view entry: a view type, an int drawable value, an auction type and its
 * AuctionInfoItem. The constructor sets all four once, and they are exposed only through getters,
 * with no setters.
 */
package com.galbevia.android.models;

import com.galbevia.android.models.data.AuctionInfoItem;

public class CustomAuctionView {
    private String viewType;
    private int imageDrawable;
    private String auctionType;
    private AuctionInfoItem auctionInfoItem;

    public CustomAuctionView(String viewType, int imageDrawable, String auctionType, AuctionInfoItem auctionInfoItem) {
        this.viewType = viewType;
        this.imageDrawable = imageDrawable;
        this.auctionType = auctionType;
        this.auctionInfoItem = auctionInfoItem;
    }

    public String getAuctionType() {
        return auctionType;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public String getViewType() {
        return viewType;
    }

    public AuctionInfoItem getAuctionInfoItem() {
        return auctionInfoItem;
    }
}
