/*
 * Wraps two blocking Retrofit calls in RxJava Observables subscribed on the io scheduler, one for
 * a single stock item request and one for a bulk item, so execute() runs off the subscribing
 * thread. Each Observable emits the item taken from a successful response body.
 */
package com.galbevia.android.controllers;

import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.SingleBulkItem;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class StockItemRequestManager {

    public Observable<StockRequest.StockItem> getSingleItemRequest(final int stockItemRequestId,
                                                                   final String requestType, final int userId) {

        return Observable.fromCallable(() -> {
            Response<SingleStockItem> response = Api.getService().getStockItem(stockItemRequestId,
                    requestType, userId).execute();

            // An unsuccessful response or a missing item returns null. RxJava 2's fromCallable
            // signals that to subscribers as a NullPointerException, not as an item.
            if (response.isSuccessful()) {
                if (response.body().data.stock_item_request == null)
                    return null;

                StockRequest.StockItem stockItemRequest = response.body().data.stock_item_request;

                // A buyer view attaches the seller's location to the diamond; any other view type
                // attaches the buyer's.
                NewLocation location =
                        stockItemRequest.view_type.equals("buyer_view")
                            ? stockItemRequest.getSellerLocation()
                            : stockItemRequest.getBuyerLocation();

                if (stockItemRequest.diamond != null)
                    stockItemRequest.diamond.setNewLocation(location);

                return stockItemRequest;
            }

            return null;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BulkRequestResult.BulkRequestResponse.BulkStockItem> getBulkItemRequest(final int stockItemRequestId,
                                                                   final String requestType, final int userId) {

        return Observable.fromCallable(() -> {
            Response<SingleBulkItem> response = Api.getService().getBulkStockItem(stockItemRequestId,
                    requestType, userId).execute();

            // A successful response with a null bulkStockItem also reaches subscribers as an
            // error.
            if (response.isSuccessful())
                return response.body().data.bulkStockItem;

            return null;
        }).subscribeOn(Schedulers.io());
    }

}
