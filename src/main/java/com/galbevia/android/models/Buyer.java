/*
 * Holds a buyer's contact and address details, filled by Gson and passed between screens as a
 * Parcelable. Each phone field accepts either of two JSON keys, so replies using main_phone and
 * other_phone fill the same fields as those using mobile_phone and phone_number. The parcel stores
 * all thirteen strings in one fixed order, shared by writeToParcel and the Parcel constructor.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Buyer implements Parcelable {
    public String zip;

    public String city;

    public String name;

    public String email;

    public String state;

    public String country;

    public String website;

    public String username;

    /**
     * Gson reads this from mobile_phone or from main_phone; if a reply has both keys, the one
     * processed last wins.
     */
    @SerializedName(value = "mobile_phone", alternate = "main_phone")
    public String mobile_phone;

    /**
     * Read from phone_number or other_phone, but serializing always writes the key phone_number.
     */
    @SerializedName(value = "phone_number", alternate = "other_phone")
    public String phone_number;

    public String street_address;
    /**
     * Country codes are kept apart from the numbers; no method in this class joins them.
     */
    public String mobile_phone_country_code;
    public String phone_number_country_code;

    /**
     * Reads the strings in the order writeToParcel writes them; readString returns null where a
     * null was written, so null fields survive the round trip.
     */
    public Buyer(Parcel in) {
        zip = in.readString();
        city = in.readString();
        name = in.readString();
        email = in.readString();
        state = in.readString();
        country = in.readString();
        website = in.readString();
        username = in.readString();
        mobile_phone = in.readString();
        phone_number = in.readString();
        street_address = in.readString();
        mobile_phone_country_code = in.readString();
        phone_number_country_code = in.readString();
    }

    /**
     * No-arg constructor for Gson and for code that builds a buyer field by field.
     */
    public Buyer() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zip);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(website);
        dest.writeString(username);
        dest.writeString(mobile_phone);
        dest.writeString(phone_number);
        dest.writeString(street_address);
        dest.writeString(mobile_phone_country_code);
        dest.writeString(phone_number_country_code);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable contract hook that Android looks up by name to rebuild buyers and buyer arrays.
     */
    public static final Creator<Buyer> CREATOR = new Creator<Buyer>() {
        @Override
        public Buyer createFromParcel(Parcel in) {
            return new Buyer(in);
        }

        @Override
        public Buyer[] newArray(int size) {
            return new Buyer[size];
        }
    };

    public String getZip () {
        return zip;
    }

    public String getCity () {
        return city;
    }

    public String getName () {
        return name;
    }

    public String getEmail () {
        return email;
    }

    public String getState () {
        return state;
    }

    public String getCountry () {
        return country;
    }

    public String getWebsite () {
        return website;
    }

    public String getUsername () {
        return username;
    }

    public String getMobilePhone () {
        return mobile_phone;
    }

    public String getPhoneNumber () {
        return phone_number;
    }

    public String getStreet_address () {
        return street_address;
    }

    public String getMobilePhoneCountryCode() {
        return mobile_phone_country_code;
    }

    public String getPhoneNumberCountryCode() {
        return phone_number_country_code;
    }
}
