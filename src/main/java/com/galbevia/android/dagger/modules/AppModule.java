/*
 * Dagger module that supplies the application Context and one SearchPreferences per @Singleton
 * component. Every injection of CompositeDisposable or SavedSearchManager gets a fresh instance.
 */
package com.galbevia.android.dagger.modules;

import android.app.Application;
import android.content.Context;

import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.utils.SearchPreferences;

import dagger.Module;
import dagger.Provides;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Singleton;

/**
 * Context 를 위한 모듈
 */
@Module
public class AppModule {

    private Context context;


    public AppModule(Application app) {
        // The Application is stored as its Context, so the Context this module hands out lives as
        // long as the app does.
        this.context = app;
    }

    @Provides
    @Singleton
    Context getContext() {
        return this.context;
    }


    @Provides
    @Singleton
    SearchPreferences getSearchPreferences(){
        return new SearchPreferences();
    }

    /**
     * Unscoped, so each request builds a new CompositeDisposable and disposing one leaves the
     * others untouched.
     */
    @Provides
    CompositeDisposable getCompositeDisposable(){
        return new CompositeDisposable();
    }


    /**
     * Also unscoped, so callers never share a SavedSearchManager through this binding.
     */
    @Provides
    SavedSearchManager getSavedSearchManager(){
        return new SavedSearchManager();
    }
}
