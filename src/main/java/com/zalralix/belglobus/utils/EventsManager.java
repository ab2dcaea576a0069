/*
 * Process-wide publish/subscribe hub: listeners register per Event, and onEvent calls every
 * listener registered for that event with a non-null argument bundle. Listeners stay registered
 * until they are removed explicitly.
 */
package com.zalralix.belglobus.utils;

import com.zalralix.belglobus.model.BundleExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventsManager {
    private static EventsManager instance;

    private final Map<EventListener.Event, Map<String, EventListener>> listenersMap = new HashMap<>();

    /**
     * Created lazily on the first call and shared by all later calls.
     */
    public static EventsManager getInstance() {
        if (instance == null) {
            instance = new EventsManager();
        }
        return instance;
    }

    public void addListener(EventListener.Event event, EventListener listener) {
        Map<String, EventListener> listeners = listenersMap.get(event);
        if (listeners == null) {
            listeners = new HashMap<>();
            listenersMap.put(event, listeners);
        }
        // Listeners are keyed by toString(), so adding the same listener twice keeps one entry,
        // and a different listener with an equal toString() replaces the earlier one.
        listeners.put(listener.toString(), listener);
    }

    public void removeListener(EventListener.Event event, EventListener listener) {
        Map<String, EventListener> listeners = listenersMap.get(event);
        if (listeners != null) {
            for (Iterator<EventListener> iterator = listeners.values().iterator(); iterator.hasNext(); ) {
                // Identity comparison, so only that exact object is removed, not one with an equal
                // toString().
                if (iterator.next() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    public void onEvent(EventListener.Event event) {
        onEvent(event, null);
    }

    public void onEvent(EventListener.Event event, BundleExt arguments) {
        if (arguments == null) {
            arguments = new BundleExt();
        }

        Map<String, EventListener> listeners = listenersMap.get(event);
        if (listeners != null) {
            List<EventListener> listenerList;

            synchronized (listenersMap) {
                // Dispatch runs over a copy, so a listener may add or remove listeners for this
                // event without breaking the loop.
                listenerList = new ArrayList<>(listeners.values());
            }

            for (EventListener eventListener : listenerList) {
                eventListener.onEvent(event, arguments);
            }
        }
    }
}
