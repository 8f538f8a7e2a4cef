/*
 * Fills the three @Inject fields of VdbBaseFragment from providers given at construction.
 * injectMembers calls get() on each provider once per call, in field order, and stores the results
 * through the static setters, which can also be called one by one.
 */
package com.galbevia.android.fragments;

import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class VdbBaseFragment_MembersInjector implements MembersInjector<VdbBaseFragment> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  public VdbBaseFragment_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
  }

  public static MembersInjector<VdbBaseFragment> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider) {
    return new VdbBaseFragment_MembersInjector(
        searchPreferencesProvider, mCompositeDisposableProvider, deepLinkManagerProvider);
  }

  @Override
  public void injectMembers(VdbBaseFragment instance) {
    injectSearchPreferences(instance, searchPreferencesProvider.get());
    injectMCompositeDisposable(instance, mCompositeDisposableProvider.get());
    injectDeepLinkManager(instance, deepLinkManagerProvider.get());
  }

  public static void injectSearchPreferences(
      VdbBaseFragment instance, SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }

  public static void injectMCompositeDisposable(
      VdbBaseFragment instance, CompositeDisposable mCompositeDisposable) {
    instance.mCompositeDisposable = mCompositeDisposable;
  }

  /**
   * deepLinkManager has package access, so this setter can assign it only because it sits in the
   * same package as VdbBaseFragment.
   */
  public static void injectDeepLinkManager(VdbBaseFragment instance,
      DeepLinkManager deepLinkManager) {
    instance.deepLinkManager = deepLinkManager;
  }
}
