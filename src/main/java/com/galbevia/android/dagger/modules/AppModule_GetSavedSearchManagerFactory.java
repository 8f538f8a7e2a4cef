/*
 * Supplies a SavedSearchManager by calling AppModule's provider method on the held module. get()
 * delegates to the static helper, so each call builds a new manager.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.controllers.SavedSearchManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetSavedSearchManagerFactory implements Factory<SavedSearchManager> {
  private final AppModule module;

  public AppModule_GetSavedSearchManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SavedSearchManager get() {
    return getSavedSearchManager(module);
  }

  public static AppModule_GetSavedSearchManagerFactory create(AppModule module) {
    return new AppModule_GetSavedSearchManagerFactory(module);
  }

  public static SavedSearchManager getSavedSearchManager(AppModule instance) {
    // A null return from the module method becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.getSavedSearchManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
