/*
 * Dagger module that builds a LocalRepository and a RemoteRepository and combines them into a
 * Repository, all scoped @Singleton. Including AppModule makes that module's bindings available
 * alongside these.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.repositories.LocalRepository;
import com.galbevia.android.repositories.RemoteRepository;
import com.galbevia.android.repositories.Repository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Repository 를 사용하기 위한 모듈
 */
@Module(includes = {AppModule.class})
public class RepositoryModule {
    // Dagger fills both parameters from the two provider methods below. The added @Inject also
    // makes the method an injection site on module instances, which the members injector calls.
    @Provides
    @Singleton
    @Inject
    Repository getRepository(LocalRepository local, RemoteRepository remote) {
        return new Repository(local, remote);
    }

    @Provides
    @Singleton
    LocalRepository getLocalRepository() {
        return new LocalRepository();
    }

    @Provides
    @Singleton
    RemoteRepository getRemoteRepository() {
        return new RemoteRepository();
    }
}
