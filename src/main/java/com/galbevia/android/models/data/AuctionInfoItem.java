/*
 * Auction summary record that Android can pass between components as a Parcelable: CREATOR hands
 * each incoming Parcel to the Parcel constructor, and writeToParcel is its exact mirror.
 */
package com.galbevia.android.models.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AuctionInfoItem implements Parcelable {
    public int id;
    public String name;
    public String category;
    public String time_zone;
    public String image;
    public String start_time;
    public String end_time;
    public String status;

    public String room_name;


    /**
     * Reads the fields in exactly the order writeToParcel writes them, with image before
     * time_zone, so any change to one side must be made to the other. room_name is not in the
     * parcel, so it is null on an object built here.
     */
    public AuctionInfoItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        category = in.readString();
        image = in.readString();
        time_zone = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        status = in.readString();
    }

    public static final Creator<AuctionInfoItem> CREATOR = new Creator<AuctionInfoItem>() {
        @Override
        public AuctionInfoItem createFromParcel(Parcel in) {
            return new AuctionInfoItem(in);
        }

        @Override
        public AuctionInfoItem[] newArray(int size) {
            return new AuctionInfoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the contents flags are
        // zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(category);
        parcel.writeString(image);
        parcel.writeString(time_zone);
        parcel.writeString(start_time);
        parcel.writeString(end_time);
        parcel.writeString(status);
    }
}
