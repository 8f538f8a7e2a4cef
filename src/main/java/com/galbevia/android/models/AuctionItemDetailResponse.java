/*
 * Gson maps a detail reply's response.body onto these classes: result becomes one AuctionItem, and
 * auction carries only the auction's end_time string.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;

public class AuctionItemDetailResponse {

    @SerializedName("response")
    public DetailResponse detailResponse;

    public class DetailResponse {
        @SerializedName("body")
        public ResponseBody responseBody;

        public class ResponseBody {
            @SerializedName("result")
            public AuctionItem auctionItem;

            @SerializedName("auction")
            public Auction auction;
        }
    }

    public class Auction {
        @SerializedName("end_time")
        public String end_time;
    }
}
