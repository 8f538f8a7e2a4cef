package com.galbevia.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps a bid reply. response.header gives the status and error_message, and
 * response.body.result pairs the bid with the updated auction_item_detail as an AuctionItem. The
 * header status here is a string, unlike the integer status in the auction list header.
 */
public class BidInfoResponse {

    @SerializedName("response")
    public BidResponse bidResponse;

    public class BidResponse {

        @SerializedName("header")
         public BidResponseHeader bidResponseHeader;
        @SerializedName("body")
         public BidResponseBody bidResponseBody;
    }

    public class BidResponseHeader {
        @SerializedName("status")
        public String status;
        @SerializedName("error_message")
        public String errorMessage;
    }

    public class BidResponseBody {
        @SerializedName("result")
        public BidResult bidResult;
    }

    public class BidResult {
        @SerializedName("bid")
        public BidInfo bidInfo;

        @SerializedName("auction_item_detail")
        public AuctionItem auctionItem;

    }
}
