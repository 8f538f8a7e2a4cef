/*
 * Gson fills data, then its bulkStockItem from the stock_item_request key; either stays null when
 * the body lacks it.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One bulk request inside a data wrapper. The same endpoint serves single requests, so the bulk
 * item comes under the same stock_item_request key.
 */
public class SingleBulkItem {
    public Data data;

    public class Data {
        @SerializedName("stock_item_request")
        public BulkRequestResult.BulkRequestResponse.BulkStockItem bulkStockItem;
    }
}
