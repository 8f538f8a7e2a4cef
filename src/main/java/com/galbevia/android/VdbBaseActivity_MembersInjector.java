/*
 * Gives a VdbBaseActivity its three dependencies by taking one value from each Provider and
 * assigning it straight to the matching field. create only wraps the three providers in a new
 * injector. injectMembers calls the three static setters in a fixed order: search preferences,
 * deep link manager, then the composite disposable. Each static inject method can also be called
 * alone to set one field to a chosen value.
 */
package com.galbevia.android;

import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VdbBaseActivity_MembersInjector implements MembersInjector<VdbBaseActivity> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<DeepLinkManager> deepLinkManagerProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  public VdbBaseActivity_MembersInjector(Provider<SearchPreferences> searchPreferencesProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
  }

  public static MembersInjector<VdbBaseActivity> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<DeepLinkManager> deepLinkManagerProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    return new VdbBaseActivity_MembersInjector(searchPreferencesProvider, deepLinkManagerProvider, mCompositeDisposableProvider);
  }

  @Override
  public void injectMembers(VdbBaseActivity instance) {
    // Each provider's get() is called once per injectMembers call. Whether that returns a new or a
    // shared instance depends on how the provider is bound.
    injectSearchPreferences(instance, searchPreferencesProvider.get());
    injectDeepLinkManager(instance, deepLinkManagerProvider.get());
    injectMCompositeDisposable(instance, mCompositeDisposableProvider.get());
  }

  public static void injectSearchPreferences(VdbBaseActivity instance,
      SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }

  public static void injectDeepLinkManager(VdbBaseActivity instance,
      DeepLinkManager deepLinkManager) {
    instance.deepLinkManager = deepLinkManager;
  }

  public static void injectMCompositeDisposable(VdbBaseActivity instance,
      CompositeDisposable mCompositeDisposable) {
    instance.mCompositeDisposable = mCompositeDisposable;
  }
}
