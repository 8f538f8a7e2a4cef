/*
 * Models an auction lot that Gson fills from JSON, that screens pass to each other as a
 * Parcelable, and that can be looked up in the local Room database through the auction-item DAO.
 * Because a parcel carries values without names, writeToParcel and the Parcel constructor must
 * list the fields in the same order. Identity rests on the id field alone, so two copies of a lot
 * with different bid data still count as equal.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.galbevia.android.IlluminexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Auction lot as sent by the server and passed between screens as a Parcelable. The parcel format
 * covers every field except socket_room_name, so it arrives as its default after
 * unparceling.
 */
public class AuctionItem implements Parcelable {
    /**
     * String constants for a lot's bid standing; this class itself never reads them.
     */
    public static final String HIGHEST = "highest";
    public static final String OUTBID = "outbid";
    public static final String LOST = "lost";
    public static final String WON = "won";
    public static final String NONE = "none";
    @Expose
    public int item_id;
    /**
     * Separate from item_id: equals, hashCode and both database lookups key on this id, not on
     * item_id.
     */
    @Expose
    public int id;
    @Expose
    public String item_detail;
    @Expose
    public int total_bids;
    @Expose
    public String item_status;
    /**
     * Bid amounts and timestamps are kept as the server's strings; nothing in this class parses
     * them.
     */
    @Expose
    public String starting_bid;
    @Expose
    public String short_title;
    @Expose
    public String user_bid;
    @Expose
    public String user_bid_last_updated;
    @Expose
    public String current_bid;
    @Expose
    public String current_bid_last_updated;
    @Expose
    public List<Media> media;
    @Expose
    public boolean is_favorite;
    @Expose
    public String incremental_bid_amount;
    @Expose
    public String bid_status;
    @Expose
    public String end_time;
    @Expose
    public String donor_name;
    @Expose
    public String sku;
    @Expose
    public String socket_room_name;

    /**
     * Returns a new list holding only the entries that are non-null and have a non-empty link, in
     * their original order; the media field itself is left unchanged. Example: a list of null, an
     * entry with an empty link, and an entry linking a.jpg gives a list of one entry.
     */
    public List<Media> getMedia() {
        List<Media> mediaList = new ArrayList<>();
        for (Media media : media) {
            if (media != null && !TextUtils.isEmpty(media.link))
                mediaList.add(media);
        }
        return mediaList;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means adding it
     * at the same position in both methods; otherwise every later value shifts into the wrong
     * field.
     */
    private AuctionItem(Parcel in) {
        item_id = in.readInt();
        item_detail = in.readString();
        total_bids = in.readInt();
        item_status = in.readString();
        starting_bid = in.readString();
        short_title = in.readString();
        user_bid = in.readString();
        user_bid_last_updated = in.readString();
        current_bid = in.readString();
        current_bid_last_updated = in.readString();
        // readArrayList needs Media's class loader to rebuild the Media parcelables that writeList
        // stored.
        media = in.readArrayList(Media.class.getClassLoader());
        is_favorite = in.readByte() != 0;
        incremental_bid_amount = in.readString();
        bid_status = in.readString();
        end_time = in.readString();
        donor_name = in.readString();
        sku = in.readString();
        id = in.readInt();
    }

    /**
     * Required by the Parcelable contract: Android finds this static field by name to rebuild
     * single items and arrays of items.
     */
    public static final Parcelable.Creator<AuctionItem> CREATOR = new Parcelable.Creator<AuctionItem>() {
        @Override
        public AuctionItem createFromParcel(Parcel in) {
            return new AuctionItem(in);
        }

        @Override
        public AuctionItem[] newArray(int size) {
            return new AuctionItem[size];
        }
    };
    /**
     * Looks the lot up in the local database by id and returns the DAO result unchanged.
     */
    public static AuctionItem find(int id) {
        return IlluminexApplication.getAppDatabase().auctionItemdDao().findAuctionItemById(id);
    }

    /**
     * No-arg constructor for Gson and for code that builds an item field by field, since the
     * Parcel constructor is private.
     */
    public AuctionItem() {
    }

    /**
     * Prefers the stored copy. It converts the id to a string for the DAO, then returns the
     * database row when one exists, or else the item passed in. The result is therefore non-null
     * whenever the argument is.
     */
    public static AuctionItem findByAuctionItemId(AuctionItem auctionItem) {
        String auctionItemId = String.valueOf(auctionItem.id);
        AuctionItem auction =  IlluminexApplication.getAppDatabase().auctionItemdDao().findAuctionItemById(auctionItemId);
        if (auction == null) {
            return auctionItem;
        } else {
            return auction;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the wire format read by the Parcel constructor. id is written last, so
     * equality between unparceled copies compares the original ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(item_id);
        dest.writeString(item_detail);
        dest.writeInt(total_bids);
        dest.writeString(item_status);
        dest.writeString(starting_bid);
        dest.writeString(short_title);
        dest.writeString(user_bid);
        dest.writeString(user_bid_last_updated);
        dest.writeString(current_bid);
        dest.writeString(current_bid_last_updated);
        dest.writeList(media);
        dest.writeByte((byte) (is_favorite ? 1 : 0));
        dest.writeString(incremental_bid_amount);
        dest.writeString(bid_status);
        dest.writeString(end_time);
        dest.writeString(donor_name);
        dest.writeString(sku);
        dest.writeInt(id);
    }
    /**
     * Equality uses id only, matching hashCode, so searches such as indexOf still find a lot after
     * its bid fields have changed.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AuctionItem) && (id == ((AuctionItem) obj).id);
    }

    @Override
    public int hashCode() {
        return id + "".hashCode();
    }

    /**
     * One media entry of a lot, parceled as type, link, thumb and order in that fixed order and
     * read back in the same order.
     */
    public static class Media implements Parcelable {
        public String type;
        public String link;
        public String thumb;
        /**
         * Numeric position sent with the entry; getMedia keeps list order and does not sort by it.
         */
        public int order;

        protected Media(Parcel in) {
            type = in.readString();
            link = in.readString();
            thumb = in.readString();
            order = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(link);
            dest.writeString(thumb);
            dest.writeInt(order);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Media> CREATOR = new Creator<Media>() {
            @Override
            public Media createFromParcel(Parcel in) {
                return new Media(in);
            }

            @Override
            public Media[] newArray(int size) {
                return new Media[size];
            }
        };
    }
}
