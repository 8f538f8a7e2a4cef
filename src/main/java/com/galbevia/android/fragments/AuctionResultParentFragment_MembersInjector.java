/*
 * Fills the fragment's injected fields from four providers. Three of them belong to the base
 * fragment and are set through VdbBaseFragment_MembersInjector; the fourth supplies
 * savedSearchManager. create is a static factory that does the same as the constructor, and each
 * injectMembers call pulls a fresh value from every provider.
 */
package com.galbevia.android.fragments;

import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.controllers.SavedSearchManager;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class AuctionResultParentFragment_MembersInjector implements MembersInjector<AuctionResultParentFragment> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<SavedSearchManager> savedSearchManagerProvider;

  public AuctionResultParentFragment_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<SavedSearchManager> savedSearchManagerProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.savedSearchManagerProvider = savedSearchManagerProvider;
  }

  public static MembersInjector<AuctionResultParentFragment> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<SavedSearchManager> savedSearchManagerProvider) {
    return new AuctionResultParentFragment_MembersInjector(
        searchPreferencesProvider, mCompositeDisposableProvider, deepLinkManagerProvider, savedSearchManagerProvider);
  }

  @Override
  public void injectMembers(AuctionResultParentFragment instance) {
    // Base-class fields are set first and this class's own field last; whether get() returns a new
    // or a shared instance depends on how each provider is scoped.
    VdbBaseFragment_MembersInjector.injectSearchPreferences(instance, searchPreferencesProvider.get());
    VdbBaseFragment_MembersInjector.injectMCompositeDisposable(instance, mCompositeDisposableProvider.get());
    VdbBaseFragment_MembersInjector.injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    injectSavedSearchManager(instance, savedSearchManagerProvider.get());
  }

  /**
   * Static, so other code can set just this field; it writes the public field directly, which is
   * why the field must not be private.
   */
  public static void injectSavedSearchManager(AuctionResultParentFragment instance,
      SavedSearchManager savedSearchManager) {
    instance.savedSearchManager = savedSearchManager;
  }
}
