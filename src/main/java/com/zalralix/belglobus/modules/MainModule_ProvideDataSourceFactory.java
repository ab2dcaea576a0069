package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.utils.PlacesDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideDataSourceFactory implements Factory<PlacesDataSource> {
  private final MainModule module;

  public MainModule_ProvideDataSourceFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public PlacesDataSource get() {
    // A null PlacesDataSource throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlacesDataSource> create(MainModule module) {
    return new MainModule_ProvideDataSourceFactory(module);
  }
}
