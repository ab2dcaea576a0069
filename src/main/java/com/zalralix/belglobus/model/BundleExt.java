/*
 * An in-memory typed key-value bag with a separate map for each type, so one key can hold a
 * string, a boolean and an object at once. The put methods return this so calls can be chained.
 */
package com.zalralix.belglobus.model;

import java.util.HashMap;
import java.util.Map;

public class BundleExt {

    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, Boolean> booleans = new HashMap<>();
    private final Map<String, Object> objects = new HashMap<>();
    
    public BundleExt putString(final String key, final String value) {
        strings.put(key, value);
        return this;
    }

    /**
     * A stored null and a missing key both yield the default.
     */
    public String getString(final String key, final String defVal) {
        String v = strings.get(key);
        return v == null ? defVal : v;
    }

    public String getString(final String key) {
        return getString(key, null);
    }
    
    public BundleExt putBoolean(final String key, final boolean value) {
        booleans.put(key, value);
        return this;
    }
    
    public Boolean getBoolean(final String key, final Boolean defVal) {
        Boolean v = booleans.get(key);
        return v == null ? defVal : v;
    }

    public Boolean getBoolean(final String key) {
        // An absent boolean reads as false.
        return getBoolean(key, false);
    }

    public BundleExt putObject(final String key, final Object value) {
        objects.put(key, value);
        return this;
    }
    
    public <T> T getObject(final String key, final Class<T> cls) {
        Object v = objects.get(key);
        if (v != null) {
            try {
                // The class must match exactly, so a subclass instance, a missing key or a null
                // value all give null.
                if (v.getClass().equals(cls)) {
                    return (T) v;
                }
            } catch (ClassCastException e) {

            }
        }
        return null;
    }

    public BundleExt putPlace(final String key, final Place place) {
        return putObject(key, place);
    }

    public Place getPlace(final String key) {
        return getObject(key, Place.class);
    }
}
