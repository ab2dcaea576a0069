/*
 * Holds the places and showplaces lists mapped by Gson's SerializedName keys; getSize adds both
 * counts, treating a null list as zero.
 */
package com.zalralix.belglobus.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlacesData {
    @SerializedName("places")
    public List<Place> places;

    @SerializedName("showplaces")
    public List<Showplace> showplaces;

    public int getSize() {
        int size = 0;
        if (places != null) {
            size += places.size();
        }
        if (showplaces != null) {
            size += showplaces.size();
        }
        return size;
    }
}
