/*
 * Models a cart reply: Gson fills response with the total price as text, the item count, an error
 * code and message, and a list of CartItem entries, each wrapping a Diamond. CartItem also carries
 * an isSelected flag for local use and identifies itself by its cart id.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartItemsResult {
    public CartItemsResponse response;

    public CartItemsResponse getResponse() {
        return response;
    }

    public class CartItemsResponse {
        public String message;
        /**
         * SerializedName bridges the snake_case JSON keys to these camelCase fields; the total
         * price stays text, so sums need parsing first.
         */
        @SerializedName("total_cart_price")
        public String totalCartPrice;
        @SerializedName("total_cart_items")
        public int totalCartItems;
        @SerializedName("error_code")
        public int errorCode;
        public List<CartItem> items;
        @SerializedName("error_message")
        public String errorMessage;

        public int getErrorCode() {
            return errorCode;
        }

        public String getTotalCartPrice() {
            return totalCartPrice;
        }

        public int getTotalCartItems() {
            return totalCartItems;
        }

        public List<CartItem> getItems() {
            return items;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public class CartItem {
        public int id;
        @SerializedName("stock_item_id")
        public int stockItemId;
        @SerializedName("stock_type")
        public String mStockType;
        public Diamond item;
        /**
         * The initialiser sets true only for instances created through a constructor; setSelected
         * changes it locally.
         */
        public boolean isSelected = true;

        public int getId() {
            return id;
        }

        public int getStockItemId() {
            return stockItemId;
        }

        public Diamond getItem() {
            return item;
        }

        public void setItem(Diamond item) {
            this.item = item;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        /**
         * Two entries are equal when their cart ids match, even if they hold different stock
         * items; stockItemId is not compared.
         */
        @Override
        public boolean equals(Object obj) {
            return (obj instanceof CartItem) && (id == ((CartItem) obj).id);
        }

        /**
         * Built from id alone, consistent with equals.
         */
        @Override
        public int hashCode() {
            return id + "".hashCode();
        }
    }
}
