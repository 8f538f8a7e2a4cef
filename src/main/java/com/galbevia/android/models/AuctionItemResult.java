/*
 * Same shape as the detail reply, but result is read as a list of AuctionItem alongside the
 * auction's end_time. Gson fills each nested level and leaves it null when the JSON lacks it.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuctionItemResult {
    @SerializedName("response")
    public AuctionItemResponse auctionItemResponse;

    public class AuctionItemResponse {
        @SerializedName("body")
        public ResponseBody responseBody;

        public class ResponseBody {
            @SerializedName("result")
            public List<AuctionItem> response;

            @SerializedName("auction")
            public Auction auction;
        }
    }

    public class Auction {
        @SerializedName("end_time")
        public String end_time;
    }
}
