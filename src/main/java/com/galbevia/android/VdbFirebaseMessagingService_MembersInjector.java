/*
 * Gives VdbFirebaseMessagingService its SearchPreferences dependency by taking one value from the
 * provider and assigning it to the field. create only wraps the provider. injectMembers calls the
 * static injectSearchPreferences, which can also be called directly with a chosen value.
 */
package com.galbevia.android;

import com.galbevia.android.utils.SearchPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VdbFirebaseMessagingService_MembersInjector implements MembersInjector<VdbFirebaseMessagingService> {
  private final Provider<SearchPreferences> searchPreferencesProvider;

  public VdbFirebaseMessagingService_MembersInjector(
      Provider<SearchPreferences> searchPreferencesProvider) {
    this.searchPreferencesProvider = searchPreferencesProvider;
  }

  public static MembersInjector<VdbFirebaseMessagingService> create(
      Provider<SearchPreferences> searchPreferencesProvider) {
    return new VdbFirebaseMessagingService_MembersInjector(searchPreferencesProvider);
  }

  @Override
  public void injectMembers(VdbFirebaseMessagingService instance) {
    injectSearchPreferences(instance, searchPreferencesProvider.get());
  }

  public static void injectSearchPreferences(VdbFirebaseMessagingService instance,
      SearchPreferences searchPreferences) {
    instance.searchPreferences = searchPreferences;
  }
}
