package com.zalralix.belglobus;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host adaptation (robolectric.properties): Robolectric's LocationManager refuses GpsStatus
 * listeners above API 30 whatever the target, while the app targets SDK 28, where a phone accepts
 * them.
 */
@Implements(LocationManager.class)
public class ShadowLegacyLocationManager extends ShadowLocationManager {

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }
}
