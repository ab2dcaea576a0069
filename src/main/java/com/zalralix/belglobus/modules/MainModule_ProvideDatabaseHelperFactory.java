/*
 * Dagger factory that calls MainModule.provideDatabaseHelper on every get, without caching;
 * DaggerAppComponent wraps it in DoubleCheck to get one instance.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.database.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final MainModule module;

  public MainModule_ProvideDatabaseHelperFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public DatabaseHelper get() {
    // checkNotNull turns a null from the module into a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(module.provideDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseHelper> create(MainModule module) {
    return new MainModule_ProvideDatabaseHelperFactory(module);
  }
}
