/*
 * Implements Dagger's MembersInjector for CircleDial. It holds a provider of SearchPreferences
 * and, on each injectMembers call, takes one instance from the provider and assigns it to the
 * dial's searchPreferences field.
 */
package com.galbevia.android.controllers;

import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CircleDial_MembersInjector implements MembersInjector<CircleDial> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  public CircleDial_MembersInjector(Provider<SearchPreferences> searchPreferencesProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
  }

  public static MembersInjector<CircleDial> create(
      Provider<SearchPreferences> searchPreferencesProvider) {
    return new CircleDial_MembersInjector(searchPreferencesProvider);
  }

  @Override
  public void injectMembers(CircleDial instance) {
    // A fresh get() is made for every injection, so the instance a dial receives depends on the
    // provider's scope.
    injectSearchPreferences(instance, searchPreferencesProvider.get());
  }

  public static void injectSearchPreferences(CircleDial instance,
      SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }
}
