/*
 * Fills ResultFragment's injectable members from three Providers that are held from construction
 * onward. Each injectMembers call asks every Provider for a value and hands it to the matching
 * static setter on VdbBaseFragment_MembersInjector, in a fixed order: search preferences, then the
 * composite disposable, then the deep link manager. The fragment must be injected before it reads
 * any of these fields, because nothing here sets them earlier.
 */
package com.galbevia.android.fragments;

import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class ResultFragment_MembersInjector implements MembersInjector<ResultFragment> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  public ResultFragment_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor. It returns the MembersInjector
   * interface, so callers never depend on this concrete class.
   */
  public static MembersInjector<ResultFragment> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    return new ResultFragment_MembersInjector(
        searchPreferencesProvider, mCompositeDisposableProvider, deepLinkManagerProvider);
  }

  @Override
  public void injectMembers(ResultFragment instance) {
    // get() runs on every injection, so whether two fragments share one instance depends on how
    // each Provider is bound, not on this class.
    VdbBaseFragment_MembersInjector.injectSearchPreferences(
        instance, searchPreferencesProvider.get());
    VdbBaseFragment_MembersInjector.injectMCompositeDisposable(
        instance, mCompositeDisposableProvider.get());
    VdbBaseFragment_MembersInjector.injectDeepLinkManager(
        instance, deepLinkManagerProvider.get());
  }
}
