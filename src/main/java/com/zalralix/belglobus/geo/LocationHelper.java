/*
 * Wraps Android's LocationManager. It requests GPS and network updates through one internal
 * LocationListener, tracks the status of each provider, and passes fixes and status changes on to
 * registered Listeners. init must run first: before it, getLastLocation returns null and the
 * methods that request or remove updates do nothing. GPS engine events enter through
 * onGpsStatusChanged, and platform callbacks enter through the locationListener field.
 */
package com.zalralix.belglobus.geo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    /**
     * Used as the platform's minDistance: a new fix is delivered only after about 10 m of
     * movement.
     */
    public static final int LOCATION_MIN_DISTANCE = 10; // in meters
    /**
     * Used as the platform's minTime: fixes come at most about once every 5 seconds for each
     * provider.
     */
    public static final int LOCATION_UPDATE_PERIOD = 5 * 1000; // in ms

    private LocationManager locationManager;
    /**
     * Both statuses start as OUT_OF_SERVICE, so the first AVAILABLE report always counts as a
     * change and is passed on.
     */
    private int gpsStatus = LocationProvider.OUT_OF_SERVICE;
    private int networkStatus = LocationProvider.OUT_OF_SERVICE;
    /**
     * Listeners are called in the order they were added; adding one twice makes it get each event
     * twice, and removeListener removes one occurrence.
     */
    private List<Listener> listeners = new ArrayList<>();

    private boolean useGps = true;
    private boolean useNetwork = true;
    private boolean isInit = false;

    public static LocationHelper createInstance(Context context) {
        return new LocationHelper(context);
    }

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void init() {
        // GPS engine events are turned into provider statuses by onGpsStatusChanged.
        locationManager.addGpsStatusListener(this::onGpsStatusChanged);

        isInit = true;
    }

    @SuppressLint("MissingPermission")
    private boolean isPermissionsGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public LocationInfo getLastLocation() {

        if (!isInit) {
            return null;
        }

        // Picks the newer of the two last-known fixes by timestamp, and a tie goes to GPS. For
        // example, GPS at 1000 ms and network at 2000 ms gives the network fix; null is returned
        // when neither provider has one.
        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (locationGPS != null && locationNetwork != null) {
            if (locationGPS.getTime() >= locationNetwork.getTime()) {
                return createLocationInfo(locationGPS);
            } else {
                return createLocationInfo(locationNetwork);
            }
        } else if (locationGPS != null) {
            return createLocationInfo(locationGPS);
        } else if (locationNetwork != null) {
            return createLocationInfo(locationNetwork);
        } else {
            return null;
        }

    }
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (!isInit) {
            return;
        }
        // Both providers are registered with the same listener object, so the single removeUpdates
        // call below stops both.
        if (useGps) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_PERIOD,
                    LOCATION_MIN_DISTANCE, locationListener);
        }

        if (useNetwork) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_UPDATE_PERIOD,
                    LOCATION_MIN_DISTANCE, locationListener);
        }

    }

    @SuppressLint("MissingPermission")
    public void removeUpdates() {
        if (!isInit) {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }

    public void onGpsStatusChanged(int event) {
        // GpsStatus events become provider statuses: a first fix makes GPS available, a start
        // without a fix temporarily unavailable and a stop out of service. Satellite updates
        // change nothing.
        int status;
        if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
            status = LocationProvider.AVAILABLE;
        } else if (event == GpsStatus.GPS_EVENT_STARTED) {
            status = LocationProvider.TEMPORARILY_UNAVAILABLE;
        } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
            status = LocationProvider.OUT_OF_SERVICE;
        } else {
            return;
        }
        // Only real transitions reach listeners: two FIRST_FIX events in a row produce one
        // AVAILABLE notification.
        boolean changed = this.gpsStatus != status;

        this.gpsStatus = status;

        if (changed) {
            for (Listener listener : listeners) {
                listener.onProviderStatusChanged(LocationManager.GPS_PROVIDER, status);
            }
        }
    }

    public void onLocationChanged(Location location) {
        LocationInfo locationInfo = createLocationInfo(location);

        // Fixes from any provider other than GPS or network are not passed on.
        if ((useGps && LocationManager.GPS_PROVIDER.equals(location.getProvider()))
                || (useNetwork && LocationManager.NETWORK_PROVIDER.equals(location.getProvider()))) {
            for (Listener listener : listeners) {
                listener.onLocationChanged(locationInfo);
            }
        }
    }

    private LocationInfo createLocationInfo(Location location) {
        return new LocationInfo(location);
    }

    public void onStatusChanged(String provider, int status, Bundle bundle) {
        boolean changed;
        // gpsStatus is shared with onGpsStatusChanged, so a status already set by either path is
        // not reported again by the other. Providers other than GPS and network are never
        // reported.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            changed = this.gpsStatus != status;
            this.gpsStatus = status;
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            changed = this.networkStatus != status;
            this.networkStatus = status;
        } else {
            changed = false;
        }

        if (changed) {
            for (Listener listener : listeners) {
                listener.onProviderStatusChanged(provider, status);
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void onProviderEnabled(String provider) {
        if (!isInit) {
            return;
        }
        locationManager.getLastKnownLocation(provider);
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openLocationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Unknown codes come back as their number, for example 7 becomes "7".
     */
    public static String getStringStatus(int status) {
        if (status == LocationProvider.AVAILABLE) {
            return "available";
        } else if (status == LocationProvider.OUT_OF_SERVICE) {
            return "out of service";
        } else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            return "temporary unavailable";
        } else {
            return "" + status;
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The one platform listener used for all requests; a disabled provider is ignored here.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationHelper.this.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LocationHelper.this.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LocationHelper.this.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Receives fixes and de-duplicated provider status changes from LocationHelper.
     */
    public interface Listener {

        void onLocationChanged(LocationInfo location);

        void onProviderStatusChanged(String provider, int status);

    }
}
