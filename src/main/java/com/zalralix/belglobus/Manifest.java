/*
 * Exposes the package-qualified permission string MAPS_RECEIVE as a constant.
 */
package com.zalralix.belglobus;

public final class Manifest
{
    public static final class permission
    {
        public static final String MAPS_RECEIVE = "com.zalralix.belglobus.permission.MAPS_RECEIVE";
    }
}
