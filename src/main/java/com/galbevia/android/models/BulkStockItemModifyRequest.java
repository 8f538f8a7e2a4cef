/*
 * Holds the terms for modifying a bulk stock request: shared payment and hold terms and a
 * view_type, plus one BulkItem per child keyed by stock_item_request_id rather than by stock item
 * id.
 */
package com.galbevia.android.models;

import java.util.List;

public class BulkStockItemModifyRequest {
    public String payment_type;
    public String pay_within;
    public String hold_hours;
    public String offer_total_sales_price;
    public String request_type;
    public String comments;
    public String view_type;
    public int stock_item_request_id;
    public List<BulkItem> stock_item_request;

    public static class BulkItem {
        public int stock_item_request_id;
        public String offer_price_per_carat;
        public String offer_total_sales_price;
        public String comments;
    }
}
