/*
 * Adapts a Realtime Database value listener to success and error callbacks, converting the whole
 * snapshot to a single genericClass object. Firebase calls onDataChange or onCancelled, and each
 * of these calls fires exactly one of the two callbacks.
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

/**
 * Wrapper for ValueEventListener
 */
public class ValueEventListenerWrapper<T> implements ValueEventListener {
    private Logger logger = Application.getComponent().getLogger();
    private Callback<T> onSuccess;
    private Callback<ApiError> onError;
    private Class<T> genericClass;

    public ValueEventListenerWrapper(Class<T> genericClass, Callback<T> onSuccess, Callback<ApiError> onError) {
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
        // An absent location reaches onSuccess as null rather than as an error.
        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
            onSuccess.onResult(null);
        } else {
            try {
                // Conversion runs inside the try, so a snapshot that cannot be mapped to
                // genericClass goes to onError instead of throwing out of the listener.
                onSuccess.onResult(dataSnapshot.getValue(genericClass));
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
