// Stand-in for the Google Maps SDK (not served): a marker image, kept as its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable resource the image comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
