/*
 * Wraps either a place or a showplace for one list row. The int type tells which reference the
 * chosen constructor filled, and the other stays null. distance is assigned separately.
 */
package com.zalralix.belglobus.adapters.items;

import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;

public class CommonListItem {

    public static final int TYPE_PLACE = 0;
    public static final int TYPE_SHOWPLACE = 1;

    public int type;
    public Place place;
    public Showplace showplace;
    public String distance;

    public CommonListItem( Place place) {
        type = TYPE_PLACE;
        this.place = place;
    }

    public CommonListItem(Showplace showplace) {
        type = TYPE_SHOWPLACE;
        this.showplace = showplace;
    }
}
