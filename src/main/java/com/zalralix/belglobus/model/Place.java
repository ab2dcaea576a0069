/*
 * A Gson-mapped place holding an id, descriptive text, location, rating and the ids of its
 * showplaces, with a copy constructor and a JSON round trip. getLocation substitutes
 * Location.EMPTY for a missing location, so toString and the copy constructor can run on a place
 * that has none. Because the class has a no-argument constructor, Gson keeps the field defaults, a
 * rating of 0 and an empty id list, when the JSON leaves those keys out.
 */
package com.zalralix.belglobus.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Place {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("district")
    private String district;
    @SerializedName("pageUrl")
    private String pageUrl;
    @SerializedName("region")
    private String region;
    @SerializedName("placeStatus")
    private String placeStatus;
    @SerializedName("location")
    private Location location;
    /**
     * 0 stays when the JSON has no rating.
     */
    @SerializedName("rating")
    private int rating = 0;
    @SerializedName("showplaces")
    private List<String> showplaceIds = new ArrayList<>();
    @SerializedName("balloonTitle")
    private String balloonTitle;
    
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(final String district) {
        this.district = district;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    public String getPlaceStatus() {
        return placeStatus;
    }

    public void setPlaceStatus(final String placeStatus) {
        this.placeStatus = placeStatus;
    }

    public void setLocation(final Location location) {
        this.location = location;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public List<String> getShowplaceIds() {
        return showplaceIds;
    }

    public void setShowplaceIds(final List<String> showplaceIds) {
        this.showplaceIds = showplaceIds;
    }

    public Place() {

    }

    public int getRating() {
        return rating;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    public String getBalloonTitle() {
        return balloonTitle;
    }

    public void setBalloonTitle(final String balloonTitle) {
        this.balloonTitle = balloonTitle;
    }

    public Place(String id) {
        this();
        this.id = id;
    }

    /**
     * The location is rebuilt through the Location copy constructor, from Location.EMPTY when the
     * source has none, and the showplace ids go into a new list, so changing the copy's list
     * leaves the source untouched.
     */
    public Place(final Place place) {
        this();
        this.id = place.id;
        this.title = place.title;
        this.district = place.district;
        this.pageUrl = place.pageUrl;
        this.region = place.region;
        this.district = place.district;
        this.placeStatus = place.placeStatus;
        this.location = new Location(place.getLocation());
        this.rating = place.rating;
        this.balloonTitle = place.balloonTitle;
        
        showplaceIds = new ArrayList<>();
        // A null id list in the source becomes an empty list in the copy.
        if (place.showplaceIds != null) {
            showplaceIds.addAll(place.showplaceIds);
        }
    }

    @Override
    public String toString() {
        // Unset text fields print as "null", and getLocation keeps the last part from failing when
        // there is no location.
        return getId() + "; " + getTitle() + "; " + getRegion() + "; " + getLocation().toString();
    }
    
    public Location getLocation() {
        return (location == null) ? Location.EMPTY : location;
    }
    
    public String toJson() {
        Gson gson = new Gson();
        // A new Gson instance per call; the JSON keys come from the @SerializedName annotations.
        return gson.toJson(this);
    }

    public static Place fromJson(final String json) {
        // Null or empty input returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Place.class);
    }
}
