/*
 * Adapts a Realtime Database value listener to success and error callbacks. Each child of the
 * snapshot is converted to genericClass, and the results are passed on as a list in the order the
 * children are iterated. Firebase calls onDataChange or onCancelled, and each of these calls fires
 * exactly one of the two callbacks.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for ValueEventListener
 */
public class ListEventListenerWrapper<T> implements ValueEventListener {
    private Logger logger = Application.getComponent().getLogger();
    private Callback<List<T>> onSuccess;
    private Callback<ApiError> onError;
    /**
     * Target class for converting each child; Firebase's data mapper must be able to build it from
     * a child's value.
     */
    private Class<T> genericClass;

    public ListEventListenerWrapper(Class<T> genericClass, Callback<List<T>> onSuccess, Callback<ApiError> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.genericClass = genericClass;
    }

    /**
     * Fired when the data at the location changes
     *
     * @param dataSnapshot   contains data
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // An absent location gives null, not an empty list, so callers have to handle null.
        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
            onSuccess.onResult(null);
        } else {
            try {
                List<T> list = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Children that convert to null are skipped, so the list can be shorter than
                    // the child count.
                    T value = child.getValue(genericClass);
                    if (value != null) {
                        list.add(value);
                    }
                }
                onSuccess.onResult(list);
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
