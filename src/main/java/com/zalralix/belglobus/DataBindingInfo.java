/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.zalralix.belglobus;

public class DataBindingInfo {

    public DataBindingInfo() {

    }
}
