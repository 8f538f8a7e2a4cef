/*
 * Carries one location and contact record in public fields, each with a getter, plus a nested
 * Buyer. It implements Parcelable so Android can pass it between components. writeToParcel writes
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the entry point Android calls to rebuild an object or allocate an array. The two
 * lists must stay aligned: a field added to one and not the other, or moved in one, shifts every
 * later read.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NewLocation implements Parcelable {
    public int id;
    public String location_name;
    public String street_address;
    public String country;
    public String state;
    public String city;
    public String zip;
    public String contact_person;
    public String contact_email;
    public String mobile_phone;
    public String office_phone;
    public String website;
    public int vendor_id;
    public boolean is_primary;
    public  String contact_iphone;
    public String mobile_phone_country_code;
    public String contact_phone_country_code;
    public String contact_iphone_country_code;
    public  String company_name;

    public Buyer buyer;
    /**
     * Leaves the numbers at 0, is_primary false and every reference null, for code that fills the
     * public fields directly.
     */
    public  NewLocation(){

    }

    public int getId() {
        return id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getStreetAddress() {
        return street_address;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getContactPerson() {
        return contact_person;
    }

    public String getContactEmail() {
        return contact_email;
    }

    public String getMobilePhone() {
        return mobile_phone;
    }

    public String getofficePhone() {
        return office_phone;
    }

    public int getVendor_id() {
        return vendor_id;
    }

    public boolean getIsPrimary() {
        return is_primary;
    }
    public String getContact_iphone() {
        return contact_iphone;
    }

    public String getMobilePhoneCountryCode() {
        return mobile_phone_country_code;
    }

    public String getContact_iphone_country_code() {
        return contact_iphone_country_code;
    }

    public String getContactPhoneCountryCode() {
        return contact_phone_country_code;
    }
    public String getWebsite() {
        return website;
    }

    public String getCompanyName() {
        return company_name;
    }


    public Buyer getBuyer() {
        return buyer;
    }


    /**
     * Returning 0 tells the framework that no special objects, such as file descriptors, are among
     * the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is id, eleven strings from location_name to website, vendor_id, one byte for
     * is_primary, five strings from contact_iphone to company_name, and then buyer. flags is
     * passed on to buyer.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(location_name);
        parcel.writeString(street_address);
        parcel.writeString(country);
        parcel.writeString(state);
        parcel.writeString(city);
        parcel.writeString(zip);
        parcel.writeString(contact_person);
        parcel.writeString(contact_email);
        parcel.writeString(mobile_phone);
        parcel.writeString(office_phone);
        parcel.writeString(website);
        parcel.writeInt(vendor_id);
        // The boolean is written as a byte: true becomes 1 and false becomes 0.
        parcel.writeByte((byte) (is_primary ? 1 : 0));
        parcel.writeString(contact_iphone);
        parcel.writeString(mobile_phone_country_code);
        parcel.writeString(contact_phone_country_code);
        parcel.writeString(contact_iphone_country_code);
        parcel.writeString(company_name);

        // writeParcelable stores the object's class name ahead of its data, and stores a null
        // buyer as a null marker that reads back as null.
        parcel.writeParcelable(buyer, flags);
    }

    /**
     * Parcel keeps no field names, so position alone decides which value lands in which field; the
     * reads must follow writeToParcel exactly.
     */
    public NewLocation(Parcel in){
        this.id = in.readInt();
        this.location_name = in.readString();
        this.street_address = in.readString();
        this.country = in.readString();
        this.state = in.readString();
        this.city = in.readString();
        this.zip = in.readString();
        this.contact_person = in.readString();
        this.contact_email = in.readString();
        this.mobile_phone = in.readString();
        this.office_phone = in.readString();
        this.website = in.readString();
        this.vendor_id = in.readInt();
        // Any nonzero byte counts as true, so 1 gives true and 0 gives false.
        this.is_primary = in.readByte() != 0;
        this.contact_iphone = in.readString();
        this.mobile_phone_country_code = in.readString();
        this.contact_phone_country_code = in.readString();
        this.contact_iphone_country_code = in.readString();
        this.company_name = in.readString();

        // Buyer's class loader lets readParcelable load the class whose name writeParcelable
        // stored.
        this.buyer = in.readParcelable(Buyer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of size
     * nulls.
     */
    public static final Creator<NewLocation> CREATOR = new Creator<NewLocation>() {
        @Override
        public NewLocation createFromParcel(Parcel in) {
            return new NewLocation(in);
        }

        @Override
        public NewLocation[] newArray(int size) {
            return new NewLocation[size];
        }
    };
}
