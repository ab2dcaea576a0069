/*
 * Dagger module that holds the Context and supplies each app helper through that helper's static
 * createInstance. Five helpers receive the Context and four take no arguments. Every provides
 * method is Singleton-scoped, so within one component each runs at most once. Methods call
 * provideContext as a plain method, so they read the field directly rather than going through the
 * graph.
 */
package com.zalralix.belglobus.modules;

import android.content.Context;

import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.firebase.FirebaseAuthHelper;
import com.zalralix.belglobus.firebase.FirebaseDatabaseHelper;
import com.zalralix.belglobus.geo.LocationHelper;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.PermissionHelper;
import com.zalralix.belglobus.utils.PlacesDataSource;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class MainModule {
    /**
     * Context held for the module's lifetime and handed to every helper that needs it.
     */
    private final Context context;

    public MainModule(Context context) {
        this.context = context;
    }

    /**
     * Public, and called directly by the other methods here; AppComponent does not expose it.
     */
    @Singleton
    @Provides
    public Context provideContext() {
        return context;
    }

    @Singleton
    @Provides
    Logger provideLogger() {
        // Direct call: it bypasses Dagger and simply returns the stored field.
        return Logger.createInstance(provideContext());
    }

    @Singleton
    @Provides
    KeyValueStorage provideKeyValueStorage() {
        return KeyValueStorage.createInstance(provideContext());
    }

    @Singleton
    @Provides
    DatabaseHelper provideDatabaseHelper() {
        return DatabaseHelper.createInstance(provideContext());
    }

    @Singleton
    @Provides
    PlacesDataSource provideDataSource() {
        // Takes no Context, unlike the Logger and storage helpers.
        return PlacesDataSource.createInstance();
    }

    @Singleton
    @Provides
    LocationHelper provideLocationManager() {
        return LocationHelper.createInstance(provideContext());
    }

    @Singleton
    @Provides
    PermissionHelper providePermissionHelper() {
        return PermissionHelper.createInstance();
    }

    @Singleton
    @Provides
    FirebaseAuthHelper provideFirebaseAuthHelper() {
        return FirebaseAuthHelper.createInstance();
    }

    @Singleton
    @Provides
    FirebaseDatabaseHelper provideFirebaseDatabaseHelper() {
        return FirebaseDatabaseHelper.createInstance();
    }

    @Singleton
    @Provides
    FilterHelper provideFilterHelper() {
        return FilterHelper.createInstance(provideContext());
    }
}
