/*
 * Maps a stock-request response: a message plus a list of stock item requests that Gson fills from
 * JSON. StockItem and VendorInfo implement Android Parcelable so they can be passed between
 * components. StockItem carries its nested Diamond, VendorInfo and NewLocation values as
 * parcelables inside its own parcel. Its parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The helper methods derive the request kind from the bmh_request_type
 * string and an int price group.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galbevia.android.utils.SearchPreferences;

import java.util.List;

public class StockRequest {

    public String message;
    public Data data;

    /**
     * Wrapper for the nested data object in the payload; stock_item_requests stays null when the
     * JSON has no such key.
     */
    public class Data {
        public List<StockItem> stock_item_requests;
    }

    /**
     * One request record, filled by Gson from JSON, or rebuilt through CREATOR and the Parcel
     * constructor after writeToParcel has written it out.
     */
    public static class StockItem implements Parcelable {
        @Expose
        public int id;
        public String subject;
        public String request_type;
        public String payment_type;
        public String pay_within;
        public String hold_hours;
        public String expired_on;
        public String time_remaining;
        public String name;
        public String hold_date;
        public String offer_price_per_carat;
        public String offer_total_sales_price;
        public String comments;
        public String created_at;
        public String updated_at;
        public String view_type;
        public String status;
        public String email_type;
        public boolean read;
        public int unread_messages_count;
        /**
         * Whichever of these JSON keys appears fills this single field, so lab-grown, item,
         * gemstone and jewelry payloads all land in a Diamond object; if several appear, Gson
         * keeps the last one it reads.
         */
        @SerializedName(value = "diamond", alternate = {"lab_grown_diamond", "item", "gemstone", "jewelry"})
        public Diamond diamond;
        public VendorInfo vendor_info;
        public boolean show_rating_popup;
        public NewLocation seller_location;
        public NewLocation buyer_location;
        public int price_mode;
        public boolean purchase_agent;
        public String notification_title;
        public String notification_detail;
        /**
         * Compared against fixed strings by isPurchaseAgent and isRetailBuyRequest;
         * TextUtils.equals treats null as non-matching, so a null here makes both return false.
         */
        public String bmh_request_type = "";
        public int parent_id;
        public NewLocation original_seller_location;
        public String deep_link;

        /**
         * Reads values in the same sequence writeToParcel writes them; price_mode comes right
         * after email_type rather than where it is declared, so adding or moving a field means
         * changing both methods together or every later value shifts.
         */
        protected StockItem(Parcel in) {
            id = in.readInt();
            subject = in.readString();
            request_type = in.readString();
            payment_type = in.readString();
            pay_within = in.readString();
            hold_hours = in.readString();
            expired_on = in.readString();
            time_remaining = in.readString();
            name = in.readString();
            hold_date = in.readString();
            offer_price_per_carat = in.readString();
            offer_total_sales_price = in.readString();
            comments = in.readString();
            created_at = in.readString();
            updated_at = in.readString();
            view_type = in.readString();
            status = in.readString();
            email_type = in.readString();
            price_mode = in.readInt();
            // Booleans travel as a single byte, nonzero meaning true, matching the 1 or 0 written
            // by writeToParcel.
            read = in.readByte() != 0;
            unread_messages_count = in.readInt();
            // Each nested parcelable is read with its own class loader so the Parcel can rebuild
            // the concrete type; a null written on the other side comes back as null.
            diamond = in.readParcelable(Diamond.class.getClassLoader());
            vendor_info = in.readParcelable(VendorInfo.class.getClassLoader());
            show_rating_popup = in.readByte() != 0;
            seller_location = in.readParcelable(NewLocation.class.getClassLoader());
            buyer_location = in.readParcelable(NewLocation.class.getClassLoader());
            original_seller_location = in.readParcelable(NewLocation.class.getClassLoader());
            purchase_agent = in.readByte() != 0;
            notification_title = in.readString();
            notification_detail = in.readString();
            bmh_request_type = in.readString();
            parent_id = in.readInt();
            deep_link = in.readString();
        }

        /**
         * Writes every field in the exact order the Parcel constructor reads them, forwarding
         * flags to the nested parcelables.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(subject);
            dest.writeString(request_type);
            dest.writeString(payment_type);
            dest.writeString(pay_within);
            dest.writeString(hold_hours);
            dest.writeString(expired_on);
            dest.writeString(time_remaining);
            dest.writeString(name);
            dest.writeString(hold_date);
            dest.writeString(offer_price_per_carat);
            dest.writeString(offer_total_sales_price);
            dest.writeString(comments);
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeString(view_type);
            dest.writeString(status);
            dest.writeString(email_type);
            dest.writeInt(price_mode);
            dest.writeByte((byte) (read ? 1 : 0));
            dest.writeInt(unread_messages_count);
            dest.writeParcelable(diamond, flags);
            dest.writeParcelable(vendor_info, flags);
            dest.writeByte((byte) (show_rating_popup ? 1 : 0));
            dest.writeParcelable(seller_location, flags);
            dest.writeParcelable(buyer_location, flags);
            dest.writeParcelable(original_seller_location, flags);
            dest.writeByte((byte) (purchase_agent ? 1 : 0));
            dest.writeString(notification_title);
            dest.writeString(notification_detail);
            dest.writeString(bmh_request_type);
            dest.writeInt(parent_id);
            dest.writeString(deep_link);
        }

        /**
         * No file descriptors are written into the parcel, so no special content flags are
         * reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android reads this static field to rebuild StockItem instances and arrays when
         * unparceling.
         */
        public static final Creator<StockItem> CREATOR = new Creator<StockItem>() {
            @Override
            public StockItem createFromParcel(Parcel in) {
                return new StockItem(in);
            }

            @Override
            public StockItem[] newArray(int size) {
                return new StockItem[size];
            }
        };

        public void setSellerLocation(NewLocation sellerLocation) {
            this.seller_location = sellerLocation;
        }

        public NewLocation getSellerLocation() {
            return seller_location;
        }

        public void setBuyerLocation(NewLocation buyerLocation) {
            this.buyer_location = buyerLocation;
        }

        public NewLocation getBuyerLocation() {
            return buyer_location;
        }

        /**
         * True only when bmh_request_type is exactly "purchasing_agent"; the purchase_agent
         * boolean is not consulted.
         */
        public boolean isPurchaseAgent() {
            return TextUtils.equals(bmh_request_type, "purchasing_agent");
        }

        /**
         * Combines the purchasing-agent check with price group 2 (orange); for example
         * "purchasing_agent" with priceGroup 1 gives false.
         */
        public boolean isPurchaseAgentAndOrangeMode(SearchPreferences searchPreferences,
                                                    int priceGroup) {
            boolean isOrange = priceGroup == 2;
            return isPurchaseAgent() && isOrange;
        }

        /**
         * True only for an exact "retail_buy_request" match; a different case or surrounding
         * spaces give false.
         */
        public boolean isRetailBuyRequest() {
            return TextUtils.equals(bmh_request_type, "retail_buy_request");
        }

    }

    /**
     * Vendor contact details nested in a StockItem and parceled along with it; its four strings
     * are read back in the same order they are written.
     */
    public static class VendorInfo implements Parcelable {
        public String company_name;
        public String street_address;
        public String email;
        public String contact_phone;

        protected VendorInfo(Parcel in) {
            company_name = in.readString();
            street_address = in.readString();
            email = in.readString();
            contact_phone = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(company_name);
            dest.writeString(street_address);
            dest.writeString(email);
            dest.writeString(contact_phone);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VendorInfo> CREATOR = new Creator<VendorInfo>() {
            @Override
            public VendorInfo createFromParcel(Parcel in) {
                return new VendorInfo(in);
            }

            @Override
            public VendorInfo[] newArray(int size) {
                return new VendorInfo[size];
            }
        };
    }

}
