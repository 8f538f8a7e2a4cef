/*
 * Fills the package-visible context field of SearchPreferences for Dagger: injectMembers fetches a
 * Context from the provider on every call and passes it to injectContext, which assigns the field
 * directly.
 */
package com.galbevia.android.utils;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchPreferences_MembersInjector implements MembersInjector<SearchPreferences> {
  private final Provider<Context> contextProvider;

  public SearchPreferences_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<SearchPreferences> create(Provider<Context> contextProvider) {
    return new SearchPreferences_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(SearchPreferences instance) {
    injectContext(instance, contextProvider.get());
  }

  // Static so the field can be set without an injector instance.
  public static void injectContext(SearchPreferences instance, Context context) {
    instance.context = context;
  }
}
