/*
 * Fills an EditStockItemDialog's injected fields from two providers as a Dagger MembersInjector.
 * injectMembers first sets the base dialog fragment's searchPreferences and CompositeDisposable
 * through that class's injector, then sets the dialog's own searchPreferences field. Each
 * assignment calls get() separately, so the two searchPreferences fields receive the same object
 * only if the provider returns one. onCreate in the dialog triggers this through the app
 * component.
 */
package com.galbevia.android.controllers;

import com.galbevia.android.fragments.VdbBaseDialogFragment_MembersInjector;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class EditStockItemDialog_MembersInjector implements MembersInjector<EditStockItemDialog> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  public EditStockItemDialog_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
  }

  public static MembersInjector<EditStockItemDialog> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    return new EditStockItemDialog_MembersInjector(searchPreferencesProvider, mCompositeDisposableProvider);
  }

  @Override
  public void injectMembers(EditStockItemDialog instance) {
    VdbBaseDialogFragment_MembersInjector.injectSearchPreferences(instance, searchPreferencesProvider.get());
    VdbBaseDialogFragment_MembersInjector.injectMCompositeDisposable(instance, mCompositeDisposableProvider.get());
    injectSearchPreferences(instance, searchPreferencesProvider.get());
  }

  /**
   * Static, so it can set the field on any instance without an injector object.
   */
  public static void injectSearchPreferences(EditStockItemDialog instance,
      SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }
}
