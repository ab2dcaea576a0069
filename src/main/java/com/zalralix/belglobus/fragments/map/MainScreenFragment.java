/*
 * Runs the app's main map screen. When the view is first created, it inflates the layout, adds the
 * map and wires the help, filter and rating buttons. It also shows a one-time notice dialog. Once
 * the map is ready, the data source is initialised and ShowPointsTask loads the places. The task
 * clears the map on the UI thread, builds marker wrappers on a worker thread while filling
 * markerWrapperMap by place id, and then hands them to the rating-filtered addMarkers. On each
 * resume the screen does one of three things: reinitialises the data, rebuilds every marker, or
 * applies the per-place updates queued in the data source. After that it may offer to reload
 * places with a changed filter.
 */
package com.zalralix.belglobus.fragments.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.FragmentMainBinding;
import com.zalralix.belglobus.fragments.FiltersFragment;
import com.zalralix.belglobus.fragments.MapHelpFragment;
import com.zalralix.belglobus.fragments.PlaceDetailsFragment;
import com.zalralix.belglobus.map.MarkerWrapper;
import com.zalralix.belglobus.map.SelfLocatingController;
import com.zalralix.belglobus.model.CameraLocation;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends the rating filter, so the markers built here go through its zoom-based grouping instead
 * of all being drawn at once.
 */
public class MainScreenFragment extends MapRatingFilteredFragment {
    /**
     * Kept across view recreation, because onCreateView only inflates while this is null.
     */
    protected FragmentMainBinding binding;
    /**
     * Stays null until onMapReady, so the null checks in onResume and onPostExecute also tell
     * whether the map is ready yet.
     */
    private SelfLocatingController selfLocatingController;

    // <PlaceId, MarkerWrapper>
    // ShowPointsTask fills it on a worker thread while resume updates read it on the UI thread.
    protected Map<String, MarkerWrapper> markerWrapperMap = Collections.synchronizedMap(new HashMap<>());

    private PlacesDataSource dataSource = Application.getComponent().getDataSource();

    private KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();

    private Logger logger = Application.getComponent().getLogger();

    /**
     * The flag goes into the arguments, where the parent's onCreate reads it. With false, every
     * non-hidden place is drawn whatever the zoom.
     */
    public static MainScreenFragment newInstance(boolean isFilteringEnabled) {
        MainScreenFragment fragment = new MainScreenFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_FILTERING_ENABLED, isFilteringEnabled);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment returns from the back stack, the existing view is returned with its
        // map and listeners. This avoids adding a second map fragment and registering the
        // listeners again.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false);
            binding.mapButtons.helpButton.setVisibility(View.VISIBLE);
            binding.mapButtons.helpButton.setOnClickListener(v -> getActivityTemplate().showFragment(MapHelpFragment.newInstance(), true));
            binding.tabbar.init(getActivityTemplate());

