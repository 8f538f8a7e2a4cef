/*
 * Its field name matches the stock_item_request key itself, so no SerializedName is needed.
 */
package com.galbevia.android.models;

/**
 * One stock item request inside a data wrapper.
 */
public class SingleStockItem {
    public Data data;

    public class Data {
        public StockRequest.StockItem stock_item_request;
    }
}
