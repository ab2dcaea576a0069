/*
 * Dagger factory that calls MainModule.provideFilterHelper on each get with no caching;
 * DaggerAppComponent adds DoubleCheck on top.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.utils.FilterHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideFilterHelperFactory implements Factory<FilterHelper> {
  private final MainModule module;

  public MainModule_ProvideFilterHelperFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public FilterHelper get() {
    // A null from provideFilterHelper fails here with a NullPointerException carrying this
    // message, so callers never see null.
    return Preconditions.checkNotNull(module.provideFilterHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FilterHelper> create(MainModule module) {
    return new MainModule_ProvideFilterHelperFactory(module);
  }
}
