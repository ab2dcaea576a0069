package com.zalralix.belglobus.model;

/**
 * An error reported through a Callback, e.g. a failed sign-in or database request.
 */
public class ApiError {
    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    public ApiError(Exception exception) {
        this(exception.toString());
    }

    @Override
    public String toString() {
        return message;
    }
}
