/*
 * Holds only a package-private integer item id, with no behavior.
 */
package com.galbevia.android.models.data;

public class AuctionItem {
    int itemId;
}
