/*
 * The outcome of a filter pass: the places kept and the ids of removed places and showplaces. add
 * merges another result by appending all three of its lists to this one's lists, so duplicates are
 * kept.
 */
package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.List;

public class FilterResult {

    private List<Place> places = new ArrayList<>();
    private List<String> removedPlacesIds = new ArrayList<>();
    private List<String> removedShowplacesIds = new ArrayList<>();

    public List<Place> getPlaces() {
        return places;
    }

    /**
     * The setters replace the list reference, and add later appends into that list, so a list
     * passed in must be mutable.
     */
    public void setPlaces(final List<Place> places) {
        this.places = places;
    }

    public List<String> getRemovedPlacesIds() {
        return removedPlacesIds;
    }

    public void setRemovedPlacesIds(final List<String> removedPlacesIds) {
        this.removedPlacesIds = removedPlacesIds;
    }

    public List<String> getRemovedShowplacesIds() {
        return removedShowplacesIds;
    }

    public void setRemovedShowplacesIds(final List<String> removedShowplacesIds) {
        this.removedShowplacesIds = removedShowplacesIds;
    }

    public void add(final FilterResult result) {
        this.places.addAll(result.getPlaces());
        this.removedPlacesIds.addAll(result.getRemovedPlacesIds());
        this.removedShowplacesIds.addAll(result.getRemovedShowplacesIds());
    }
}
