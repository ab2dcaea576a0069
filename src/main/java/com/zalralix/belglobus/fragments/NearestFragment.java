/*
 * Lists the places nearest to the last known location, sorted by distance and capped at 100
 * entries and 40000 distance units. Each place row shows its distance and is followed by rows from
 * the place's brief showplace table. createItems rebuilds placeContainers alongside the list
 * items, and both use one shared BriefPlaceDescription. With no known location the list is empty
 * and the empty message is shown.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.CommonListAdapter;
import com.zalralix.belglobus.adapters.CommonListWithDistanceAdapter;
import com.zalralix.belglobus.adapters.items.CommonListItem;
import com.zalralix.belglobus.geo.LocationInfo;
import com.zalralix.belglobus.model.BriefPlaceDescription;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.PlaceContainer;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class NearestFragment extends VisitedPlacesFragment {

    /**
     * A single instance is refilled by init for every place, so createPlaceContainer depends on
     * calls running one after another.
     */
    private BriefPlaceDescription briefPlaceDescription = new BriefPlaceDescription(false);

    public static NearestFragment newInstance() {
        return new NearestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding.tabbar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.nearest_button_caption);
    }

    @Override
    protected void loadItems() {
        new LoadItemsAsyncTask().execute();
    }

    @Override
    protected String getEmptyListMessage() {
        // Also shown when a location is known but no place lies within range, because both cases
        // leave the list empty.
        return getString(R.string.unableToDetectLocation);
    }


    @Override
    protected CommonListAdapter createAdapter() {
        return new CommonListWithDistanceAdapter(savedActivity);
    }

    @Override
    protected List<CommonListItem> createItems() {
        List<CommonListItem> result = new ArrayList<>();
        // Reset on each call and filled in the same order as the place rows in result.
        placeContainers = new ArrayList<>();

        LocationInfo lastLocation = Application.getComponent().getLocationManager().getLastLocation();
        if (lastLocation != null) {

            //1. For every place calculate distance between place and current location.
            TreeMap<Float, Place> distances = new TreeMap<>();  // <- here is distance and place
            for (Place place : dataSource.getPlaces().getPlacesAll()) {

                // Places with no location are skipped, so they never get a distance.
                if (place.getLocation().isEmpty())  {
                    continue;
                }

                float distance = Utils.getDistance(lastLocation.getLatitude(), lastLocation.getLongitude(),
                        place.getLocation().getLatitude(), place.getLocation().getLongitude());

                // Keys are distances, so a later place at exactly the same distance takes the next
                // larger float as its key and both places stay.
                if (distances.containsKey(distance)) {
                    logger.e("WARNING! distances are the same for two places. " + distance + ", " + place.getTitle());
                }
                // For example, if 250.0 is already a key, the new place is stored under the next
                // representable float just above 250.0, and the step repeats until the key is
                // free.
                while (distances.containsKey(distance)) {
                    distance = Math.nextUp(distance);
                }

                distances.put(distance, place);
            }


            //2. Take the N closest places and create result.
            Set<Float> distancesSorted = distances.keySet();
            // The counter is decremented before it is checked, so keys 1 to 100 are processed
            // (maxCount 99 down to 0) and the loop breaks on the 101st.
            int maxCount = 100;
            for (Float distance : distancesSorted) {
                maxCount--;
                if (maxCount < 0) {
                    break;
                }

                // TreeMap keys come in ascending order, so the first distance of 40000 or more
                // ends the loop.
                if (distance < 40000.0F) {
                    Place place = distances.get(distance);
                    if (place != null) {
                        PlaceContainer placeContainer = createPlaceContainer(place);
                        placeContainers.add(placeContainer);

                        CommonListItem placeItem = new CommonListItem(placeContainer.getPlace());
                        int distanceInt = (int) distance.floatValue();
                        // Integer division truncates: 1500 gives "1 km" and 2999 gives "2 km",
                        // while exactly 1000 stays "1000 m".
                        if (distanceInt > 1000) {
                            placeItem.distance = (distanceInt / 1000) + " km";
                        } else {
                            placeItem.distance = distanceInt + " m";
                        }
                        result.add(placeItem);

                        // The showplace rows follow their place row, so one place can add several
                        // items.
                        for (Showplace showplace : placeContainer.getShowplaces()) {
                            result.add(new CommonListItem(showplace));
                        }
                    }

                } else {
                    break;
                }
            }

        } else {
            logger.d("last location is null");
        }
        return result;
    }

    private PlaceContainer createPlaceContainer(Place place) {
        PlaceContainer result = new PlaceContainer(place);

        List<Showplace> showplaces = dataSource.getShowplaces(place.getShowplaceIds());
        briefPlaceDescription.init(showplaces);
        List<BriefPlaceDescription.Line> table = briefPlaceDescription.getTable();

        boolean isMoreAdded = false;
        // Single-item lines add their showplace directly and set isMoreAdded. Grouped lines become
        // one synthetic row, for example a group of 3 after a single becomes the "more" text
        // followed by a plural phrase for 3. If the first line is a group, the prefix is empty and
        // the title starts with a space.
        for (BriefPlaceDescription.Line line : table) {
            if (line.isSingleItem()) {
                // Add the single showplace as is.
                result.addShowplace(line.first());
                isMoreAdded = true;
            } else {
                //  Or generate helper showplace which describes, that there are N more showplaces with such score
                Showplace moreShowplace = new Showplace();
                String more = isMoreAdded ? getString(R.string.more) : "";
                moreShowplace.setTitle(more + " " + getResources().getQuantityString(R.plurals.placesPlurals, line.size(), line.size()));
                // The synthetic row takes its rating from the group's first showplace.
                moreShowplace.setRating(line.first().getRating());
                result.addShowplace(moreShowplace);
            }
        }

        return result;
    }



}
