// Stand-in for the OsmAnd API client (not served): adds a map marker in the OsmAnd app.
package net.osmand.osmandapidemo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class OsmAndHelper {
    private static final String[] PACKAGES = {"net.osmand.plus", "net.osmand"};

    private final Activity activity;
    private final int requestCode;
    private final OnOsmandMissingListener listener;

    public interface OnOsmandMissingListener {
        void osmandMissing();
    }

    public OsmAndHelper(Activity activity, int requestCode, OnOsmandMissingListener listener) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    /** Starts OsmAnd for a result, or calls the listener when no OsmAnd is installed. */
    public void addMapMarker(double lat, double lon, String name) {
        String installed = null;
        for (String packageName : PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
                installed = packageName;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        if (installed == null) {
            listener.osmandMissing();
            return;
        }
        Uri uri = Uri.parse("osmand.api://add_map_marker?lat=" + lat + "&lon=" + lon + "&name=" + Uri.encode(name));
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri).setPackage(installed), requestCode);
    }
}
