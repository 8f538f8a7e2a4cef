/*
 * Fills the repository field of a JewelryTypeViewModel from a Provider; the view model calls
 * inject on the app component, which runs injectMembers on it.
 */
package com.galbevia.android.viewModels;

import com.galbevia.android.repositories.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JewelryTypeViewModel_MembersInjector
    implements MembersInjector<JewelryTypeViewModel> {
  /**
   * Queried on each injectMembers call, so the provider's scope decides whether instances share a
   * Repository.
   */
  private final Provider<Repository> repositoryProvider;

  public JewelryTypeViewModel_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<JewelryTypeViewModel> create(
      Provider<Repository> repositoryProvider) {
    return new JewelryTypeViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(JewelryTypeViewModel instance) {
    // Takes a fresh value from the provider each time an instance is injected.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(JewelryTypeViewModel instance, Repository repository) {
    // Assigns the field directly, so repository in the view model must stay visible within the
    // package.
    instance.repository = repository;
  }
}
