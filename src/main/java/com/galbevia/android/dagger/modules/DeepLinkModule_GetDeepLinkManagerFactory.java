/*
 * Supplies a DeepLinkManager by delegating to DeepLinkModule's provider method on the held module.
 * get(), create() and the static helper form one path. Each get() reaches the module again,
 * because nothing is cached here.
 */
package com.galbevia.android.dagger.modules;

import com.galbevia.android.controllers.DeepLinkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeepLinkModule_GetDeepLinkManagerFactory implements Factory<DeepLinkManager> {
  private final DeepLinkModule module;

  public DeepLinkModule_GetDeepLinkManagerFactory(DeepLinkModule module) {
    this.module = module;
  }

  @Override
  public DeepLinkManager get() {
    return getDeepLinkManager(module);
  }

  public static DeepLinkModule_GetDeepLinkManagerFactory create(DeepLinkModule module) {
    return new DeepLinkModule_GetDeepLinkManagerFactory(module);
  }

  public static DeepLinkManager getDeepLinkManager(DeepLinkModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.getDeepLinkManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
