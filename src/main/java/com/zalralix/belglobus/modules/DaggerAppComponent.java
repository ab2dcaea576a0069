/*
 * Implements AppComponent. A Builder takes the MainModule and build checks that it was set. The
 * constructor wraps each MainModule factory in DoubleCheck, so nothing is created at build time.
 * The first call to a getter runs the matching MainModule method, and later calls return that same
 * object.
 */
package com.zalralix.belglobus.modules;

import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.firebase.FirebaseAuthHelper;
import com.zalralix.belglobus.firebase.FirebaseDatabaseHelper;
import com.zalralix.belglobus.geo.LocationHelper;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.PermissionHelper;
import com.zalralix.belglobus.utils.PlacesDataSource;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DaggerAppComponent implements AppComponent {
  private Provider<Logger> provideLoggerProvider;

  private Provider<KeyValueStorage> provideKeyValueStorageProvider;

  private Provider<DatabaseHelper> provideDatabaseHelperProvider;

  private Provider<PlacesDataSource> provideDataSourceProvider;

  private Provider<LocationHelper> provideLocationManagerProvider;

  private Provider<PermissionHelper> providePermissionHelperProvider;

  private Provider<FirebaseAuthHelper> provideFirebaseAuthHelperProvider;

  private Provider<FirebaseDatabaseHelper> provideFirebaseDatabaseHelperProvider;

  private Provider<FilterHelper> provideFilterHelperProvider;

  /**
   * Reachable only through Builder.build, which has already checked the module.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * All nine providers share the builder's single MainModule, and so share its Context.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider caches the first result behind double-checked locking, so concurrent
    // first calls still create only one Logger.
    this.provideLoggerProvider = DoubleCheck.provider(MainModule_ProvideLoggerFactory.create(builder.mainModule));
    this.provideKeyValueStorageProvider = DoubleCheck.provider(MainModule_ProvideKeyValueStorageFactory.create(builder.mainModule));
    this.provideDatabaseHelperProvider = DoubleCheck.provider(MainModule_ProvideDatabaseHelperFactory.create(builder.mainModule));
    this.provideDataSourceProvider = DoubleCheck.provider(MainModule_ProvideDataSourceFactory.create(builder.mainModule));
    this.provideLocationManagerProvider = DoubleCheck.provider(MainModule_ProvideLocationManagerFactory.create(builder.mainModule));
    this.providePermissionHelperProvider = DoubleCheck.provider(MainModule_ProvidePermissionHelperFactory.create(builder.mainModule));
    this.provideFirebaseAuthHelperProvider = DoubleCheck.provider(MainModule_ProvideFirebaseAuthHelperFactory.create(builder.mainModule));
    this.provideFirebaseDatabaseHelperProvider = DoubleCheck.provider(MainModule_ProvideFirebaseDatabaseHelperFactory.create(builder.mainModule));
    this.provideFilterHelperProvider = DoubleCheck.provider(MainModule_ProvideFilterHelperFactory.create(builder.mainModule));
  }

  @Override
  public Logger getLogger() {
    // First call builds the Logger via MainModule.provideLogger; later calls return the cached
    // one.
    return provideLoggerProvider.get();
  }

  @Override
  public KeyValueStorage getKeyValueStorage() {
    return provideKeyValueStorageProvider.get();
  }

  @Override
  public DatabaseHelper getDatabaseHelper() {
    return provideDatabaseHelperProvider.get();
  }

  @Override
  public PlacesDataSource getDataSource() {
    // PlacesDataSource, like the other getters, is built lazily here on the first call.
    return provideDataSourceProvider.get();
  }

  @Override
  public LocationHelper getLocationManager() {
    return provideLocationManagerProvider.get();
  }

  @Override
  public PermissionHelper getPermissionHelper() {
    return providePermissionHelperProvider.get();
  }

  @Override
  public FirebaseAuthHelper getFirebaseAuthHelper() {
    return provideFirebaseAuthHelperProvider.get();
  }

  @Override
  public FirebaseDatabaseHelper getFirebaseDatabaseHelper() {
    return provideFirebaseDatabaseHelperProvider.get();
  }

  @Override
  public FilterHelper getFilterHelper() {
    return provideFilterHelperProvider.get();
  }

  public static final class Builder {
    private MainModule mainModule;

    private Builder() {
    }

    public AppComponent build() {
      // Fails fast with IllegalStateException naming MainModule when mainModule was never called;
      // MainModule has no no-arg constructor to fall back on.
      if (mainModule == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder mainModule(MainModule mainModule) {
      // checkNotNull throws NullPointerException on null right here, so build's check covers only
      // the never-set case.
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }
  }
}
