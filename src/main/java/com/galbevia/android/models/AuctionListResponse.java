/*
 * Gson maps a list reply onto two parts. The body's result is a list of AuctionInfoItem, and the
 * header holds a numeric status and total_results. total_results is kept as a string, so any
 * arithmetic on it needs parsing first.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;
import com.galbevia.android.models.data.AuctionInfoItem;

import java.util.ArrayList;

public class AuctionListResponse {

    @SerializedName("response")
    public AuctionResponse auctionResponse;

    public class AuctionResponse {
        @SerializedName("body")
        public ResponseBody responseBody;
        @SerializedName("header")
        public HeaderResponse headerResponse;

        public class ResponseBody {
            @SerializedName("result")
            public ArrayList<AuctionInfoItem> response;
        }

        public class HeaderResponse {
            @SerializedName("status")
            public int status;
            @SerializedName("total_results")
            public String total_results;
        }
    }
}
