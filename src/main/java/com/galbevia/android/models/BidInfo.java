/*
 * Plain holder for one bid: its amount as text, ids linking it to its auction item and auction,
 * and status fields.
 */
package com.galbevia.android.models;

public class BidInfo {

    public String amount;

    public String withdrawn_date;

    public String user_id;

    public int auction_item_id;

    public boolean is_highest;

    public String status;
    public int id;
    public int auction_id;
}
