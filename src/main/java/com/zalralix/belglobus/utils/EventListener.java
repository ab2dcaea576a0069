/*
 * Callback for app events, each delivered with a BundleExt of arguments.
 */
package com.zalralix.belglobus.utils;

import com.zalralix.belglobus.model.BundleExt;

public interface EventListener {
    void onEvent(Event event, BundleExt arguments);

    enum Event {
        ADD_PLACE_TO_UPDATE
    }
}
