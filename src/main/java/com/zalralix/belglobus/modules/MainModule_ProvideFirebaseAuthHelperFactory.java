/*
 * Dagger factory that runs MainModule.provideFirebaseAuthHelper on every get; it keeps no
 * instance, as caching comes from DoubleCheck in DaggerAppComponent.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.firebase.FirebaseAuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for creating a non-null method implementation of a
 * {@link MainModule}.
 */
public final class MainModule_ProvideFirebaseAuthHelperFactory implements Factory<FirebaseAuthHelper> {
  private final MainModule module;

  public MainModule_ProvideFirebaseAuthHelperFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public FirebaseAuthHelper get() {
    // checkNotNull stops a null auth helper from leaking out by throwing NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.provideFirebaseAuthHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseAuthHelper> create(MainModule module) {
    return new MainModule_ProvideFirebaseAuthHelperFactory(module);
  }
}
