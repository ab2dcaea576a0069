/*
 * Pairs what is needed to draw one map marker (position, title, icon resource id, z-index) with
 * the place or showplace it stands for and its visited and bookmark flags. Position and title are
 * fixed at construction, while everything else has a setter, so the icon or stacking order can
 * change before or after the marker is drawn. The marker field links the wrapper to the drawn
 * Marker, and nothing here keeps the two in step.
 */
package com.zalralix.belglobus.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;

/**
 * A marker to draw on the map, with the place or showplace it stands for. marker is null while
 * the wrapper is not on the map.
 */
public class MarkerWrapper {
    /**
     * Has no setter, so a marker at another position needs a new wrapper.
     */
    private LatLng position;
    private String title;
    private int imageResourceId;
    /**
     * Stays 0.0 until setZIndex is called.
     */
    private float zIndex;
    private Marker marker;
    /**
     * place and showplace may both be set or both be null; nothing here makes them exclusive.
     */
    private Place place;
    private Showplace showplace;
    /**
     * visited and bookmark start false and change only through their setters.
     */
    private boolean visited;
    private boolean bookmark;

    public MarkerWrapper(LatLng position, String title, int imageResourceId) {
        this.position = position;
        this.title = title;
        this.imageResourceId = imageResourceId;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Showplace getShowplace() {
        return showplace;
    }

    public void setShowplace(Showplace showplace) {
        this.showplace = showplace;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }
}
