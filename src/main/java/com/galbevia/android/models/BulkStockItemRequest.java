/*
 * Holds the terms for a new bulk request: shared payment and hold terms, a stock_item_type and an
 * integer price_mode, plus one BulkItem per stock item keyed by stock_item_id with its own offer
 * and comments.
 */
package com.galbevia.android.models;

import java.util.List;

public class BulkStockItemRequest {
    public String payment_type;
    public String pay_within;
    public String hold_hours;
    public String offer_total_sales_price;
    public String request_type;
    public String stock_item_type;
    public String comments;
    public int price_mode;
    public List<BulkItem> stock_item_request;

    public static class BulkItem {
        public int stock_item_id;
        public String offer_price_per_carat;
        public String offer_total_sales_price;
        public String comments;
    }
}
