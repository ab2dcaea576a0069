/*
 * Reads and writes the signed-in user's UserData record in Firebase Realtime Database under
 * user_data/<uid>. Both methods get the user from the app's FirebaseAuthHelper, so a missing or
 * unverified email/password user gets onError and no database call is made. Reads are single
 * fetches handled by ValueEventListenerWrapper.
 */
package com.zalralix.belglobus.firebase;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.ApiError;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.model.UserData;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * FirebaseDatabase helper
 */
public class FirebaseDatabaseHelper {

    /**
     * Parent node; each record under it is keyed by the id from FirebaseAuthHelper.getUser().
     */
    private static final String NODE_USER_DATA = "user_data";

    private DatabaseReference dbRef;

    /**
     * Private constructor
     */
    private FirebaseDatabaseHelper() {
        // Reference to the database root; the user path is built from it on each call.
        dbRef = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Factory method
     *
     * @return new instance
     */
    public static FirebaseDatabaseHelper createInstance() {
        return new FirebaseDatabaseHelper();
    }

    public void getUserData(Callback<UserData> callback, Callback<ApiError> onError) {
        FirebaseAuthHelper firebaseAuthHelper = Application.getComponent().getFirebaseAuthHelper();
        if (firebaseAuthHelper.getUser() == null) {
            onError.onResult(new ApiError("firebase user == null"));
        } else {
            String userId = firebaseAuthHelper.getUser().getId();
            // A one-time read; a missing record reaches callback as null rather than as an error.
            dbRef.child(NODE_USER_DATA).child(userId).addListenerForSingleValueEvent(new ValueEventListenerWrapper<>(UserData.class, callback, onError));
        }
    }

    public void setUserData(UserData userData, Callback<Void> callback, Callback<ApiError> onError) {
        FirebaseAuthHelper firebaseAuthHelper = Application.getComponent().getFirebaseAuthHelper();
        if (firebaseAuthHelper.getUser() == null) {
            onError.onResult(new ApiError("firebase user == null"));
        } else {
            String userId = firebaseAuthHelper.getUser().getId();
            dbRef.child(NODE_USER_DATA).child(userId).setValue(userData, (databaseError, databaseReference) -> {
                // Any database error or absent reference counts as a failure, and a missing
                // message becomes an empty string. On success null is passed to the Void callback.
                if (databaseError != null || databaseReference == null) {
                    onError.onResult(new ApiError(databaseError != null ? databaseError.getMessage() : ""));
                } else {
                    callback.onResult(null);
                }
            });
        }
    }

}
