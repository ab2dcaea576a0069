/*
 * Holds one row of a showplace list: an int type meant to be a header or a showplace row, plus the
 * showplace and place that row refers to. All three can be changed after construction.
 */
package com.zalralix.belglobus.adapters.items;

import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;

public class ShowplacesListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SHOWPLACE = 1;

    private int type;
    private Showplace showplace;
    private Place place;

    /**
     * The type is stored as given, without being checked against the two constants, and either
     * reference may be null.
     */
    public ShowplacesListItem(int type, Showplace showplace, Place place) {
        this.type = type;
        this.showplace = showplace;
        this.place = place;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Showplace getShowplace() {
        return showplace;
    }

    public void setShowplace(Showplace showplace) {
        this.showplace = showplace;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }
}
