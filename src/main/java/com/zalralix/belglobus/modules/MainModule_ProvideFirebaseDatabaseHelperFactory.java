/*
 * Dagger factory that calls MainModule.provideFirebaseDatabaseHelper on each get without caching;
 * DaggerAppComponent wraps it in DoubleCheck so one helper is shared.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.firebase.FirebaseDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideFirebaseDatabaseHelperFactory implements Factory<FirebaseDatabaseHelper> {
  private final MainModule module;

  public MainModule_ProvideFirebaseDatabaseHelperFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public FirebaseDatabaseHelper get() {
    // A null return from the module becomes a NullPointerException with this message here, so
    // callers never receive null.
    return Preconditions.checkNotNull(module.provideFirebaseDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseDatabaseHelper> create(MainModule module) {
    return new MainModule_ProvideFirebaseDatabaseHelperFactory(module);
  }
}
