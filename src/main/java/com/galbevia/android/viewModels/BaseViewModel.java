/*
 * Base view model that fetches a user's signed details from the network API and carries a flag for
 * a pending error message.
 */
package com.galbevia.android.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.network.Api;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class BaseViewModel extends AndroidViewModel {

    /**
     * Starts as true for every new instance.
     */
    public boolean pendingErrorMessage = true;


    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public Single<SignedUser> getUserInfo(User user) {
        // Throws if user is null; the request is subscribed on the io scheduler, and with no
        // observeOn here results also arrive on that thread.
        return Api.getService().getUserInfo(user.getUserId()).subscribeOn(Schedulers.io());
    }



}
