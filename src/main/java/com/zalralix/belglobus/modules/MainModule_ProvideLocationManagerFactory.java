package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.geo.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideLocationManagerFactory implements Factory<LocationHelper> {
  private final MainModule module;

  public MainModule_ProvideLocationManagerFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public LocationHelper get() {
    // A null LocationHelper throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideLocationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationHelper> create(MainModule module) {
    return new MainModule_ProvideLocationManagerFactory(module);
  }
}
