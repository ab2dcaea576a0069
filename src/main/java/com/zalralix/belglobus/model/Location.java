/*
 * Holds a latitude/longitude pair read from JSON by Gson, with no setters, and gives it value
 * equality so that equal coordinates compare and hash alike. Exactly 0, 0 counts as having no
 * coordinates, both for EMPTY and for any parsed value.
 */
package com.zalralix.belglobus.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson-mapped coordinates of a place or showplace. 0, 0 stands for "no coordinates".
 */
public class Location {

    /**
     * isEmpty compares values, so a parsed 0, 0 is empty too, not only this instance.
     */
    public static final Location EMPTY = new Location(0, 0);

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public Location(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies the coordinates; a null argument throws NullPointerException.
     */
    public Location(final Location location) {
        this(location.latitude, location.longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isEmpty() {
        // Uses ==, so -0.0 counts as zero: (-0.0, 0) is empty, yet it is not equal to EMPTY,
        // because equals uses Double.compare.
        return latitude == 0 && longitude == 0;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Location location = (Location) o;
        // Double.compare tells 0.0 from -0.0 and treats NaN as equal to itself, which keeps equals
        // consistent with hashCode.
        return Double.compare(location.latitude, latitude) == 0 &&
                Double.compare(location.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        // For example, latitude 53.9 and longitude 27.5 give "53.9, 27.5".
        return latitude + ", " + longitude;
    }
}
