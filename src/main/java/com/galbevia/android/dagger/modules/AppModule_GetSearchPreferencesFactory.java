/*
 * Supplies SearchPreferences through AppModule's provider method. This class does no caching
 * itself: each get() calls the module again, so any single-instance behaviour must be applied
 * around it.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.utils.SearchPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetSearchPreferencesFactory implements Factory<SearchPreferences> {
  private final AppModule module;

  public AppModule_GetSearchPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SearchPreferences get() {
    return getSearchPreferences(module);
  }

  public static AppModule_GetSearchPreferencesFactory create(AppModule module) {
    return new AppModule_GetSearchPreferencesFactory(module);
  }

  public static SearchPreferences getSearchPreferences(AppModule instance) {
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNull(instance.getSearchPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
