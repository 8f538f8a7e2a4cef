/*
 * Each entry reuses StockItemMessage.Message, so single and listed messages share one shape.
 */
package com.galbevia.android.models;

import java.util.List;

/**
 * Every message of a stock item request's conversation, inside a data wrapper.
 */
public class StockItemMessageList {
    public Data data;

    public class Data {
        public List<StockItemMessage.Message> stock_item_request_messages;
    }
}
