/*
 * Keeps every added place in one list and also files each place rated 1 to 4 into one of four
 * per-rating lists, so callers can read all places or a single rating band.
 */
package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.List;

public class PlacesRatingSplitted {
    private List<Place> placesAll = new ArrayList<>();
    private List<List<Place>> placesRating = new ArrayList<>();

    public PlacesRatingSplitted() {
        // Four buckets at index rating minus 1: getPlacesForRating(1) reads index 0, and a rating
        // outside 1 to 4 there throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            placesRating.add(new ArrayList<>());
        }
    }

    public PlacesRatingSplitted(List<Place> places) {
        this();
        addAll(places);
    }

    public PlacesRatingSplitted(PlacesRatingSplitted places) {
        // Re-adds the source's places one by one, rebuilding fresh buckets; the Place objects
        // themselves are shared.
        this(places.placesAll);
    }

    public List<Place> getPlacesForRating(int rating) {
        return placesRating.get(rating - 1);
    }

    public List<Place> getPlacesAll() {
        return placesAll;
    }

    public void clear() {
        placesAll.clear();
        for (List<Place> list : placesRating) {
            list.clear();
        }
    }

    public void add(Place place) {
        placesAll.add(place);

        // A place rated 0 or 5 lands only in placesAll.
        if (place.getRating() >= 1 && place.getRating() <= 4) {
            List<Place> placeListForRating = placesRating.get(place.getRating() - 1);
            placeListForRating.add(place);
        }
    }

    public void addAll(List<Place> places) {
        for (Place place : places) {
            this.add(place);
        }
    }
}
