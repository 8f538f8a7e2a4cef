/*
 * Gives a screen the list of jewelry types by forwarding to the injected Repository.
 */
package com.galbevia.android.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.repositories.Repository;

import io.reactivex.Observable;

import java.util.ArrayList;

import javax.inject.Inject;

public class JewelryTypeViewModel extends AndroidViewModel {
    @Inject
    Repository repository;


    public JewelryTypeViewModel(@NonNull Application application) {
        super(application);
        ((IlluminexApplication)application).getAppComponent().inject(this);
    }

    /**
     * Passes the repository's Observable through unchanged, scheduling included.
     */
    public Observable<ArrayList<JewelryType>> getJewelryTypes(){
        return repository.getJewelryTypes();
    }
}
