/*
 * Keeps a marker for the device's own position on the map and moves the camera to it on request.
 * The constructor shows the last known location at once, subscribes to location updates and
 * unsubscribes when the map fragment is destroyed. The marker reference is dropped when the
 * fragment clears its markers, so the next location adds a fresh marker instead of moving a stale
 * one.
 */
package com.zalralix.belglobus.map;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.fragments.map.MapWrapperFragment;
import com.zalralix.belglobus.geo.LocationHelper;
import com.zalralix.belglobus.geo.LocationInfo;
import com.zalralix.belglobus.model.CameraLocation;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.Utils;

public class SelfLocatingController {
    
    private LocationHelper locationManager;
    private MapWrapperFragment mapWrapperFragment;
    private MarkerWrapper selfMarker;
    private Logger logger;
    private Activity activity;
    
    public SelfLocatingController(final Activity activity, final MapWrapperFragment mapWrapperFragment) {
        this.logger = Application.getComponent().getLogger();
        this.locationManager = Application.getComponent().getLocationManager();
        this.activity = activity;
        this.mapWrapperFragment = mapWrapperFragment;

        // After a clear, the old marker no longer belongs on the map, so the next location must
        // create a new one.
        mapWrapperFragment.addClearListener(() -> selfMarker = null);

        // Show the last known location
        showMeOnMap(locationManager.getLastLocation());

        LocationHelper.Listener listener = new LocationHelper.Listener() {
            @Override
            public void onProviderStatusChanged(final String provider, final int status) {
            }

            @Override
            public void onLocationChanged(final LocationInfo location) {
                showMeOnMap(location);
            }
        };
        locationManager.addListener(listener);
        // The helper lives as long as the app, so the listener leaves with the map screen.
        mapWrapperFragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                locationManager.removeListener(listener);
            }
        });
    }
    
    public void initLocationButton(final View locationButton) {
        if (locationButton != null) {
            // A null button is skipped, so screens without one need no guard.
            locationButton.setOnClickListener(v -> moveCameraToMe());
        }
    }

    protected void showMeOnMap(final LocationInfo location) {
        if (location != null) {
            // The first location adds the marker with the "i_am" title and pin_im icon; later
            // locations only move it.
            if (selfMarker == null) {
                selfMarker = mapWrapperFragment.addMarker(location.getLatLng(), activity.getString(R.string.i_am), R.drawable.pin_im);
            } else {
                mapWrapperFragment.moveMarker(selfMarker.getMarker(), location.getLatLng());
            }
        }
    }

    private void moveCameraToMe() {
        LocationInfo location = locationManager.getLastLocation();
        // With no known location, a dialog is shown when both GPS and network providers are off;
        // otherwise updates are requested, the marker appears later through the listener, and this
        // click does not move the camera.
        if (location == null) {
            if (!locationManager.isGpsEnabled() && !locationManager.isNetworkEnabled()) {
                logger.d("point");
                Utils.showDialog(activity, activity.getString(R.string.unableToDetectLocation));
            } else {
                locationManager.requestLocationUpdates();
            }
        }
        showMeOnMap(location);
        // The camera moves only when both a location and the marker exist; the CameraLocation
        // carries no zoom, so the current zoom is kept.
        if (location != null && selfMarker != null) {
            mapWrapperFragment.getCameraHelper()
                    .moveCameraToLocation(new CameraLocation(location.getLatLng()));
        }
    }

    public void showMeOnMap() {
        showMeOnMap(locationManager.getLastLocation());
    }

    public void removeMarker() {
        // Only the reference is forgotten, so the next showMeOnMap adds a new marker.
        selfMarker = null;
    }
}
