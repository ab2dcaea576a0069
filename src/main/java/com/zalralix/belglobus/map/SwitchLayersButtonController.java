/*
 * Cycles the map through normal, satellite and hybrid views on each tap of the switch button.
 */
package com.zalralix.belglobus.map;

import android.content.Context;
import android.view.View;

import com.zalralix.belglobus.view.ViewController;
import com.google.android.gms.maps.GoogleMap;

public class SwitchLayersButtonController extends ViewController {

    protected static final int[] MAP_TYPES = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID };
    private GoogleMap map;
    /**
     * Index 0 is the normal view, so the first tap selects satellite.
     */
    private int currentMapTypeIndex = 0;

    public SwitchLayersButtonController(final Context context, final View switchButton, final GoogleMap map) {
        super(context);
        this.map = map;
        switchButton.setOnClickListener(v -> switchLayers());
    }

    protected void switchLayers() {
        currentMapTypeIndex++;
        // Wraps after hybrid: index 3 returns to 0.
        if (currentMapTypeIndex >= MAP_TYPES.length) {
            currentMapTypeIndex = 0;
        }

        setMapType(MAP_TYPES[currentMapTypeIndex]);
    }

    protected void setMapType(int mapType) {
        map.setMapType(mapType);
    }
}
