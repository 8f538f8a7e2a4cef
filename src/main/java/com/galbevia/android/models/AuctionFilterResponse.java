/*
 * Gson maps a reply shaped response.body.result onto these nested classes, ending in a list of
 * AuctionFilter entries; a missing level leaves its field null.
 */
package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;
import com.galbevia.android.models.data.AuctionFilter;

import java.util.ArrayList;

public class AuctionFilterResponse {
    @SerializedName("response")
    public AuctionItemResponse auctionItemResponse;

    public class AuctionItemResponse {
        @SerializedName("body")
        public ResponseBody responseBody;

        public class ResponseBody {
            @SerializedName("result")
            public ArrayList<AuctionFilter> response;
        }
    }
}
