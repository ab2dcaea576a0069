/*
 * Dagger factory that calls MainModule.provideKeyValueStorage on every get, with no caching;
 * DaggerAppComponent wraps it in DoubleCheck to keep one instance.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.utils.KeyValueStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideKeyValueStorageFactory implements Factory<KeyValueStorage> {
  private final MainModule module;

  public MainModule_ProvideKeyValueStorageFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public KeyValueStorage get() {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNull(module.provideKeyValueStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeyValueStorage> create(MainModule module) {
    return new MainModule_ProvideKeyValueStorageFactory(module);
  }
}
