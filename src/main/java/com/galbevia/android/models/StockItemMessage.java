/*
 * Wraps one conversation message under data; Message is static, so StockItemMessageList reuses it
 * as its element type.
 */
package com.galbevia.android.models;

/**
 * One message of a stock item request's conversation, inside a data wrapper.
 */
public class StockItemMessage {
    public Data data;

    public class Data {
        public Message stock_item_request_message;
    }

    /**
     * user_id tells whether the signed-in user sent the message.
     */
    public static class Message {
        public int id;
        public int user_id;
        public String name;
        public String message;
        public String created_at;
    }
}
