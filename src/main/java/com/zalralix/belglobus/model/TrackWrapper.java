/*
 * Bundles the map markers and the polyline of one track. The only constructor is private, so
 * instances can be made only from inside this class.
 */
package com.zalralix.belglobus.model;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class TrackWrapper {
    private List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    private TrackWrapper() {
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    /**
     * Takes the line off the map but keeps the reference, so getPolyline still returns it
     * afterwards.
     */
    public void removePolyLine() {
        if (polyline != null) {
            polyline.remove();
        }
    }
}
