/*
 * All fields are public and unchecked; prices, hours and the pay period travel as strings, while
 * the ids and price_mode are ints that stay 0 when unset.
 */
package com.galbevia.android.models;

/**
 * Request body for creating or modifying a single buy, hold or memo request on one stock item.
 */
public class StockItemRequest {
    public int stock_item_id;
    public String request_type;
    public String payment_type;
    public String pay_within;
    public String hold_hours;
    public String offer_price_per_carat;
    public String offer_total_sales_price;
    public String comments;
    public int price_mode;
    public int location_id;
}
