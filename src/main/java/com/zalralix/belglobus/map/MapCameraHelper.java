/*
 * Drives the map camera with instant moves, animated moves, zoom changes and a throttled queue in
 * which a burst of move requests collapses into the newest one. setMap registers the helper as the
 * map's camera change listener, and each change is passed on to listeners added through
 * addCameraChangeListener. setMap must run before moveCameraToLocationFast, which does not check
 * for a missing map; the other moves do nothing while the map is null. A CameraLocation zoom of -1
 * means keep the current zoom, which getZoom resolves.
 */
package com.zalralix.belglobus.map;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.CameraLocation;
import com.zalralix.belglobus.utils.Logger;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Helper class for GoogleMap API</p>
 * <ul>
 * <li>camera control</li>
 * </ul>
 */
public class MapCameraHelper implements GoogleMap.OnCameraChangeListener {

    private static final int DEFAULT_ZOOM = 14;

    private GoogleMap map;
    private Logger logger = Application.getComponent().getLogger();
    /**
     * Pending move targets; only the newest entry is used and older ones are dropped.
     */
    private final List<CameraLocation> moveLocations = new ArrayList<>();
    private List<GoogleMap.OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    /**
     * Start time in milliseconds of the running animation, or 0 when idle, so the first request
     * always passes the 3000 ms check.
     */
    private long startAnimationTime = 0L;
    /**
     * -1 until getZoom first runs, which makes that first call return DEFAULT_ZOOM.
     */
    private float zoom = -1;
    

    
    public void setMap(final GoogleMap map) {
        this.map = map;
        // Replaces any camera change listener already set on the map, so other code must subscribe
        // through addCameraChangeListener.
        this.map.setOnCameraChangeListener(this);
    }

    public void moveCameraToLocationFast(final CameraLocation location) {
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                        .target(location.getLatLng())
                        .zoom(location.getZoom() == -1 ? getZoom() : location.getZoom())
                        .build());
        map.moveCamera(cu);
    }
    
    /**
     * With a null location or no map this returns without animating, and the callback never runs.
     */
    private void moveCameraToLocation(final CameraLocation location, final GoogleMap.CancelableCallback callback) {
        if (location != null && map != null) {
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(location.getLatLng())
                            .zoom(location.getZoom() == -1 ? getZoom() : location.getZoom())
                            .build());
            // An IllegalStateException from animateCamera is logged, not propagated.
            try {
                if (callback != null) {
                    map.animateCamera(cu, callback);
                } else {
                    map.animateCamera(cu);
                }
            } catch (IllegalStateException e) {
                logger.e(e);
            }
        }
    }
    
    public void changeZoom(final float zoom) {
        if (map != null) {
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(map.getCameraPosition().target)
                            .zoom(zoom)
                            .build());
            try {
                    map.animateCamera(cu);
            } catch (IllegalStateException e) {
                logger.e(e);
            }
        }
    }
    
    /**
     * A request within 3000 ms of the last animation start is only queued. The running animation's
     * callback then moves on to the newest entry; once an animation ends with nothing queued, the
     * next request moves at once.
     */
    public void moveCameraToLocation(final CameraLocation location) {
        moveLocations.add(location);
        // Example: a request at t=0 starts an animation, and one at t=1000 is only queued until
        // the first animation's callback picks it up.
        if (System.currentTimeMillis() - startAnimationTime > 3000) {
            moveCameraToNext();
        }
    }
    
    private void moveCameraToNext() {
        if (!moveLocations.isEmpty()) {
            // The timestamp is set before the move so requests arriving during the animation are
            // queued.
            startAnimationTime = System.currentTimeMillis();
            CameraLocation location;
            synchronized (moveLocations) {
                location = moveLocations.get(moveLocations.size() - 1);
                moveLocations.clear();
            }
            moveCameraToLocation(location, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    moveCameraToNext();
                }

                @Override
                public void onCancel() {
                    // A cancelled animation counts as finished, so the queue keeps draining even
                    // when the user interrupts the move.
                    onFinish();
                }
            });
        } else {
            // Reset to 0 when nothing is queued, so the next request moves at once.
            startAnimationTime = 0L;
        }
    }

    public float getZoom() {
        // The first call always returns 14 and stores it; later calls with a map read the live
        // camera zoom, for example 11.5 after the user pinches.
        if (zoom != -1 && map != null) {
            zoom = map.getCameraPosition().zoom;
        } else {
            zoom = DEFAULT_ZOOM;
        }
        return zoom;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // Each registered listener is called in the order it was added.
        for (GoogleMap.OnCameraChangeListener listener : cameraChangeListeners) {
            listener.onCameraChange(cameraPosition);
        }
    }

    public void addCameraChangeListener(final GoogleMap.OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }
}
