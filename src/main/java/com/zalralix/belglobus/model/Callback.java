/*
 * A single-method callback that hands one result of type R to its caller.
 */
package com.zalralix.belglobus.model;

public interface Callback<R> {
    void onResult(R result);
}
