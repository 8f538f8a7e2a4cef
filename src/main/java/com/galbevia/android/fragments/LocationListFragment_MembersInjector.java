/*
 * Dagger members injector for LocationListFragment. injectMembers first passes a SearchPreferences
 * and a CompositeDisposable to VdbBaseDialogFragment_MembersInjector, then sets this class's own
 * searchPreferences field. Every field gets its own provider.get() call, so whether the two
 * SearchPreferences values are the same object depends on the provider's scope.
 */
package com.galbevia.android.fragments;

import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class LocationListFragment_MembersInjector
    implements MembersInjector<LocationListFragment> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  public LocationListFragment_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
  }

  public static MembersInjector<LocationListFragment> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    return new LocationListFragment_MembersInjector(
        searchPreferencesProvider, mCompositeDisposableProvider);
  }

  @Override
  public void injectMembers(LocationListFragment instance) {
    VdbBaseDialogFragment_MembersInjector.injectSearchPreferences(
        instance, searchPreferencesProvider.get());
    VdbBaseDialogFragment_MembersInjector.injectMCompositeDisposable(
        instance, mCompositeDisposableProvider.get());
    injectSearchPreferences(instance, searchPreferencesProvider.get());
  }

  /**
   * Writes the field directly, which needs the field to be visible within the package rather than
   * private.
   */
  public static void injectSearchPreferences(
      LocationListFragment instance, SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }
}
