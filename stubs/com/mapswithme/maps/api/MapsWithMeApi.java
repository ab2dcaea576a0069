// Stand-in for the MAPS.ME client library (not served): shows a point in the MAPS.ME app.
package com.mapswithme.maps.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class MapsWithMeApi {
    private static final String PACKAGE = "com.mapswithme.maps.pro";

    public static boolean isMapsWithMeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The caller checks isMapsWithMeInstalled first. */
    public static void showPointOnMap(Activity caller, double lat, double lon, String name) {
        Uri uri = Uri.parse("mapswithme://map?v=1&ll=" + lat + "," + lon + "&n=" + Uri.encode(name));
        caller.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(PACKAGE));
    }
}
