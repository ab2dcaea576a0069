/*
 * Dagger factory that calls MainModule.providePermissionHelper on every get without caching;
 * DaggerAppComponent wraps it in DoubleCheck for a single instance.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.utils.PermissionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvidePermissionHelperFactory implements Factory<PermissionHelper> {
  private final MainModule module;

  public MainModule_ProvidePermissionHelperFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public PermissionHelper get() {
    // checkNotNull throws NullPointerException with this message on a null helper, so callers
    // never receive null.
    return Preconditions.checkNotNull(module.providePermissionHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionHelper> create(MainModule module) {
    return new MainModule_ProvidePermissionHelperFactory(module);
  }
}