            addMapFragment(R.id.fragmentContainer);
            initMapButtons(binding.mapButtons.showYellowButton, binding.mapButtons.showGreenButton);
            initFilterButton();
            showSiteChangedDialog();
        }
        return binding.getRoot();
    }

    private void showSiteChangedDialog() {
        // The flag is set only by the OK button. Closing the dialog any other way leaves it false,
        // so the dialog appears again the next time the view is created.
        if (!keyValueStorage.getBoolean(Constants.IS_SITE_CHANGED_DIALOG_SHOWN, false)) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.siteChangedDialogTitle)
                    .setMessage(R.string.siteChangedDialogMessage)
                    .setPositiveButton(R.string.ok_button_caption, (dialog, which) -> {
                        dialog.dismiss();
                        keyValueStorage.setBoolean(Constants.IS_SITE_CHANGED_DIALOG_SHOWN, true);
                    })
                    .create();
            // The dialog's message view can only be looked up after show() has built the dialog.
            // If the lookup fails, the plain message stays.
            alertDialog.show();
            TextView message = alertDialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextSize(14);
                message.setText(Html.fromHtml(getString(R.string.siteChangedDialogMessageHtml)));
            }
        }
    }

    private void initFilterButton() {
        binding.mapButtons.filtersButton.setOnClickListener(v -> getActivityTemplate().showFragment(FiltersFragment.newInstance(), true));
    }

    /**
     * super stores the map and registers the camera listener before anything here uses it. The
     * progress bar stays up until the data source reports it is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        selfLocatingController = new SelfLocatingController(getActivity(), this);
        selfLocatingController.initLocationButton(binding.mapButtons.myLocationButton);

        initSwitchLayersButton(binding.mapButtons.switchLayersButton);
        showProgressBar();

        // The init callback is moved onto the UI thread, because it touches views and starts an
        // AsyncTask, which must be executed from the UI thread.
        dataSource.init(() -> runOnUiThread(() -> {
            hideProgressBar();
            showPointsAtStart();
        }));
    }

    private void showFiltersScreen() {
        getActivityTemplate().showFragment(FiltersFragment.newInstance(),true);
    }

    /**
     * The camera moves to the fixed country view right away. The markers arrive later, in
     * onPostExecute.
     */
    private void showPointsAtStart() {
        showPoints();
        getCameraHelper().moveCameraToLocation(new CameraLocation(Constants.MINSK_LAT, Constants.MINSK_LON, Constants.ZOOM_BELARUS));
    }

    /**
     * Each call clears the whole map and rebuilds it. The varargs array here holds two nulls, so
     * doInBackground finds params[0] null and runs no pre-step.
     */
    protected void showPoints() {
        logger.d("showPoints()");
        new ShowPointsTask(this).execute(null, null);
    }

    @Override
    protected void onInfoWindowClick(MarkerWrapper markerWrapper) {
        // Only wrappers that carry a Place open details. Posting defers the fragment transaction
        // until the info-window click handling has returned.
        Place place = markerWrapper.getPlace();
        if (place != null) {
            binding.getRoot().post(() -> openPlaceDetailsScreen(place));
        }
    }

    protected void openPlaceDetailsScreen(Place place) {
        getActivityTemplate().showFragment(PlaceDetailsFragment.newInstance(place.getId()), true);
    }


    /**
     * The three branches are checked in priority order, so at most one runs: reinitialise, then
     * full redraw, then queued single-place updates. The filter question is checked separately
     * afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.hideKeyboard(getActivity());

        if (dataSource.isNeedReInit()) {
            showProgressBar();
            dataSource.init(() -> runOnUiThread(() -> {
                        dataSource.setNeedReInit(false);
                        hideProgressBar();
                        // If the map is not ready yet, nothing is drawn here, because onMapReady
                        // loads the points itself.
                        if (selfLocatingController != null) {
                            showPoints();
                        }
                    })
            );
        } else if (keyValueStorage.getBoolean(Constants.KEY_UPDATE_ALL_MARKERS, false)) {
            showPoints();
            // The flag is cleared as soon as the task starts, not when it finishes.
            keyValueStorage.setBoolean(Constants.KEY_UPDATE_ALL_MARKERS, false);
        } else if (!dataSource.getMarkersToUpdate().isEmpty()){
            // Each queued place is applied and then removed through the iterator of the returned
            // collection.
            for (Iterator<Place> placeIterator = dataSource.getMarkersToUpdate().iterator(); placeIterator.hasNext();){
                Place place = placeIterator.next();
                updateMarkerByPlace(place);
                placeIterator.remove();
            }
        }
        // The flag is not cleared here. Choosing "later" leaves it set, so the question comes back
        // on the next resume.
        if (keyValueStorage.getBoolean(Constants.KEY_FILTER_CHANGED, false)) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.reloadDataWithNewFilterQuestion)
                    .setPositiveButton(R.string.ok_button_caption, (dialog, which) -> {
                        showReloadFilteredDataDialog();
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.later, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }
    }

    /**
     * A non-cancelable spinner blocks the screen while reloadPlacesUsingFilter runs on a plain
     * worker thread. The redraw and the result dialog are then posted back to the UI thread.
     */
    private void showReloadFilteredDataDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.load_places_dialog_title));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        new Thread(() -> {
            List<String> placeList = dataSource.reloadPlacesUsingFilter();
            // The flag is cleared on the worker thread before the markers are redrawn.
            keyValueStorage.setBoolean(Constants.KEY_FILTER_CHANGED, false);

            runOnUiThread(() -> {
                showPoints();
                progressDialog.dismiss();
                // Reports how many places the filter removed, e.g. 120 removed ids give the
                // filteredNPlaces text with 120.
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.filteredNPlaces, placeList.size()))
                        .create()
                        .show();
            });
        }).start();
    }

    /**
     * There are four cases. A wrapper that exists and is now hidden leaves the map and the rating
     * caches. One that exists and is visible gets its pin recomputed from its visited and bookmark
     * state and is redrawn. A new visible place is wrapped, stored and drawn directly. A new
     * hidden place is ignored.
     */
    private void updateMarkerByPlace(Place place) {
        final MarkerWrapper markerWrapper = markerWrapperMap.get(place.getId());
        boolean hidden = dataSource.isHidden(place.getId());

        if (markerWrapper != null) {
            if (hidden) {
                removeMarker(markerWrapper);
                removeMarkerFromCache(markerWrapper);
            } else {
                int mapPinResourceId = mapPinHelper.getMapPinResourceId(place, dataSource.isPlaceVisited(place.getId()), dataSource.isPlaceBookmark(place.getId()));
                markerWrapper.setImageResourceId(mapPinResourceId);
                markerWrapper.setVisited(dataSource.isPlaceVisited(place.getId()));
                markerWrapper.setBookmark(dataSource.isPlaceBookmark(place.getId()));
                // The icon is only applied when a Google marker is created, so updateMarker
                // removes the marker and adds it back.
                updateMarker(markerWrapper);
            }
        } else {
            if (!hidden) {
                MarkerWrapper wrapper = createMarkerWrapper(place, dataSource.isPlaceVisited(place.getId()), dataSource.isPlaceBookmark(place.getId()));
                markerWrapperMap.put(place.getId(), wrapper);
                addMarker(wrapper);
            }
        }
    }

    /**
     * Wrapped in runOnUiThread, so it can be called from worker callbacks as well as from the UI
     * thread.
     */
    private void showProgressBar() {
        runOnUiThread(() -> binding.progressBar.setVisibility(View.VISIBLE));
    }

    private void hideProgressBar() {
        runOnUiThread(() -> binding.progressBar.setVisibility(View.GONE));
    }

    /**
     * Prefers the balloon title when it is non-empty and otherwise uses the plain title. Unlike
     * the parent, it adds no bold tags.
     */
    @Override
    protected String createMarkerTitle(Place place) {
        if (!TextUtils.isEmpty(place.getBalloonTitle())) {
            return place.getBalloonTitle();
        } else {
            return place.getTitle();
        }
    }


    /**
     * Static, with an explicit fragment reference. The optional Runnable parameter is a pre-step
     * that runs on the worker thread before the markers are built.
     */
    private static class ShowPointsTask extends AsyncTask<Runnable, Void, List<MarkerWrapper>> {
        private PlacesDataSource dataSource = Application.getComponent().getDataSource();
        private Logger logger = Application.getComponent().getLogger();

        private final MainScreenFragment fragment;

        public ShowPointsTask(MainScreenFragment mainScreenFragment) {
            fragment = mainScreenFragment;
        }

        /**
         * Runs on the UI thread. It removes every Google marker and runs the clear listeners
         * before the worker rebuilds the wrappers.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragment.showProgressBar();
            fragment.clear();
        }

        @Override
        protected List<MarkerWrapper> doInBackground(Runnable... params) {
            if (params != null && params.length > 0 && params[0] != null) {
                params[0].run();
            }
            fragment.markerWrapperMap.clear();

            List<MarkerWrapper> markers = new ArrayList<>();

            // Iterates a copy of the place list.
            final List<Place> places = new ArrayList<>(dataSource.getPlaces().getPlacesAll());
            for (Place place : places) {
                // Skips null places, places with an empty location and hidden places. For example,
                // 3 places with one of them hidden give 2 wrappers. The wrappers have no Google
                // marker yet; markers are added on the UI thread afterwards.
                if (place != null && !place.getLocation().isEmpty() && !dataSource.isHidden(place.getId())) {
                    MarkerWrapper markerWrapper = fragment.createMarkerWrapper(place, dataSource.isPlaceVisited(place.getId()), dataSource.isPlaceBookmark(place.getId()));
                    markers.add(markerWrapper);
                    fragment.markerWrapperMap.put(place.getId(), markerWrapper);
                }
            }
            return markers;
        }

        @Override
        protected void onPostExecute(List<MarkerWrapper> markerWrappers) {
            super.onPostExecute(null);

            logger.d("addMarkers");
            fragment.addMarkers(markerWrappers);
            logger.d("markers added");
            if (fragment.selfLocatingController != null) {
                fragment.selfLocatingController.showMeOnMap();
            }
            fragment.hideProgressBar();
        }
    }
}
