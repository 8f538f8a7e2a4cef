/*
 * Models an order reply mapped from JSON by Gson. The outer object holds a Response with an error
 * code and an Order. The Order links payment details, buyer, seller, shipping address, an order id
 * and an error message. @SerializedName fixes the JSON key for a field, and fields without it use
 * their own names as keys. Seller, ShippingAddress and PaymentDetails also implement Parcelable,
 * each writing its fields in one order and reading them back in that order in its Parcel
 * constructor. The outer class, Order and Response do not implement Parcelable.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderResponse {
    public Response response;

    /**
     * Static, so it can be built without an enclosing OrderResponse; holding Parcelable members
     * does not make it Parcelable.
     */
    public static class Order{

        @SerializedName("payment_details")
        public PaymentDetails paymentDetails;
        /**
         * buyer, seller and error_message name their own field, so the annotation keeps the JSON
         * key fixed if the field is renamed.
         */
        @SerializedName("buyer")
        public  Buyer buyer;
        @SerializedName("seller")
        public Seller seller;

        /**
         * There is no annotation, so the JSON key is the field name, order_id.
         */
        public int order_id;

        @SerializedName("shipping_address")
        public ShippingAddress shippingAddress;

        @SerializedName("error_message")
        public String error_message;

    }
    /**
     * Not static, so each Response belongs to an enclosing OrderResponse instance.
     */
    public class Response{

        @SerializedName("error_code")
        public int error_code;
        public Order order;
    }

    /**
     * Its fields match NewLocation's up to is_primary, then add created_at and updated_at before
     * the contact strings, with no company_name or buyer. The two parcel layouts are therefore not
     * interchangeable.
     */
    public static class Seller  implements Parcelable {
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
        public String created_at;
        public String updated_at;
        public  String contact_iphone;
        public String mobile_phone_country_code;
        public String contact_phone_country_code;
        public String contact_iphone_country_code;

        /**
         * Leaves every field at its default, for code that sets the fields directly.
         */
        public Seller(){

        }
        /**
         * Reads in writeToParcel's order: id, eleven strings, vendor_id, the is_primary byte,
         * created_at, updated_at, then four contact strings. Changing one list without the other
         * shifts every later field.
         */
        public Seller(Parcel in){
            this.id = in.readInt();
            this.location_name =in.readString();
            this.street_address =in.readString();
            this.country =in.readString();
            this.state =in.readString();
            this.city =in.readString();
            this.zip =in.readString();
            this.contact_person =in.readString();
            this.contact_email =in.readString();
            this.mobile_phone =in.readString();
            this.office_phone =in.readString();
            this.website =in.readString();
            this.vendor_id =in.readInt();
            // A nonzero byte means true.
            this.is_primary = in.readByte() != 0;
            this.created_at =in.readString();
            this.updated_at =in.readString();
            this.contact_iphone =in.readString();
            this.mobile_phone_country_code =in.readString();
            this.contact_phone_country_code =in.readString();
            this.contact_iphone_country_code =in.readString();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags argument i goes unused, since no field here is itself a Parcelable.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeString(this.location_name);
            parcel.writeString(this.street_address);
            parcel.writeString(this.country);
            parcel.writeString(this.state);
            parcel.writeString(this.city);
            parcel.writeString(this.zip);
            parcel.writeString(this.contact_person);
            parcel.writeString(this.contact_email);
            parcel.writeString(this.mobile_phone);
            parcel.writeString(this.office_phone);
            parcel.writeString(this.website);
            parcel.writeInt(this.vendor_id);
            parcel.writeByte((byte) (this.is_primary ? 1 : 0));
            parcel.writeString(this.created_at);
            parcel.writeString(this.updated_at);
            parcel.writeString(this.contact_iphone);
            parcel.writeString(this.mobile_phone_country_code);
            parcel.writeString(this.contact_phone_country_code);
            parcel.writeString(this.contact_iphone_country_code);


        }
        /**
         * Android finds this field by name; each createFromParcel call builds a Seller from the
         * parcel's current position.
         */
        public static final Creator<Seller> CREATOR = new Creator<Seller>() {
            @Override
            public Seller createFromParcel(Parcel parcel) {
                return new Seller(parcel);
            }

            @Override
            public Seller[] newArray(int i) {
                return new Seller[i];
            }
        };
    }

    /**
     * Six strings, parcelled in the order name, address, city, state, zip, country; the
     * constructor and writeToParcel must both keep that order.
     */
    public static class ShippingAddress implements Parcelable{

        public String name;
        public String address;
        public String city;
        public String state;
        public String zip;
        public String country;
        public ShippingAddress(){

        }
        public ShippingAddress(Parcel in){
            this.name = in.readString();
            this.address = in.readString();
            this.city = in.readString();
            this.state = in.readString();
            this.zip = in.readString();
            this.country = in.readString();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name);
            parcel.writeString(this.address);
            parcel.writeString(this.city);
            parcel.writeString(this.state);
            parcel.writeString(this.zip);
            parcel.writeString(this.country);

        }
        public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
            @Override
            public ShippingAddress createFromParcel(Parcel parcel) {
                return new ShippingAddress(parcel);
            }

            @Override
            public ShippingAddress[] newArray(int i) {
                return new ShippingAddress[i];
            }
        };
    }

    /**
     * Amounts and dates stay as the strings received and nothing here parses them, so a caller
     * needing a number or a date must convert total_amount or transaction_date itself.
     */
    public static class PaymentDetails implements Parcelable{

        public String payment_type;
        public String transaction_id;
        public String transaction_date;
        public String total_amount;
        public String status;

        public PaymentDetails(){

        }
        /**
         * Reads payment_type, transaction_id, transaction_date, total_amount and status, matching
         * the order writeToParcel writes them.
         */
        public PaymentDetails(Parcel in){
            this.payment_type = in.readString();
            this.transaction_id = in.readString();
            this.transaction_date = in.readString();
            this.total_amount = in.readString();
            this.status = in.readString();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.payment_type);
            parcel.writeString(this.transaction_id);
            parcel.writeString(this.transaction_date);
            parcel.writeString(this.total_amount);
            parcel.writeString(this.status);

        }
        /**
         * createFromParcel delegates to the Parcel constructor; newArray returns an array of i
         * null slots.
         */
        public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
            @Override
            public PaymentDetails createFromParcel(Parcel parcel) {
                return new PaymentDetails(parcel);
            }

            @Override
            public PaymentDetails[] newArray(int i) {
                return new PaymentDetails[i];
            }
        };
    }
}
