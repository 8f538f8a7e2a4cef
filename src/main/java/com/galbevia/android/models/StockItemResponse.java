/*
 * Same nesting as SingleStockItem: data holds a StockRequest.StockItem under stock_item_request.
 */
package com.galbevia.android.models;

/**
 * Response of creating or modifying a stock item request: the request inside a data wrapper.
 */
public class StockItemResponse {
    public Data data;

    public class Data {
        public StockRequest.StockItem stock_item_request;
    }
}
