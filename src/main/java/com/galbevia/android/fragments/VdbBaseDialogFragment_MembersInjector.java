/*
 * Dagger members injector for VdbBaseDialogFragment: it holds one provider for each of the two
 * @Inject fields. injectMembers asks each provider for a value and assigns it straight to the
 * field. The static inject methods set a single field, and create builds the injector from the two
 * providers.
 */
package com.galbevia.android.fragments;

import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class VdbBaseDialogFragment_MembersInjector implements MembersInjector<VdbBaseDialogFragment> {
  private final Provider<SearchPreferences> searchPreferencesProvider;
  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  public VdbBaseDialogFragment_MembersInjector(Provider<SearchPreferences> searchPreferencesProvider, Provider<CompositeDisposable> mCompositeDisposableProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
  }

  public static MembersInjector<VdbBaseDialogFragment> create(Provider<SearchPreferences> searchPreferencesProvider, Provider<CompositeDisposable> mCompositeDisposableProvider) {
    return new VdbBaseDialogFragment_MembersInjector(searchPreferencesProvider, mCompositeDisposableProvider);
  }

  @Override
  public void injectMembers(VdbBaseDialogFragment instance) {
    // Each injection calls get() on both providers, searchPreferences first, then the disposable
    // container.
    injectSearchPreferences(instance, searchPreferencesProvider.get());
    injectMCompositeDisposable(instance, mCompositeDisposableProvider.get());
  }

  /**
   * Direct field assignment works because the fields are protected and this class is in the same
   * package.
   */
  public static void injectSearchPreferences(VdbBaseDialogFragment instance,
      SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }

  public static void injectMCompositeDisposable(VdbBaseDialogFragment instance,
      CompositeDisposable mCompositeDisposable) {
    instance.mCompositeDisposable = mCompositeDisposable;
  }
}
