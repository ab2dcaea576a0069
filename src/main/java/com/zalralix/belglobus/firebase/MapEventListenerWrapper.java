/*
 * Adapts a Realtime Database value listener to success and error callbacks. Each child of the
 * snapshot is converted to genericClass and stored under the child's key in a HashMap, so the
 * children's order is not kept. Firebase calls onDataChange or onCancelled, and each of these
 * calls fires exactly one of the two callbacks.
 */
package com.zalralix.belglobus.firebase;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.ApiError;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.utils.Logger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for ValueEventListener
 */
public class MapEventListenerWrapper<T> implements ValueEventListener {
    private Logger logger = Application.getComponent().getLogger();
    private Callback<Map<String, T>> onSuccess;
    private Callback<ApiError> onError;
    /**
     * Target class for converting each child value; Firebase's data mapper must be able to build
     * it.
     */
    private Class<T> genericClass;

    public MapEventListenerWrapper(Class<T> genericClass, Callback<Map<String, T>> onSuccess, Callback<ApiError> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.genericClass = genericClass;
    }

    /**
     * Fired when the data at the location changes
     *
     * @param dataSnapshot   contains data
     */
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // An absent location gives null, not an empty map, so callers have to handle null.
        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
            onSuccess.onResult(null);
        } else {
            try {
                Map<String, T> map = new HashMap<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    T value = child.getValue(genericClass);
                    String key = child.getKey();
                    // Entries with a null key or a value that converts to null are left out.
                    // Sibling keys are unique, so no entry is overwritten.
                    if (key != null && value != null) {
                        map.put(key, value);
                    }
                }
                onSuccess.onResult(map);
            } catch (DatabaseException exception) {
                onError.onResult(new ApiError(exception));
            }
        }
    }

    /**
     * An error occurred
     *
     * @param databaseError error
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        logger.d("onCancelled(" + databaseError);
        // The error text joins code, message and details with ", ".
        onError.onResult(new ApiError(databaseError.getCode() + ", " + databaseError.getMessage() + ", " + databaseError.getDetails()));
    }
}
