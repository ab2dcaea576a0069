/*
 * Shows a supplied list of places and showplaces as markers on a Google map and moves the camera
 * to fit them. newInstance stores the lists in fields, and onCreateView inflates the layout and
 * adds the map fragment. onMapReady then wires the map buttons, creates the SelfLocatingController
 * and starts ShowPointsTask. The task clears the map, builds marker wrappers and the id map in the
 * background, and on the UI thread adds the markers and places the camera. Tapping a marker's info
 * window opens the details screen of the Place linked to that marker.
 */
package com.zalralix.belglobus.fragments.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.FragmentMapBinding;
import com.zalralix.belglobus.fragments.PlaceDetailsFragment;
import com.zalralix.belglobus.map.MarkerWrapper;
import com.zalralix.belglobus.map.SelfLocatingController;
import com.zalralix.belglobus.model.CameraLocation;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;
import com.zalralix.belglobus.view.MapPinHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesMapFragment extends MapRatingFilteredFragment {

    /**
     * Argument key read once in onCreate, so putArgsMoveCameraTo must run before the fragment is
     * created for the value to take effect.
     */
    public static final String KEY_MOVE_CAMERA_TO = "move_camera_to";
    private List<Place> places;
    private List<Showplace> showplaces;
    private boolean isAllowClickOnShowplace = false;
    private CameraLocation moveCameraTo;

    protected SelfLocatingController selfLocatingController;
    /**
     * Places and showplaces share one key space here, so a showplace whose id equals a place id
     * replaces that place's entry.
     */
    protected Map<String, MarkerWrapper> markerWrapperMap = new HashMap<>(); // id -> MarkerWrapper
    private PlacesDataSource dataSource;

    protected MapPinHelper mapPinHelper;
    private Logger logger = Application.getComponent().getLogger();
    private FragmentMapBinding binding;

    /**
     * The lists are kept in fields, not in the arguments Bundle; the Bundle only turns filtering
     * off through KEY_FILTERING_ENABLED.
     */
    public static PlacesMapFragment newInstance(List<Place> places, List<Showplace> showplaces,
                                                boolean isAllowClickOnShowplace) {
        PlacesMapFragment fragment = new PlacesMapFragment();
        fragment.places = places;
        fragment.showplaces = showplaces;
        fragment.isAllowClickOnShowplace = isAllowClickOnShowplace;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FILTERING_ENABLED, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PlacesMapFragment() {
        dataSource = Application.getComponent().getDataSource();
    }

    /**
     * Creates the arguments Bundle when there is none; after newInstance it adds to the Bundle
     * already set there.
     */
    public void putArgsMoveCameraTo(CameraLocation moveCameraTo) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putParcelable(KEY_MOVE_CAMERA_TO, moveCameraTo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this key moveCameraTo stays null, and ShowPointsTask later falls back to the
        // first marker's position.
        if (getArguments() != null && getArguments().containsKey(KEY_MOVE_CAMERA_TO)) {
            moveCameraTo = getArguments().getParcelable(KEY_MOVE_CAMERA_TO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mapPinHelper = new MapPinHelper(getContext());
        // The binding survives view recreation, so the map fragment is added only once and the
        // same root view is returned again.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_map, container, false);
            addMapFragment(R.id.fragmentContainer);
        }

        return binding.getRoot();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        initSwitchLayersButton(binding.mapButtons.switchLayersButton);

        // The controller exists only from here on, so clear() and ShowPointsTask, which call it
        // without a null check, need the map to be ready first.
        selfLocatingController = new SelfLocatingController(getActivity(), this);
        selfLocatingController.initLocationButton(binding.mapButtons.myLocationButton);

        // When both lists are null no task runs and the map stays empty.
        if (map != null && (places != null || showplaces != null)) {
            showPoints();
        }
    }

    @Override
    protected boolean checkPlayServicesAvailable() {
        // With no attached context it reports failure without showing any dialog.
        if (getContext() == null) {
            return false;
        }

        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        // On failure it shows the app's own message and the Play Services error dialog (request
        // code 1122), and hides the map content.
        if (status != ConnectionResult.SUCCESS) {
            Utils.showDialog(getContext(), getContext().getString(R.string.google_play_services_unavaliable_error));
            GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 1122).show();
            binding.mapContentLayout.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    protected void showPoints() {
        logger.d("showPoints()");
        // A single null Runnable is passed, so doInBackground skips its optional pre-step.
        new ShowPointsTask().execute(new Runnable[]{null});
    }

    @Override
    public void clear() {
        super.clear();
        // Also drops the own-location marker; selfLocatingController must already be set by
        // onMapReady.
        selfLocatingController.removeMarker();
    }

    @Override
    protected void onInfoWindowClick(MarkerWrapper markerWrapper) {
        final Place place = markerWrapper.getPlace();

        // Markers with no linked Place do nothing, for example showplaces when clicks on them are
        // not allowed. The navigation is posted so that it runs after the current click handling
        // returns.
        if (place != null) {
            binding.getRoot().post(() -> openPlaceDetailsScreen(place));
        }
    }

    protected void openPlaceDetailsScreen(Place place) {
        getActivityTemplate().showFragment(
                PlaceDetailsFragment.newInstance(place.getId()),
                true
        );
    }

    private class ShowPointsTask extends AsyncTask<Runnable, Void, List<MarkerWrapper>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
            // Old markers are removed before new ones are built; the own location is shown here
            // and again after the markers are added.
            clear();
            selfLocatingController.showMeOnMap();
        }

        @Override
        protected List<MarkerWrapper> doInBackground(Runnable... params) {
            // An optional Runnable passed to execute runs on the background thread before the
            // markers are built.
            if (params != null && params.length > 0 && params[0] != null) {
                params[0].run();
            }
            // The id map is rebuilt from scratch on each run, so ids from an earlier run do not
            // remain.
            markerWrapperMap.clear();
            List<MarkerWrapper> list = new ArrayList<>();
            if (places != null) {
                for (Place place : places) {
                    // Items with a null or empty location get no marker and no id-map entry.
                    if (place.getLocation() != null && !place.getLocation().isEmpty()) {
                        final MarkerWrapper markerWrapper = createMarkerWrapper(place, false, false);
                        list.add(markerWrapper);
                        markerWrapperMap.put(place.getId(), markerWrapper);
                    }
                }
            }

            if (showplaces != null) {
                for (Showplace showplace : showplaces) {
                    if (showplace.getLocation() != null && !showplace.getLocation().isEmpty()) {
                        final MarkerWrapper markerWrapper = createMarkerWrapper(showplace);
                        // Only when allowed is the marker linked to its parent Place through the
                        // data source, which is what lets onInfoWindowClick open it.
                        if (isAllowClickOnShowplace) {
                            // set reference to place
                            markerWrapper.setPlace(dataSource.getPlace(showplace.getPlaceId()));
                        }
                        list.add(markerWrapper);
                        markerWrapperMap.put(showplace.getId(), markerWrapper);
                    }
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<MarkerWrapper> markerWrapperList) {
            super.onPostExecute(null);

            logger.d("addMarkers");
            addMarkers(markerWrapperList);
            logger.d("markers added");

            if (selfLocatingController != null) {
                selfLocatingController.showMeOnMap();
            }

            // Fallback target when no camera location was passed: the first marker's position at
            // the current zoom.
            if (moveCameraTo == null && markerWrapperList != null && !markerWrapperList.isEmpty()) {
                moveCameraTo = new CameraLocation(markerWrapperList.get(0).getPosition(),
                        getCameraHelper().getZoom());
            }

            if (moveCameraTo != null) {
                // With more than one marker the camera fits all of them with dp16 padding,
                // ignoring moveCameraTo's own position. With one marker it moves to moveCameraTo
                // instead. For example, 3 markers give a bounds fit, and 1 marker with no argument
                // moves to that marker.
                if (markerWrapperList != null && markerWrapperList.size() > 1) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (MarkerWrapper marker : markerWrapperList) {
                        builder.include(marker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    try {
                        // If the fragment is detached it returns here, before hideProgressBar
                        // runs.
                        if (getContext() == null) {
                            return;
                        }
                        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dp16); // offset from edges of the map in pixels
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        map.moveCamera(cameraUpdate);
                    } catch (IllegalStateException e) {
                        logger.e(e);
                    }
                } else {
                    getCameraHelper().moveCameraToLocationFast(moveCameraTo);
                }
            }

            hideProgressBar();
        }
    }

    /**
     * The visibility change is routed through runOnUiThread, so the caller's thread does not
     * matter.
     */
    private void showProgressBar() {
        runOnUiThread(() -> binding.progressBar.setVisibility(View.VISIBLE));
    }

    private void hideProgressBar() {
        runOnUiThread(() -> binding.progressBar.setVisibility(View.GONE));
    }
}
