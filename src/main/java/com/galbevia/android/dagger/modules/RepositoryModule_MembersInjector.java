/*
 * Performs member injection on a RepositoryModule instance. It calls the module's
 * @Inject-annotated getRepository with a LocalRepository and a RemoteRepository taken from the
 * held providers.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.repositories.LocalRepository;
import com.galbevia.android.repositories.RemoteRepository;
import com.galbevia.android.repositories.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryModule_MembersInjector implements MembersInjector<RepositoryModule> {
  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public RepositoryModule_MembersInjector(Provider<LocalRepository> localRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    this.localRepositoryProvider = localRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  public static MembersInjector<RepositoryModule> create(
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new RepositoryModule_MembersInjector(localRepositoryProvider, remoteRepositoryProvider);
  }

  @Override
  public void injectMembers(RepositoryModule instance) {
    // The Repository that comes back is discarded. Injection only runs the module method, which
    // constructs a new Repository each time.
    injectGetRepository(instance, localRepositoryProvider.get(), remoteRepositoryProvider.get());
  }

  public static Repository injectGetRepository(RepositoryModule instance,
      LocalRepository local, RemoteRepository remote) {
    // Unlike the factory's helper, this returns the module's result without a null check.
    return instance.getRepository(local, remote);
  }
}
