/*
 * Declares the storage operations for auction items: insert one item, delete, list stored items,
 * and look one up by an int or a String id.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.AuctionItem;

import java.util.List;

public interface AuctionItemDao {
    void insertItem(AuctionItem item);

    void delete();

    List<AuctionItem> getAuctionItems();

    com.galbevia.android.models.AuctionItem findAuctionItemById(int itemId);

    com.galbevia.android.models.AuctionItem findAuctionItemById(String itemId);
}
