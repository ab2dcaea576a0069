// Stand-in for the Google Maps SDK (not served): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

/** Identity equality, so it can be a HashMap key. */
public final class Marker {
    private final List<Marker> markers;
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float zIndex;
    private boolean infoWindowShown;

    /** Stand-in only: GoogleMap.addMarker makes it and adds it to the map's list. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in only (the real Marker has no getter). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        markers.remove(this);
    }
}
