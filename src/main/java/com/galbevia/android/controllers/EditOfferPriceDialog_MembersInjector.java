/*
 * Fills the injected fields of an EditOfferPriceDialog from Dagger providers. injectMembers first
 * sets the two VdbBaseDialogFragment fields through that class's injector, then sets the dialog's
 * own searchPreferences. Each field gets a separate get() call, so the base and subclass
 * searchPreferences fields hold the same instance only when the provider is scoped.
 */
package com.galbevia.android.controllers;

import com.galbevia.android.fragments.VdbBaseDialogFragment_MembersInjector;
import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class EditOfferPriceDialog_MembersInjector
    implements MembersInjector<EditOfferPriceDialog> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  private final Provider<CompositeDisposable> mCompositeDisposableProvider;

  public EditOfferPriceDialog_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
    this.mCompositeDisposableProvider = mCompositeDisposableProvider;
  }

  public static MembersInjector<EditOfferPriceDialog> create(
      Provider<SearchPreferences> searchPreferencesProvider,
      Provider<CompositeDisposable> mCompositeDisposableProvider) {
    return new EditOfferPriceDialog_MembersInjector(
        searchPreferencesProvider, mCompositeDisposableProvider);
  }

  @Override
  public void injectMembers(EditOfferPriceDialog instance) {
    VdbBaseDialogFragment_MembersInjector.injectSearchPreferences(
        instance, searchPreferencesProvider.get());
    VdbBaseDialogFragment_MembersInjector.injectMCompositeDisposable(
        instance, mCompositeDisposableProvider.get());
    injectSearchPreferences(instance, searchPreferencesProvider.get());
  }

  /**
   * Writes the field directly, so searchPreferences in the dialog must stay non-private for this
   * assignment to compile.
   */
  public static void injectSearchPreferences(
      EditOfferPriceDialog instance, SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }
}
