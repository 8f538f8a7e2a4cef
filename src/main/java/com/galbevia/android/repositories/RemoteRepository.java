/*
 * Fetches jewelry types and auction filters from the network API with synchronous Retrofit calls.
 * Each method blocks its calling thread until the response arrives, then returns a list nested
 * inside the response body.
 */
package com.galbevia.android.repositories;

import com.galbevia.android.models.AuctionFilterResponse;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.JewelryTypeResponse;
import com.galbevia.android.models.data.AuctionFilter;
import com.galbevia.android.network.Api;

import java.util.ArrayList;

import retrofit2.Response;

public class RemoteRepository implements RepositoryContract {

    @Override
    public ArrayList<JewelryType> getJewelryTypes() throws Exception {
        // execute() runs the request on the current thread, and any exception it throws propagates
        // to the caller through the throws clause.
        final Response<JewelryTypeResponse> response = Api.getService().getSearchMenu().execute();
        return ((JewelryTypeResponse) response.body()).jewelry.customSearchMenu;
    }

    public ArrayList<AuctionFilter> getAuctionFilters(final int auctionId) throws Exception {
        final Response<AuctionFilterResponse> response = Api.getService().getAuctionFilters(auctionId).execute();
        return ((AuctionFilterResponse) response.body()).auctionItemResponse.responseBody.response;
    }
}
