/*
 * Fills the place details header with status and title text, a toggle that marks every showplace
 * of the place visited or unvisited, map and navigator buttons, and a link that opens the place's
 * page. bind wires the visit-all click handler before starting the initial state check. Both run
 * their data-source work through Utils.doInThread and return through runOnUiThread to update
 * views, since Android views may only be changed on the UI thread. A place's visit state is
 * derived from its showplaces by isAllVisited.
 */
package com.zalralix.belglobus.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.PlaceDetailsHeaderBinding;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;

public class PlaceHeaderBinder {
    private PlacesDataSource dataSource;

    private ActivityTemplate activityTemplate;

    /**
     * Callback supplied by the host to show a place on a full map. The map button here and the map
     * tap in MapPreviewBinder both use it.
     */
    public interface MapOpener {
        void showMap(Place place);
    }

    /**
     * Aggregate visit state over all showplaces of a place. MIXED means at least one is visited
     * and at least one is not.
     */
    private enum VisitState {
        ALL_VISITED, ALL_NOT_VISITED, MIXED;
    }

    public PlaceHeaderBinder(ActivityTemplate activityTemplate) {
        dataSource = Application.getComponent().getDataSource();
        this.activityTemplate = activityTemplate;
    }

    public void bind(PlaceDetailsHeaderBinding binding, Place place, MapOpener mapOpener, Runnable onVisitAllClicked) {
        updateNameView(binding, place);
        initVisitAllButton(binding, place, onVisitAllClicked);
        updateVisitAllButton(binding, place);
        initLocationView(binding, place, mapOpener);
        initLinkView(binding, place);
    }

    private void initVisitAllButton(PlaceDetailsHeaderBinding binding, Place place, Runnable onVisitAllClicked) {
        // Toggle rule: if any showplace is unvisited, every showplace is marked visited; only when
        // all are visited are they all cleared. Example: 2 of 3 visited gives MIXED, so all three
        // become visited.
        binding.visitAllButton.setOnClickListener(view -> {
            binding.visitAllButtonProgressbar.setVisibility(View.VISIBLE);
            Utils.doInThread(() -> {
                boolean state;
                VisitState visitState = isAllVisited(place);
                if (VisitState.ALL_NOT_VISITED == visitState || VisitState.MIXED == visitState) {
                    state = true;
                } else {
                    state = false;
                }

                setAllVisited(place, state);
                boolean finalState = state;
                // Back on the UI thread, the spinner is hidden, the place is queued for a marker
                // refresh, a toast reports the new state, and the optional callback runs last.
                activityTemplate.getActivity().runOnUiThread(() -> {
                    binding.visitAllButtonProgressbar.setVisibility(View.GONE);
                    dataSource.addMarkerToUpdate(place);
                    Utils.showToast(binding.getRoot().getContext(),
                            binding.getRoot().getContext().getString(finalState ? R.string.visitedOnMessage : R.string.visitedOffMessage));
                    // The callback is optional, so callers may pass null.
                    if (onVisitAllClicked != null) {
                        onVisitAllClicked.run();
                    }
                });
            });
        });
    }

    private void updateVisitAllButton(PlaceDetailsHeaderBinding binding, Place place) {
        // The spinner stays visible until the background check posts its result.
        binding.visitAllButtonProgressbar.setVisibility(View.VISIBLE);

        Utils.doInThread(() -> {
            VisitState result = isAllVisited(place);
            activityTemplate.getActivity().runOnUiThread(() -> {
                binding.visitAllButtonProgressbar.setVisibility(View.GONE);
                switch (result) {
                    case ALL_VISITED:
                        binding.visitAllButton.setImageResource(R.drawable.ic_visited_all_on);
                        break;
                    case ALL_NOT_VISITED:
                        binding.visitAllButton.setImageResource(R.drawable.ic_visited_all_off);
                        break;
                    case MIXED:
                        binding.visitAllButton.setImageResource(R.drawable.ic_visited_all_half);
                        break;
                }
            });
        });
    }

    private void setAllVisited(Place place, boolean visited) {
        for (String showplaceId : place.getShowplaceIds()) {
            dataSource.setVisited(showplaceId, visited);
        }
    }

    /**
     * Returns MIXED as soon as one visited and one unvisited showplace have been seen, so it may
     * stop before reading them all. A place with no showplace ids yields ALL_NOT_VISITED, and the
     * toggle then has nothing to set.
     */
    private VisitState isAllVisited(Place place) {
        boolean visited = false;
        boolean notVisited = false;
        for (String showplaceId : place.getShowplaceIds()) {
            if (dataSource.isVisited(showplaceId)) {
                visited = true;
            } else {
                notVisited = true;
            }
            if (visited && notVisited) {
                return VisitState.MIXED;
            }
        }

        if (visited) {
            return VisitState.ALL_VISITED;
        } else {
            return VisitState.ALL_NOT_VISITED;
        }
    }

    private void updateNameView(PlaceDetailsHeaderBinding binding, Place place) {
        binding.placeStatusView.setText(createLocationStatus(place));
        binding.placeNameView.setText(place.getTitle());
    }

    /**
     * Without a location the listeners are not set, so the buttons keep whatever listener they
     * already had.
     */
    private void initLocationView(PlaceDetailsHeaderBinding binding, Place place, MapOpener mapOpener) {
        if (place.getLocation() != null && !place.getLocation().isEmpty()) {
            binding.mapButton.setOnClickListener(v -> mapOpener.showMap(place));
            binding.navigatorButton.setOnClickListener(v ->
                    Utils.showNavigatorDialog(activityTemplate, place.getLocation(), place.getTitle()));
        }
    }

    /**
     * Joins the non-empty parts with newlines and never starts with one. With only a district and
     * a region, the result is the formatted district template, a newline, then the formatted
     * region template.
     */
    private String createLocationStatus(Place place) {
        StringBuilder status = new StringBuilder();
        if (!TextUtils.isEmpty(place.getPlaceStatus())) {
            status.append(place.getPlaceStatus());
        }

        if (!TextUtils.isEmpty(place.getDistrict())) {

            if (status.length() > 0) {
                status.append("\n");
            }

            status.append(getContext().getString(R.string.districtTemplate, place.getDistrict()));
        }

        if (!TextUtils.isEmpty(place.getRegion())) {

            if (status.length() > 0) {
                status.append("\n");
            }

            status.append(getContext().getString(R.string.regionTemplate, place.getRegion()));
        }
        return status.toString();
    }

    /**
     * Resolves strings against the Activity held by the template.
     */
    private Context getContext() {
        return activityTemplate.getActivity();
    }

    private void initLinkView(PlaceDetailsHeaderBinding binding, Place place) {
        binding.linkView.setText(place.getPageUrl());
        // The URL is read from the place again at click time and opened with an ACTION_VIEW
        // intent, handled by whichever app claims it.
        binding.linkView.setOnClickListener(v -> {
            String pageUrl = place.getPageUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pageUrl));
            activityTemplate.getActivity().startActivity(intent);
        });
    }
}
