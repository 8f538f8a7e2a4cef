/*
 * Supplies a CompositeDisposable by calling AppModule's provider method on the module it was built
 * with. get() and the static helper both go through that one call, and create() only wraps the
 * constructor. The factory caches nothing.
 */
package com.galbevia.android.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public final class AppModule_GetCompositeDisposableFactory implements Factory<CompositeDisposable> {
  private final AppModule module;

  public AppModule_GetCompositeDisposableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return getCompositeDisposable(module);
  }

  public static AppModule_GetCompositeDisposableFactory create(AppModule module) {
    return new AppModule_GetCompositeDisposableFactory(module);
  }

  public static CompositeDisposable getCompositeDisposable(AppModule instance) {
    // Throws NullPointerException with this message if the module method returns null, because the
    // binding is not marked @Nullable.
    return Preconditions.checkNotNull(instance.getCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
