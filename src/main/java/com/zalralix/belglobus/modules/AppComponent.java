/*
 * Dagger component built from MainModule that exposes the app-wide helpers. Each getter returns
 * the one instance held for the component's lifetime.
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

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton here matches the Singleton provides methods in MainModule; Dagger requires the
 * component to carry the same scope.
 */
@Singleton
@Component(modules = MainModule.class)
public interface AppComponent {
    Logger getLogger();

    KeyValueStorage getKeyValueStorage();

    DatabaseHelper getDatabaseHelper();

    PlacesDataSource getDataSource();

    LocationHelper getLocationManager();

    PermissionHelper getPermissionHelper();

    FirebaseAuthHelper getFirebaseAuthHelper();

    FirebaseDatabaseHelper getFirebaseDatabaseHelper();

    FilterHelper getFilterHelper();
}
