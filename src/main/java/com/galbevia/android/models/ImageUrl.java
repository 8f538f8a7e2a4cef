/*
 * Image reference made of a URL, a display sequence and a selection flag. Gson fills it from the
 * image_url and sequence keys, and it moves between Android components as a Parcelable.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageUrl implements Parcelable {

    @SerializedName("image_url")
    public String url;
    /**
     * Has no SerializedName key; it is set through the constructor, the setter or the parcel.
     */
    public boolean selected;

    @SerializedName("sequence")
    public int sequence;

    public ImageUrl(boolean selected, String url, int sequence){
        this.selected = selected;
        this.url = url;
        this.sequence = sequence;
    }

    /**
     * Reads in the same order that writeToParcel writes: url, then sequence, then a byte in which
     * any non-zero value means selected. Changing one order without the other corrupts the values.
     */
    private ImageUrl(Parcel in){
        this.url = in.readString();
        this.sequence = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(String url) {
        this.url = url;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeInt(sequence);
        parcel.writeByte((byte)(selected ? 1 : 0));
    }

    /**
     * Parcelable requires this creator to rebuild single instances and sized arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImageUrl> CREATOR
            = new Parcelable.Creator<ImageUrl>() {
        public ImageUrl createFromParcel(Parcel in) {
            return new ImageUrl(in);
        }

        public ImageUrl[] newArray(int size) {
            return new ImageUrl[size];
        }
    };
}
