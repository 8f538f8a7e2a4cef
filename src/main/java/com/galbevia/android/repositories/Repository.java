/*
 * Wraps the local and remote repositories in RxJava Observables. Jewelry types come only from
 * local storage, and auction filters come only from the remote API. Each Observable emits one list
 * and completes, or signals an error.
 */
package com.galbevia.android.repositories;

import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.data.AuctionFilter;

import io.reactivex.Observable;

import java.util.ArrayList;

import javax.inject.Inject;

public class Repository {

    @Inject
    LocalRepository localRepository;
    @Inject
    RemoteRepository remoteRepository;

    /**
     * The constructor and field injection both set the same two fields.
     */
    public Repository(final LocalRepository localRepository, final RemoteRepository remoteRepository) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
    }

    public Observable<ArrayList<JewelryType>> getJewelryTypes() {
        return Observable.create(emitter -> {
            ArrayList<JewelryType> jewelryTypes = localRepository.getJewelryTypes();
            // A null or empty stored list ends in onError, because Observable.create forwards
            // exceptions thrown by its body to the subscriber.
            if (jewelryTypes != null && !jewelryTypes.isEmpty()) {
                emitter.onNext(jewelryTypes);
                emitter.onComplete();
            } else {
                throw new Exception(); //throw exception explicitly for purpose of falling into the error block.
            }
        });
    }

    public Observable<ArrayList<AuctionFilter>> getAuctionFilters(final int auctionId) {
        return Observable.create(emitter -> {
            // The blocking network call runs on whichever scheduler the subscriber chooses, and
            // any exception it throws becomes onError.
            emitter.onNext(remoteRepository.getAuctionFilters(auctionId));
            emitter.onComplete();
        });
    }

}
