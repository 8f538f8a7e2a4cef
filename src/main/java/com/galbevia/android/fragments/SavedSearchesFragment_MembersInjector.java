/*
 * Fills a SavedSearchesFragment's injected fields from four providers. create and the constructor
 * only store the providers; each injectMembers call takes a fresh value from every provider. The
 * three base-class fields are set first through the base injector's static methods, then this
 * fragment's own savedSearchManager field.
 */
package com.galbevia.android.fragments;

import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class SavedSearchesFragment_MembersInjector implements MembersInjector<SavedSearchesFragment> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<SavedSearchManager> savedSearchManagerProvider;

  public SavedSearchesFragment_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<SavedSearchManager> savedSearchManagerProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.savedSearchManagerProvider = savedSearchManagerProvider;
  }

  public static MembersInjector<SavedSearchesFragment> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<SavedSearchManager> savedSearchManagerProvider) {
    return new SavedSearchesFragment_MembersInjector(searchPreferencesProvider, mCompositeDisposableProvider, deepLinkManagerProvider, savedSearchManagerProvider);
  }

  @Override
  public void injectMembers(SavedSearchesFragment instance) {
    // Base-class fields are filled before the subclass field, each with a value taken from its
    // provider at the moment of injection.
    VdbBaseFragment_MembersInjector.injectSearchPreferences(instance, searchPreferencesProvider.get());
    VdbBaseFragment_MembersInjector.injectMCompositeDisposable(instance, mCompositeDisposableProvider.get());
    VdbBaseFragment_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    injectSavedSearchManager(instance, savedSearchManagerProvider.get());
  }

  /**
   * Assigns the field directly, so savedSearchManager must stay visible within the package; making
   * it private would break this assignment.
   */
  public static void injectSavedSearchManager(SavedSearchesFragment instance,
      SavedSearchManager savedSearchManager) {
    instance.savedSearchManager = savedSearchManager;
  }
}
