// Stand-in for the Google Maps SDK (not served): web-mercator arithmetic for the visible region.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** The world is one 256 px tile at zoom 0, scaled by 2^zoom; the camera target is the view's centre. */
public final class Projection {
    static final double TILE = 256;

    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int width, int height) {
        double scale = Math.pow(2, camera.zoom);
        double centerX = x(camera.target.longitude);
        double centerY = y(camera.target.latitude);
        double halfWidth = width / 2.0 / scale;
        double halfHeight = height / 2.0 / scale;
        double north = lat(Math.max(0, centerY - halfHeight));
        double south = lat(Math.min(TILE, centerY + halfHeight));
        double west = -180;
        double east = Math.nextDown(180.0);
        if (2 * halfWidth < TILE) {
            west = lng(centerX - halfWidth);
            east = lng(centerX + halfWidth);
        }
        visibleRegion = new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** World x at zoom 0 (0..256) of a longitude. */
    static double x(double longitude) {
        return (longitude + 180) / 360 * TILE;
    }

    /** World y at zoom 0 (0 at the north edge, 256 at the south edge) of a latitude. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE;
    }

    static double lng(double x) {
        return x / TILE * 360 - 180;
    }

    static double lat(double y) {
        return 90 - 360 * Math.atan(Math.exp((y / TILE - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
