/*
 * Groups one Place with the Showplace entries attached to it. getShowplaces hands out the live
 * list rather than a copy, so code such as PlaceContainersMap adds to it directly.
 */
package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceContainer {
    private Place place;
    private List<Showplace> showplaces = new ArrayList<>();

    public PlaceContainer() {
    }

    public PlaceContainer(Place place) {
        this();
        this.place = place;
    }


    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public List<Showplace> getShowplaces() {
        return showplaces;
    }

    public void setShowplaces(List<Showplace> showplaces) {
        this.showplaces = showplaces;
    }

    public void addShowplace(Showplace showplace) {
        showplaces.add(showplace);
    }

    @Override
    public String toString() {
        // Needs place to be set: with the no-arg constructor place stays null until setPlace is
        // called.
        return place.toString();
    }

    /**
     * Builds a fresh map keyed by showplace id on each call; if two showplaces share an id, the
     * one later in the list wins.
     */
    public Map<String, Showplace> getShowplacesMap() {
        Map<String, Showplace> showplaceMap = new HashMap<>();
        for (Showplace showplace : getShowplaces()) {
            showplaceMap.put(showplace.getId(), showplace);
        }

        return showplaceMap;
    }
}
