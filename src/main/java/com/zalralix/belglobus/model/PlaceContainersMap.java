/*
 * Buckets showplaces by their place id, creating an empty PlaceContainer the first time an id
 * appears; the container's place is left unset here.
 */
package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceContainersMap extends HashMap<String, PlaceContainer> {
    public PlaceContainersMap() {
    }

    public void putShowplace(Showplace showplace) {
        String placeId = showplace.getPlaceId();
        PlaceContainer container = get(placeId);
        if (container == null) {
            container = new PlaceContainer();
            put(placeId, container);
        }

        container.getShowplaces().add(showplace);
    }

    public List<PlaceContainer> getList() {
        // Snapshot list: later puts don't change it, but the containers inside are shared.
        return new ArrayList<>(values());
    }
}
