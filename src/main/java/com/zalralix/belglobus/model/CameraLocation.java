/*
 * A parcelable camera target made of a LatLng and a zoom, where -1 tells MapCameraHelper to keep
 * the current zoom. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, latLng and then zoom.
 */
package com.zalralix.belglobus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class CameraLocation implements Parcelable {

    private LatLng latLng;
    private float zoom;
    
    public CameraLocation(final double lat, final double lng, final float zoom) {
        this(new LatLng(lat, lng), zoom);
    }
    
    public CameraLocation(final LatLng latLng, final float zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
    }

    public CameraLocation(final LatLng latLng) {
        // -1 marks the zoom as unset.
        this(latLng, -1);
    }

    protected CameraLocation(final Parcel in) {
        // Reads in the same order that writeToParcel writes.
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        zoom = in.readFloat();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(latLng, flags);
        dest.writeFloat(zoom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraLocation> CREATOR = new Creator<CameraLocation>() {
        @Override
        public CameraLocation createFromParcel(final Parcel in) {
            return new CameraLocation(in);
        }

        @Override
        public CameraLocation[] newArray(final int size) {
            return new CameraLocation[size];
        }
    };

    public LatLng getLatLng() {
        return latLng;
    }
    
    public float getZoom() {
        return zoom;
    }
}
