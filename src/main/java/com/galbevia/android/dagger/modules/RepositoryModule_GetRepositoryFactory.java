/*
 * Builds a Repository by asking two providers for a LocalRepository and a RemoteRepository and
 * passing them to RepositoryModule.getRepository. The providers are kept rather than resolved at
 * construction, so the dependencies are fetched only when get() runs, and fetched again on every
 * call. Whether the repositories are shared depends on the providers passed in.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.repositories.LocalRepository;
import com.galbevia.android.repositories.RemoteRepository;
import com.galbevia.android.repositories.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_GetRepositoryFactory implements Factory<Repository> {
  private final RepositoryModule module;

  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public RepositoryModule_GetRepositoryFactory(RepositoryModule module,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    this.module = module;
    this.localRepositoryProvider = localRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public Repository get() {
    // The local dependency is fetched before the remote one, then both go to the static helper.
    return getRepository(module, localRepositoryProvider.get(), remoteRepositoryProvider.get());
  }

  public static RepositoryModule_GetRepositoryFactory create(RepositoryModule module,
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new RepositoryModule_GetRepositoryFactory(module, localRepositoryProvider, remoteRepositoryProvider);
  }

  public static Repository getRepository(RepositoryModule instance,
      LocalRepository local, RemoteRepository remote) {
    // A null Repository from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNull(instance.getRepository(local, remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
