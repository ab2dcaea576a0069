// Stand-in for the Google Maps SDK (not served): a camera move, resolved against the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Bounds: centred, at the largest zoom that fits them in the map less the padding. */
    CameraPosition resolve(int width, int height) {
        if (position != null) {
            return position;
        }
        if (width <= 2 * padding || height <= 2 * padding) {
            throw new IllegalStateException("Map size too small for the padding");
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) {
            east += Projection.TILE;
        }
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double zoom = Math.min(Math.log((width - 2 * padding) / (east - west)),
                Math.log((height - 2 * padding) / (south - north))) / Math.log(2);
        LatLng center = new LatLng(Projection.lat((north + south) / 2), Projection.lng((west + east) / 2));
        return new CameraPosition(center, (float) zoom);
    }
}
