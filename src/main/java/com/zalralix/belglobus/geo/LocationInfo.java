package com.zalralix.belglobus.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.zalralix.belglobus.utils.BatteryInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One location fix with the battery state at the time it arrived.
 */
public class LocationInfo {

    private Location location;
    private BatteryInfo batteryInfo;
    private String message;
    private int status;

    protected LocationInfo() {
    }

    public LocationInfo(Location location) {
        this.location = location;
    }

    /**
     * A null batteryInfo means the battery state is unknown.
     */
    public void setBatteryInfo(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public long getTime() {
        return location.getTime();
    }

    public float getCourse() {
        return location.getBearing();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public String getProvider() {
        return location.getProvider();
    }

    /**
     * The GPS provider reports the satellite count in the "satellites" extra; 0 without it.
     */
    public int getSatellites() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    /**
     * The charge level, or -1 when the battery state is unknown.
     */
    public int getBattery() {
        return batteryInfo == null ? -1 : batteryInfo.getChargeLevel();
    }

    public boolean isCharging() {
        return batteryInfo != null && batteryInfo.isCharging();
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * format receives the latitude and the longitude, e.g. "%1$.4f %2$.4f".
     */
    public String getFormatted(String format) {
        return String.format(Locale.US, format, getLatitude(), getLongitude());
    }

    /**
     * format is a SimpleDateFormat pattern applied to the time of the fix.
     */
    public String getTimeFormatted(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(getTime()));
    }
}
