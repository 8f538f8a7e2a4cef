/*
 * Holds whether a stock request may be made again, with a stock item request, notice text and a
 * top-level message.
 */
package com.galbevia.android.models;

public class CanRequestAgainResult {
    public Data data;
    public String message;

    public class Data {
        public boolean can_request_again;
        public StockRequest.StockItem stock_item_request;
        public String notice;
    }
}
