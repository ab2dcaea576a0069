/*
 * Wraps the app-private SharedPreferences file named "preferences" with typed getters and setters
 * for strings, ints, booleans and longs.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStorage {

    private static final String PREFERENCES_NAME = "preferences";
    private SharedPreferences preferences;

    private KeyValueStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static KeyValueStorage createInstance(Context context) {
        return new KeyValueStorage(context);
    }

    /**
     * Each setter uses apply, which updates the in-memory values at once and writes to disk
     * asynchronously, so a following get already sees the new value.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Getters return def when the key is absent; reading a key stored under another type throws
     * ClassCastException.
     */
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }
}
