/*
 * Draws place markers according to the map zoom. addMarkers skips hidden places. It draws
 * bookmarked, visited, rating 1 and rating 2 places at once, or every place when filtering is off,
 * and keeps rating 3 and rating 4 wrappers in separate lists. On camera changes that pass a 300 ms
 * throttle, the markers of each rating whose zoom threshold is reached are drawn inside the
 * visible bounds and tracked in the matching on-map list. Below a threshold they are removed. Two
 * buttons jump to the thresholds and show whether each threshold is currently reached.
 */
package com.zalralix.belglobus.fragments.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.map.MarkerWrapper;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.view.MapPinHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapRatingFilteredFragment extends MapWrapperFragment {

    public static final String KEY_FILTERING_ENABLED = "filtering_enabled";

    /**
     * At zoom 9, rating-3 markers are shown but rating-4 markers are not. At zoom 10 or more, both
     * are shown.
     */
    public static final double ZOOM_TO_DISPLAY_RATING_3 = 8.5;
    public static final double ZOOM_TO_DISPLAY_RATING_4 = 10;

    protected MapPinHelper mapPinHelper;
    private MapButtonsUpdater mapButtonsUpdater;

    /**
     * Bounds at the last redraw. It starts null, so equals() fails for the first event and that
     * event passes the bounds check.
     */
    private LatLngBounds previousScreen;

    /**
     * The All lists hold every candidate of one rating. The OnMap lists hold those drawn inside
     * the bounds at the last redraw.
     */
    private List<MarkerWrapper> rating3All = new ArrayList<>();
    private List<MarkerWrapper> rating3OnMap = new ArrayList<>();
    private List<MarkerWrapper> rating4All = new ArrayList<>();
    private List<MarkerWrapper> rating4OnMap = new ArrayList<>();
    /**
     * Time in milliseconds of the previous camera event. A value of 0 lets the next event pass the
     * time check.
     */
    private long time = 0;
    /**
     * Runs 300 ms after a skipped camera event unless a newer event comes first, so the position
     * where the camera stops is drawn.
     */
    private final Runnable redrawSkipped = () -> {
        time = 0;
        onCameraChange(map.getCameraPosition());
    };
    /**
     * Uses the main looper, so redrawSkipped runs on the UI thread, where map calls are allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isFilteringEnabled = true;

    private PlacesDataSource dataSource = Application.getComponent().getDataSource();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the default of true stays.
        if (getArguments() != null) {
            isFilteringEnabled = getArguments().getBoolean(KEY_FILTERING_ENABLED, true);
        }

        mapPinHelper = new MapPinHelper(getContext());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Registered after super has stored the map, because onCameraChange reads map's
        // projection.
        getCameraHelper().addCameraChangeListener(this::onCameraChange);
    }

    public void onCameraChange(CameraPosition position) {
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        float zoom = position.zoom;

        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        // Redraws only when more than 300 ms have passed since the previous camera event and the
        // bounds have changed since the last redraw. time updates on every event, skipped or not.
        // For events at 1000, 1200 and 1600 ms, the one at 1200 is skipped and the one at 1600
        // redraws; a skipped event with no later one is redrawn 300 ms after it.
        if (isFilteringEnabled
                && System.currentTimeMillis() - time > 300
                && !latLngBounds.equals(previousScreen)) {

            // Null until initMapButtons runs.
            if (mapButtonsUpdater != null) {
                mapButtonsUpdater.updateButton(zoom);
            }

            if (zoom >= ZOOM_TO_DISPLAY_RATING_3) {
                drawMarkers(rating3All, rating3OnMap, visibleRegion);
            } else {
                // Below the threshold, every tracked marker is taken off and the list is emptied,
                // so zooming back in adds them again.
                removeMarkersFromMap(rating3OnMap);
            }

            if (zoom >= ZOOM_TO_DISPLAY_RATING_4) {
                drawMarkers(rating4All, rating4OnMap, visibleRegion);
            } else {
                removeMarkersFromMap(rating4OnMap);
            }
            previousScreen = latLngBounds;
        } else if (isFilteringEnabled && !latLngBounds.equals(previousScreen)) {
            handler.removeCallbacks(redrawSkipped);
            handler.postDelayed(redrawSkipped, 300);
        }
        time = System.currentTimeMillis();
    }

    /**
     * Bookmarked or visited wrappers keep their Google marker, but the list is emptied either way.
     */
    private void removeMarkersFromMap(List<MarkerWrapper> markers) {
        for (MarkerWrapper markerWrapper : markers) {
            if (!markerWrapper.isBookmark() && !markerWrapper.isVisited()) {
                removeMarker(markerWrapper);
            }
        }
        markers.clear();
    }

    /**
     * Works in two passes. First, drawn markers that are now outside the bounds are removed from
     * the map and the list. Then candidates inside the bounds that are not yet tracked are added.
     * The getMarker() null check avoids a second Google marker for a wrapper that is already
     * drawn.
     */
    private void drawMarkers(List<MarkerWrapper> allMarkers, List<MarkerWrapper> markersOnMap, VisibleRegion visibleRegion) {
        for (Iterator<MarkerWrapper> iterator = markersOnMap.iterator(); iterator.hasNext(); ) {
            MarkerWrapper wrapper = iterator.next();
            if (!isMarkerOnScreenArea(wrapper, visibleRegion)) {
                removeMarker(wrapper);
                iterator.remove();
            }
        }
        for (MarkerWrapper wrapper : allMarkers) {
            if (!markersOnMap.contains(wrapper)) {
                if (isMarkerOnScreenArea(wrapper, visibleRegion)) {
                    if (wrapper.getMarker() == null) {
                        addMarker(wrapper);
                    }
                    markersOnMap.add(wrapper);
                }
            }
        }
    }

    /**
     * latLngBounds is the smallest box containing the visible region, so on a rotated or tilted
     * map it can include points that are off screen.
     */
    private boolean isMarkerOnScreenArea(MarkerWrapper markerWrapper, VisibleRegion visibleRegion) {
        return visibleRegion.latLngBounds.contains(markerWrapper.getPosition());
    }

    /**
     * A null list is ignored. The All lists are rebuilt on each call. With filtering on, a place
     * that is not bookmarked or visited and whose rating is not 1 to 4 is neither drawn nor
     * cached.
     */
    @Override
    public void addMarkers(List<MarkerWrapper> markerWrappers) {
        if (markerWrappers == null) {
            return;
        }

        rating3All.clear();
        rating4All.clear();

        for (MarkerWrapper markerWrapper : markerWrappers) {
            Place place = markerWrapper.getPlace();
            if (place != null) {
                if (dataSource.isHidden(place.getId())) { //if hidden, do not add
                    continue;
                }

                if (!isFilteringEnabled
                        || markerWrapper.isBookmark() || markerWrapper.isVisited()
                        || place.getRating() == 1 || place.getRating() == 2) {
                    addMarker(markerWrapper);
                } else {
                    if (place.getRating() == 3) {
                        rating3All.add(markerWrapper);
                    } else if (place.getRating() == 4) {
                        rating4All.add(markerWrapper);
                    }
                }
            }

            // Showplace wrappers are drawn regardless of the rating checks above.
            if (markerWrapper.getShowplace() != null) {
                addMarker(markerWrapper);
            }
        }
    }

    /**
     * Removing the wrapper from all four lists stops a later camera change from drawing it again.
     */
    protected void removeMarkerFromCache(MarkerWrapper markerWrapper) {
        rating3All.remove(markerWrapper);
        rating4All.remove(markerWrapper);
        rating3OnMap.remove(markerWrapper);
        rating4OnMap.remove(markerWrapper);
    }

    /**
     * Each button zooms to its exact threshold. The updater switches each icon between its visible
     * and invisible forms, and onCameraChange calls it only when it redraws.
     */
    protected void initMapButtons(ImageView rating3Button, ImageView rating4Button) {
        rating4Button.setVisibility(View.VISIBLE);
        rating3Button.setVisibility(View.VISIBLE);
        rating3Button.setOnClickListener(v -> getCameraHelper().changeZoom((float) ZOOM_TO_DISPLAY_RATING_3));
        rating4Button.setOnClickListener(v -> getCameraHelper().changeZoom((float) ZOOM_TO_DISPLAY_RATING_4));

        mapButtonsUpdater = zoom -> {
            if (zoom >= ZOOM_TO_DISPLAY_RATING_3) {
                rating3Button.setImageResource(R.drawable.pin3_visible);
            } else {
                rating3Button.setImageResource(R.drawable.pin3_invisible);
            }
            if (zoom >= ZOOM_TO_DISPLAY_RATING_4) {
                rating4Button.setImageResource(R.drawable.pin4_visible);
            } else {
                rating4Button.setImageResource(R.drawable.pin4_invisible);
            }
        };
    }

    /**
     * Creates the arguments Bundle if needed. The flag is read only in onCreate, so it takes
     * effect only when set before onCreate runs.
     */
    public void putArgsKeyFilteringEnabled(boolean isEnable) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putBoolean(KEY_FILTERING_ENABLED, isEnable);
    }

    private interface MapButtonsUpdater {
        void updateButton(float zoom);
    }

    /**
     * The pin is chosen from the place and its visited and bookmark state. The wrapper has no
     * Google marker until addMarker is called.
     */
    protected MarkerWrapper createMarkerWrapper(Place place, boolean visited, boolean bookmark) {
        final String title = createMarkerTitle(place);
        int resourceId = mapPinHelper.getMapPinResourceId(place, visited, bookmark);
        final MarkerWrapper markerWrapper = new MarkerWrapper(place.getLocation().getLatLng(), title, resourceId);
        markerWrapper.setPlace(place);
        markerWrapper.setBookmark(bookmark);
        markerWrapper.setVisited(visited);
        return markerWrapper;
    }

    /**
     * The default title is wrapped in bold tags. MainScreenFragment overrides this.
     */
    protected String createMarkerTitle(Place place) {
        return "<b>" + place.getTitle() + "</b>";
    }

    /**
     * Showplaces get a mini pin based on their rating, with visited and bookmark state read from
     * the data source. The balloon title wins when it is non-empty.
     */
    protected MarkerWrapper createMarkerWrapper(Showplace showplace) {
        String title = showplace.getTitle();
        if (!TextUtils.isEmpty(showplace.getBalloonTitle())) {
            title = showplace.getBalloonTitle();
        }
        final MarkerWrapper markerWrapper = new MarkerWrapper(showplace.getLocation().getLatLng(),
                title, mapPinHelper.getMapPinMiniResourceId(showplace.getRating(), dataSource.isVisited(showplace.getId()), dataSource.isBookmark(showplace.getId())));
        markerWrapper.setShowplace(showplace);
        return markerWrapper;
    }
}
