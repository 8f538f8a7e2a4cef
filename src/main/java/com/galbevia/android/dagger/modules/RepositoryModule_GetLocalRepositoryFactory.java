/*
 * Supplies a LocalRepository by calling RepositoryModule's provider method on the held module.
 * get() goes through the static helper, and create() only wraps the constructor. This class caches
 * nothing, so each call builds a new repository.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.repositories.LocalRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_GetLocalRepositoryFactory implements Factory<LocalRepository> {
  private final RepositoryModule module;

  public RepositoryModule_GetLocalRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public LocalRepository get() {
    return getLocalRepository(module);
  }

  public static RepositoryModule_GetLocalRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_GetLocalRepositoryFactory(module);
  }

  public static LocalRepository getLocalRepository(RepositoryModule instance) {
    // A null from the module method raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.getLocalRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
