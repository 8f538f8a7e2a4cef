/*
 * Fills Repository's two repository fields through Dagger's MembersInjector. The instance holds
 * one provider for each repository. injectMembers pulls a value from each provider and writes it
 * straight into the matching package-visible field through the static helpers.
 */
package com.galbevia.android.repositories;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Repository_MembersInjector implements MembersInjector<Repository> {
  private final Provider<LocalRepository> localRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public Repository_MembersInjector(
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    this.localRepositoryProvider = localRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  public static MembersInjector<Repository> create(
      Provider<LocalRepository> localRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new Repository_MembersInjector(localRepositoryProvider, remoteRepositoryProvider);
  }

  @Override
  public void injectMembers(Repository instance) {
    // Each injection asks the providers again, so whether instances are shared depends on how the
    // providers are scoped.
    injectLocalRepository(instance, localRepositoryProvider.get());
    injectRemoteRepository(instance, remoteRepositoryProvider.get());
  }

  /**
   * These static setters write the fields directly, which works only because they sit in
   * Repository's package and the fields are package-private.
   */
  public static void injectLocalRepository(
      Repository instance, LocalRepository localRepository) {
    instance.localRepository = localRepository;
  }

  public static void injectRemoteRepository(
      Repository instance, RemoteRepository remoteRepository) {
    instance.remoteRepository = remoteRepository;
  }
}
