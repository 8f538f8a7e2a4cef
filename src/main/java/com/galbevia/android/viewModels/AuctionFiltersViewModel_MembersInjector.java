/*
 * Fills the repository field of an AuctionFiltersViewModel from a Provider; the view model calls
 * inject on the app component, which in turn runs injectMembers on it.
 */
package com.galbevia.android.viewModels;

import com.galbevia.android.repositories.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuctionFiltersViewModel_MembersInjector
    implements MembersInjector<AuctionFiltersViewModel> {
  /**
   * Asked for a value on every injectMembers call, so whether instances share one Repository
   * depends on the provider's scope.
   */
  private final Provider<Repository> repositoryProvider;

  public AuctionFiltersViewModel_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AuctionFiltersViewModel> create(
      Provider<Repository> repositoryProvider) {
    return new AuctionFiltersViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AuctionFiltersViewModel instance) {
    // Takes a value from the provider at injection time, not when this injector is built.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(AuctionFiltersViewModel instance, Repository repository) {
    // Writes the field directly, which is why repository in the view model is package-private and
    // not private.
    instance.repository = repository;
  }
}
