/*
 * Public fields set directly by the caller; stock_item_id and price_mode stay 0 when left unset.
 */
package com.galbevia.android.models;

/**
 * Request body that mails the details of one stock item to a recipient, with comments.
 */
public class StockMail {
    public String email;
    public String comments;
    public int stock_item_id;
    public String stock_item_type;
    public int price_mode;
}
