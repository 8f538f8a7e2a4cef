/*
 * Supplies a RemoteRepository through RepositoryModule's provider method on the module passed at
 * construction. get() and the static helper share that one call, and each invocation constructs a
 * new RemoteRepository.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.repositories.RemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_GetRemoteRepositoryFactory implements Factory<RemoteRepository> {
  private final RepositoryModule module;

  public RepositoryModule_GetRemoteRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public RemoteRepository get() {
    return getRemoteRepository(module);
  }

  public static RepositoryModule_GetRemoteRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_GetRemoteRepositoryFactory(module);
  }

  public static RemoteRepository getRemoteRepository(RepositoryModule instance) {
    // A null result is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.getRemoteRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
