/*
 * Models the reply to a bulk stock request: Gson fills response with an error_code and a
 * stock_item_request, whose children become a list of StockRequest.StockItem entries.
 * BulkStockItem is also Parcelable, so screens can pass a whole bulk request as one object,
 * including its vendor info, three locations and child items. Its Parcel constructor and
 * writeToParcel must keep one shared field order. The phone helpers build display strings from a
 * NewLocation and return an empty string rather than null when there is no number.
 */
package com.galbevia.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BulkRequestResult {

    /**
     * Returns the Gson-filled field as is; it is null when the reply had no response object.
     */
    public BulkRequestResponse getBulkRequestResponse() {
        return bulkRequestResponse;
    }

    @SerializedName("response")
    public BulkRequestResponse bulkRequestResponse;

    public static class BulkRequestResponse {
        /**
         * An int, so it stays 0 when the reply has no error_code key.
         */
        @SerializedName("error_code")
        public int errorCode;

        @SerializedName("stock_item_request")
        public BulkStockItem mBulkStockItem;

        public int getErrorCode() {
            return errorCode;
        }

        public BulkStockItem getBulkStockItem() {
            return mBulkStockItem;
        }

        public static class BulkStockItem implements Parcelable {
            @Expose
            public int id;
            public String subject;
            public String request_type;
            public String payment_type;
            public String pay_within;
            public String hold_hours;
            public String expired_on;
            public String time_remaining;
            public String offer_price_per_carat;
            public String offer_total_sales_price;
            public String total_listed_price;
            public String comments;
            public String created_at;
            public String updated_at;
            public String view_type;
            public String status;
            public int unread_messages_count;
            public StockRequest.VendorInfo vendor_info;
            public boolean show_rating_popup;
            public NewLocation seller_location;
            public NewLocation buyer_location;
            public NewLocation original_seller_location;
            /**
             * The Parcel constructor overwrites this default with whatever string was parceled.
             */
            public String bmh_request_type = "";
            /**
             * Separate from isPurchaseAgent, which reads bmh_request_type and not this flag.
             */
            public boolean purchase_agent;
            public int parent_id;


            /**
             * Mapped from the JSON key children; these are the individual stock item requests
             * grouped under this bulk request.
             */
            @SerializedName("children")
            public List<StockRequest.StockItem> mStockItems;

            /**
             * Reads in the order writeToParcel writes. purchase_agent comes before
             * bmh_request_type in both methods, unlike the declarations, so the order to match is
             * the write method's, not the field list's.
             */
            protected BulkStockItem(Parcel in) {
                id = in.readInt();
                subject = in.readString();
                request_type = in.readString();
                payment_type = in.readString();
                pay_within = in.readString();
                hold_hours = in.readString();
                expired_on = in.readString();
                time_remaining = in.readString();
                offer_price_per_carat = in.readString();
                offer_total_sales_price = in.readString();
                total_listed_price = in.readString();
                comments = in.readString();
                created_at = in.readString();
                updated_at = in.readString();
                view_type = in.readString();
                status = in.readString();
                unread_messages_count = in.readInt();
                // readParcelable needs each nested type's class loader to recreate VendorInfo and
                // NewLocation; a null written by writeParcelable reads back as null.
                vendor_info = in.readParcelable(StockRequest.VendorInfo.class.getClassLoader());
                show_rating_popup = in.readByte() != 0;
                seller_location = in.readParcelable(NewLocation.class.getClassLoader());
                buyer_location = in.readParcelable(NewLocation.class.getClassLoader());
                original_seller_location = in.readParcelable(NewLocation.class.getClassLoader());
                purchase_agent = in.readByte() != 0;
                bmh_request_type = in.readString();
                mStockItems = new ArrayList<>();
                mStockItems = in.readArrayList(StockRequest.StockItem.class.getClassLoader());
                parent_id = in.readInt();

            }

            /**
             * Parcelable contract hook that Android looks up by name to rebuild a BulkStockItem or
             * an array of them.
             */
            public static final Creator<BulkStockItem> CREATOR = new Creator<BulkStockItem>() {
                @Override
                public BulkStockItem createFromParcel(Parcel in) {
                    return new BulkStockItem(in);
                }

                @Override
                public BulkStockItem[] newArray(int size) {
                    return new BulkStockItem[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Defines the parcel layout. parent_id is last in both methods, so a field
                // inserted before it here but not in the constructor would make parent_id read the
                // wrong value.
                dest.writeInt(id);
                dest.writeString(subject);
                dest.writeString(request_type);
                dest.writeString(payment_type);
                dest.writeString(pay_within);
                dest.writeString(hold_hours);
                dest.writeString(expired_on);
                dest.writeString(time_remaining);
                dest.writeString(offer_price_per_carat);
                dest.writeString(offer_total_sales_price);
                dest.writeString(total_listed_price);
                dest.writeString(comments);
                dest.writeString(created_at);
                dest.writeString(updated_at);
                dest.writeString(view_type);
                dest.writeString(status);
                dest.writeInt(unread_messages_count);
                dest.writeParcelable(vendor_info, flags);
                dest.writeByte((byte) (show_rating_popup ? 1 : 0));
                dest.writeParcelable(seller_location, flags);
                dest.writeParcelable(buyer_location, flags);
                dest.writeParcelable(original_seller_location, flags);
                // Booleans travel as one byte, 1 or 0; the constructor treats any non-zero byte as
                // true.
                dest.writeByte((byte) (purchase_agent ? 1 : 0));
                dest.writeString(bmh_request_type);
                dest.writeList(mStockItems);
                dest.writeInt(parent_id);

            }


            public NewLocation getSellerLocation() {
                return seller_location;
            }

            public void setSellerLocation(NewLocation seller_location) {
                this.seller_location = seller_location;
            }

            public NewLocation getBuyerLocation() {
                return buyer_location;
            }

            public void setBuyerLocation(NewLocation buyer_location) {
                this.buyer_location = buyer_location;
            }

            /**
             * Derived from bmh_request_type rather than the purchase_agent field. TextUtils.equals
             * treats null as unequal to the literal, so a null type returns false.
             */
            public boolean isPurchaseAgent() {
                return TextUtils.equals(bmh_request_type, "purchasing_agent");
            }

            /**
             * Same text test for retail_buy_request; for any one value, at most one of the two
             * helpers returns true.
             */
            public boolean isRetailBuyRequest() {
                return TextUtils.equals(bmh_request_type, "retail_buy_request");

            }

            public List<StockRequest.StockItem> getStockItems() {
                return mStockItems;
            }

            public NewLocation getOriginalSellerLocation() {
                return original_seller_location;
            }

            /**
             * Builds the office phone for display. With both a number and a country code it
             * returns a plus, the code, a space and the number, so code 1 with number 555 0100
             * gives +1 555 0100. With a number only, it returns the number. With no number, it
             * returns an empty string even if a code is set. The location passed in must be
             * non-null.
             */
            public String getOfficeNumber(NewLocation newLocation) {
                // The prefix comes from the contact phone country code; there is no separate
                // office code.
                if (!TextUtils.isEmpty(newLocation.getofficePhone())) {
                    if (!TextUtils.isEmpty(newLocation.getContactPhoneCountryCode())) {
                        return "+" + newLocation.getContactPhoneCountryCode() + " " + newLocation.getofficePhone();
                    } else {
                        return newLocation.getofficePhone();
                    }
                } else {
                    return "";
                }
            }

            /**
             * Same rule for the mobile number and its own country code: both present gives the
             * prefixed form, a number alone is returned as is, and no number gives an empty
             * string.
             */
            public String getMobileNumber(NewLocation newLocation) {
                if (!TextUtils.isEmpty(newLocation.getMobilePhone())) {
                    if (!TextUtils.isEmpty(newLocation.getMobilePhoneCountryCode())) {
                        return "+" + newLocation.getMobilePhoneCountryCode() + " " + newLocation.getMobilePhone();
                    } else {
                        return newLocation.getMobilePhone();
                    }
                } else {
                    return "";
                }
            }
        }
    }
}
