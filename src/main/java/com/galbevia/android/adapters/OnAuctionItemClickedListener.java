/*
 * Declares a callback for an auction item tap, with its list position.
 */
package com.galbevia.android.adapters;

import com.galbevia.android.models.AuctionItem;

public interface OnAuctionItemClickedListener {

    void onAuctionItemClicked(AuctionItem item, int position);
}
