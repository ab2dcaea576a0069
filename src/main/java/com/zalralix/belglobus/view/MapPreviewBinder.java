/*
 * Draws a small hybrid map preview of the showplaces that belong to one place, and hides the
 * preview view when none can be shown. bind defers the map work to rootView.post. It then loads
 * the place's showplaces from the data source, runs them through the filter helper, turns those
 * with a location into mini-pin markers, adds them to the map and fits the camera around them. The
 * resulting zoom is then clamped to MIN_ZOOM..MAX_ZOOM. Tapping anywhere on the map hands the
 * place to the MapOpener.
 */
package com.zalralix.belglobus.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.map.MapCameraHelper;
import com.zalralix.belglobus.map.MarkerWrapper;
import com.zalralix.belglobus.model.DataSource;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapPreviewBinder {

    /**
     * These are the camera zoom bounds applied after fitting the markers. A fit coarser than 11 or
     * finer than 16 is clamped.
     */
    public static final int MIN_ZOOM = 11;
    public static final int MAX_ZOOM = 16;

    private DataSource dataSource;
    private ActivityTemplate activityTemplate;
    private Logger logger;
    private MapCameraHelper mapCameraHelper;
    private FilterHelper filterHelper;

    public MapPreviewBinder(ActivityTemplate activityTemplate) {
        dataSource = Application.getComponent().getDataSource();
        logger = Application.getComponent().getLogger();
        filterHelper = Application.getComponent().getFilterHelper();
        this.activityTemplate = activityTemplate;
        mapCameraHelper = new MapCameraHelper();
    }

    public void bind(GoogleMap googleMap, Place place, View rootView, PlaceHeaderBinder.MapOpener mapOpener) {
        // A null map is ignored, and rootView's visibility is left unchanged.
        if (googleMap != null) {
            // The work is queued on the view and runs later on the UI thread, not inside bind
            // itself.
            rootView.post(() -> {
                mapCameraHelper.setMap(googleMap);
                // Clearing first drops markers left by an earlier bind of the same map, so
                // repeated binds do not stack pins.
                googleMap.clear();
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setOnMapClickListener(latLng -> mapOpener.showMap(place));
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                List<Showplace> allShowplaces = dataSource.getShowplaces(place.getShowplaceIds());
                List<Showplace> filtered = filterHelper.filter(allShowplaces);
                List<MarkerWrapper> markers = createMarkers(filtered);

                // The list is empty when no showplace survives the filter or none has a location.
                // The whole preview is then hidden, which also keeps updateMapBounds from building
                // bounds over zero points.
                if (markers.isEmpty()) {
                    rootView.setVisibility(View.GONE);
                } else {
                    rootView.setVisibility(View.VISIBLE);
                    addMarkers(googleMap, markers);
                    updateMapBounds(googleMap, markers);
                }
            });
        }
    }

    // for debug / testing
    private void test(List<MarkerWrapper> markers) {
        if (markers.size() == 1) {
            LatLng location = Utils.calculateLocation(markers.get(0).getPosition(), 0, 50);
            markers.add(new MarkerWrapper(location, null, markers.get(0).getImageResourceId()));
        }
    }

    /**
     * Skips showplaces without a location. The pin and z-index come from the rating, then visited,
     * then bookmark, and each later check overrides the earlier ones, so bookmark wins. A higher
     * z-index draws on top: bookmark 10, visited 5, rating 1 gets 4, rating 2 gets 3, rating 3
     * gets 2, anything else 1. Example: a rating-1 showplace that is visited but not bookmarked
     * gets pin_mini_visited at z 5.
     */
    private List<MarkerWrapper> createMarkers(List<Showplace> showplaces) {
        List<MarkerWrapper> result = new ArrayList<>();

        for (Showplace showplace : showplaces) {
            if (showplace.getLocation() != null && !showplace.getLocation().isEmpty()) {
                @DrawableRes int drawableResourceId = R.drawable.pin_mini_4;
                int zIndex = 1;

                if (1 == showplace.getRating()) {
                    drawableResourceId = R.drawable.pin_mini_1;
                    zIndex = 4;
                }

                if (2 == showplace.getRating()) {
                    drawableResourceId = R.drawable.pin_mini_2;
                    zIndex = 3;
                }

                if (3 == showplace.getRating()) {
                    drawableResourceId = R.drawable.pin_mini_3;
                    zIndex = 2;
                }

                if (dataSource.isVisited(showplace.getId())) {
                    drawableResourceId = R.drawable.pin_mini_visited;
                    zIndex = 5;
                }

                if (dataSource.isBookmark(showplace.getId())) {
                    drawableResourceId = R.drawable.pin_mini_bookmark;
                    zIndex = 10;
                }

                MarkerWrapper markerWrapper = new MarkerWrapper(showplace.getLocation().getLatLng(), null, drawableResourceId);
                markerWrapper.setZIndex(zIndex);

                result.add(markerWrapper);
            }
        }

        return result;
    }

    /**
     * Adds one Google Maps marker per wrapper, using the wrapper's position, z-index and drawable
     * icon. The returned Marker objects are not kept.
     */
    private void addMarkers(GoogleMap googleMap, List<MarkerWrapper> markers) {
        for (MarkerWrapper markerWrapper : markers) {
            MarkerOptions markerOptions = new MarkerOptions().position(markerWrapper.getPosition());
            markerOptions.zIndex(markerWrapper.getZIndex());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(markerWrapper.getImageResourceId()));

            googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Requires a non-empty list, which bind guarantees. The first marker becomes the camera target
     * when the zoom-out is clamped.
     */
    private void updateMapBounds(GoogleMap googleMap, List<MarkerWrapper> markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerWrapper marker : markers) {
            builder.include(marker.getPosition());
        }
        LatLngBounds bounds = builder.build();
        // Because the camera fit below uses padding 0, this widened box is the only margin left
        // around the outermost pins.
        bounds = Utils.expandBounds(bounds, 150);

        // newLatLngBounds without map dimensions throws IllegalStateException if the map has not
        // been laid out yet. The error is logged and the camera stays where it was, so the zoom
        // check below reads that unchanged position.
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        } catch (IllegalStateException e) {
            logger.e(e);
        }

        // fix min & max zoom
        float zoom = googleMap.getCameraPosition().zoom;
        logger.d("camera zoom == " + zoom);
        // Example: a single pin fitted at zoom 19.2 is pulled back to 16 around the same centre. A
        // fit at zoom 9 is re-centred on the first marker at zoom 11.
        if (zoom > MAX_ZOOM) {
            changeCameraZoom(googleMap, MAX_ZOOM);
        } else if (zoom < MIN_ZOOM) {
            moveCamera(googleMap, CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(markers.get(0).getPosition())
                            .zoom(MIN_ZOOM)
                            .build()));
        }
    }

    /**
     * Keeps the current camera target and replaces only the zoom level.
     */
    private void changeCameraZoom(GoogleMap googleMap, int newZoom) {
        moveCamera(googleMap, CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                        .target(googleMap.getCameraPosition().target)
                        .zoom(newZoom)
                        .build()));
    }

    /**
     * Handles IllegalStateException the same way as the initial fit: it logs the error and leaves
     * the camera unchanged.
     */
    private void moveCamera(GoogleMap googleMap, CameraUpdate cameraUpdate) {
        try {
            googleMap.moveCamera(cameraUpdate);
        } catch (IllegalStateException e) {
            logger.e(e);
        }
    }

    private Context getContext() {
        return activityTemplate.getActivity();
    }
}
