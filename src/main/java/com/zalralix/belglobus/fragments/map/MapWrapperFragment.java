/*
 * Provides the base for map screens. It hosts a SupportMapFragment as a child under a tag built
 * from this instance. addMapFragment must commit it before onStart looks it up by that tag and
 * requests the map asynchronously. onMapReady keeps only the first map and configures the compass,
 * the info window and click routing. A Marker-to-MarkerWrapper map, kept in step by addMarker and
 * removeMarker, turns info-window clicks back into wrappers. The drawing methods do nothing while
 * the map is null.
 */
package com.zalralix.belglobus.fragments.map;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.IdRes;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.fragments.BaseFragment;
import com.zalralix.belglobus.map.InfoWindowAdapter;
import com.zalralix.belglobus.map.MapCameraHelper;
import com.zalralix.belglobus.map.MarkerWrapper;
import com.zalralix.belglobus.map.SwitchLayersButtonController;
import com.zalralix.belglobus.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapWrapperFragment extends BaseFragment {
    public static final int DEFAULT_PIN_RESOURCE_ID = R.drawable.pin4;

    /**
     * Null until the first onMapReady, and later calls do not replace it.
     */
    protected GoogleMap map;
    private SupportMapFragment mapFragment;

    protected final List<Runnable> clearListeners = new ArrayList<>();
    protected final MapCameraHelper mapCameraHelper = new MapCameraHelper();
    /**
     * Entries are added in addMarker and removed in removeMarker. It is used to resolve
     * info-window clicks.
     */
    private final Map<Marker, MarkerWrapper> markersMap = new HashMap<>();


    public static MapWrapperFragment newInstance() {
        return new MapWrapperFragment();
    }

    /**
     * Appending toString() ties the tag to this fragment instance, so addMapFragment and onStart
     * use the same name.
     */
    private String getMapFragmentName() {
        return MapFragment.class.getSimpleName() + "_" + toString();
    }

    /**
     * The commit runs asynchronously. onStart finds the fragment by its tag later.
     */
    protected void addMapFragment(@IdRes int containerId) {
        final SupportMapFragment fragment = SupportMapFragment.newInstance();
        getChildFragmentManager()
                .beginTransaction()
                .replace(containerId,
                        fragment,
                        getMapFragmentName())
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Once mapFragment is found, the map is requested only once. While Play services are
        // unavailable, the check and its dialog repeat on each start.
        if (mapFragment == null && checkPlayServicesAvailable()) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(getMapFragmentName());
            if (mapFragment != null) {
                mapFragment.getMapAsync(this::onMapReady);
            }
        }
    }

    protected boolean checkPlayServicesAvailable() {
        // A null context counts as unavailable.
        boolean playServicesAvailable = getContext() != null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
        if (!playServicesAvailable) {
            Utils.showDialog(getContext(), getString(R.string.google_play_services_unavaliable_error));
        }
        return playServicesAvailable;
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * The camera helper receives the map before initMap sets up the listeners.
     */
    public void onMapReady(final GoogleMap googleMap) {
        if (map == null) {
            map = googleMap;
            getCameraHelper().setMap(map);
            initMap();
        }
    }

    private void initMap() {
        if (map != null) {
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // A marker not added through addMarker maps to null, and that null is passed on as it
            // is.
            map.setOnInfoWindowClickListener(marker -> onInfoWindowClick(markersMap.get(marker)));
            map.setInfoWindowAdapter(new InfoWindowAdapter(getContext()));
        }
    }

    public void initSwitchLayersButton(View switchLayersButton) {
        if (switchLayersButton != null) {
            // The controller gets the map as it is now, so it needs to be created after
            // onMapReady.
            new SwitchLayersButtonController(getContext(), switchLayersButton, map);
        }
    }

    /**
     * Returns null for a null or empty list, or when there is no map yet. Otherwise it draws a
     * 2-pixel red line through the points in list order.
     */
    public Polyline drawPolyLine(List<LatLng> locations) {
        Polyline polyline = null;
        if (locations != null && !locations.isEmpty() && map != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (LatLng latLng : locations) {
                polylineOptions.add(latLng);
            }
            polylineOptions.color(Color.RED);
            polylineOptions.width(2);
            polyline = map.addPolyline(polylineOptions);
        }
        return polyline;
    }

    public void addMarkers(List<MarkerWrapper> markerWrappers) {
        for (MarkerWrapper markerWrapper : markerWrappers) {
            addMarker(markerWrapper);
        }
    }

    /**
     * The icon is set only when a marker is created, so a change needs the marker removed and
     * added again.
     */
    public void updateMarker(MarkerWrapper markerWrapper) {
        removeMarker(markerWrapper);
        addMarker(markerWrapper);
    }

    public MarkerWrapper addMarker(MarkerWrapper markerWrapper) {
        final MarkerOptions markerOptions = new MarkerOptions().position(markerWrapper.getPosition());
        markerOptions.title(markerWrapper.getTitle());
        // An image id of 0 or less falls back to the default pin.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(markerWrapper.getImageResourceId() > 0 ? markerWrapper.getImageResourceId() : DEFAULT_PIN_RESOURCE_ID));
        // Without a map, the wrapper is returned with no marker and nothing is registered.
        if (map != null) {
            Marker marker = map.addMarker(markerOptions);
            markerWrapper.setMarker(marker);
            markersMap.put(marker, markerWrapper);
        }
        return markerWrapper;
    }

    public MarkerWrapper addMarker(LatLng latLng, String title, int markerImageId) {
        return addMarker(new MarkerWrapper(latLng, title, markerImageId));
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onInfoWindowClick(MarkerWrapper markerWrapper) {

    }

    public void moveMarker(Marker marker, LatLng coords) {
        if (marker == null) {
            return;
        }
        marker.setPosition(coords);
    }

    /**
     * When there is no map, neither the map nor the listeners are touched. After clearing,
     * wrappers still hold their old Marker references.
     */
    public void clear() {
        if (map != null) {
            map.clear();
            for (Runnable runnable : clearListeners) {
                runnable.run();
            }
        }
    }

    public MapCameraHelper getCameraHelper() {
        return mapCameraHelper;
    }

    /**
     * Does nothing for a null or undrawn wrapper. Setting the marker to null lets drawMarkers'
     * null check add it again later.
     */
    public void removeMarker(MarkerWrapper markerWrapper) {
        if (markerWrapper == null) {
            return;
        }
        final Marker marker = markerWrapper.getMarker();
        if (marker != null) {
            marker.remove();
            markersMap.remove(marker);
            markerWrapper.setMarker(null);
        }
    }

    /**
     * Null is ignored. A listener added twice runs twice on each clear.
     */
    public void addClearListener(Runnable listener) {
        if (listener != null) {
            clearListeners.add(listener);
        }
    }

    public void removeClearListener(Runnable listener) {
        if (listener != null) {
            clearListeners.remove(listener);
        }
    }
}
