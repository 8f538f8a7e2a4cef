/*
 * Dagger module that binds a DeepLinkManager, built with its no-argument constructor, once per
 * @Singleton component.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.controllers.DeepLinkManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * DeepLinkManager 를 위한 모듈
 */
@Module
public class DeepLinkModule {
    @Provides
    @Singleton
    DeepLinkManager getDeepLinkManager() {
        return new DeepLinkManager();
    }
}
