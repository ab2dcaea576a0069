// Stand-in for Firebase Realtime Database (not served): unchecked conversion error.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
