/*
 * A LocationInfo that collects several fixes and answers all single-value getters from the most
 * recent one, while getTimeFormatted joins the times of every fix in the list.
 */
package com.zalralix.belglobus.geo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoGroup extends LocationInfo {

    private List<LocationInfo> list = new ArrayList<>();
    /**
     * The fix that the getters delegate to; it stays null after the no-arg constructor until a fix
     * is added.
     */
    private LocationInfo last;

    public LocationInfoGroup() {
    }

    public LocationInfoGroup(LocationInfo location) {
        this();
        // The initial fix becomes last but is not put into the list, so getTimeFormatted leaves it
        // out.
        this.last = location;
    }

    public void addLocationInfo(LocationInfo locationInfo) {
        list.add(locationInfo);
        this.last = locationInfo;
    }

    /**
     * Times are joined with newlines, for example two fixes give "t1\nt2"; an empty list gives "".
     */
    public String getTimeFormatted(String format) {
        StringBuilder builder = new StringBuilder();
        for (LocationInfo li : list) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(li.getTimeFormatted(format));
        }
        return builder.toString();
    }

    public LocationInfo getLast() {
        return last;
    }

    /**
     * Returns the live list; adding through it does not update last.
     */
    public List<LocationInfo> getList() {
        return list;
    }

    public String getFormatted(String format) {
        // This and the other delegating getters throw NullPointerException when no fix has been
        // set.
        return last.getFormatted(format);
    }

    public LatLng getLatLng() {
        return last.getLatLng();
    }

    public float getSpeed() {
        return last.getSpeed();
    }

    public double getAltitude() {
        return last.getAltitude();
    }

    @Override
    public double getLatitude() {
        return last.getLatitude();
    }

    @Override
    public double getLongitude() {
        return last.getLongitude();
    }

    @Override
    public float getAccuracy() {
        return last.getAccuracy();
    }

    @Override
    public long getTime() {
        return last.getTime();
    }

    @Override
    public float getCourse() {
        return last.getCourse();
    }

    public String getProvider() {
        return last.getProvider();
    }

    public int getSatellites() {
        return last.getSatellites();
    }

    public int getBattery() {
        return last.getBattery();
    }

    public String getMessage() {
        return last.getMessage();
    }

    public boolean isCharging() {
        return last.isCharging();
    }

    public int getStatus() {
        return last.getStatus();
    }
}
