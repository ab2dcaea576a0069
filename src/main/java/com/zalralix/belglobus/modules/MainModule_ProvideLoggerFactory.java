/*
 * Dagger factory that calls MainModule.provideLogger on every get; the single shared Logger comes
 * from DoubleCheck in DaggerAppComponent.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.utils.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideLoggerFactory implements Factory<Logger> {
  private final MainModule module;

  public MainModule_ProvideLoggerFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    // A null Logger from the module fails here as a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Logger> create(MainModule module) {
    return new MainModule_ProvideLoggerFactory(module);
  }
}
