/*
 * Asks for runtime permissions and reports GRANTED, NOT_GRANTED or SHOW_EXPLANATION through a
 * Callback. Each request stores its callback in a SparseArray under its request code. The activity
 * must forward onRequestPermissionsResult here so the matching callback can be found, removed and
 * called. getPermissions answers at once when everything is already granted or an explanation is
 * due, and otherwise starts a request.
 */
package com.zalralix.belglobus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public interface Callback {
        void onResult(Result result);
    }

    public enum Result {
        GRANTED, NOT_GRANTED, SHOW_EXPLANATION
    }

    /**
     * Last request code handed out; it is raised before each automatic request, so the first one
     * uses 101.
     */
    private int requestCode = 100;
    /**
     * Pending callbacks by request code; an entry lives from its request until its result arrives.
     */
    private SparseArray<Callback> callbacks;

    private PermissionHelper() {
        callbacks = new SparseArray<>();
    }

    public static PermissionHelper createInstance() {
        return new PermissionHelper();
    }

    public void checkLocationPermission(Activity activity, Callback callback) {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        getPermissions(activity, permissions, callback);
    }

    public void getPermissions(Activity activity, String[] permissions, Callback callback) {

        if (isPermissionGranted(activity, permissions)) {
            callback.onResult(Result.GRANTED);
            return;
        }

        if (shouldShowRequestPermissionRationale(activity, permissions)) {
            callback.onResult(Result.SHOW_EXPLANATION);
            return;
        }

        requestPermissions(activity, permissions, callback);
    }

    /**
     * Below Android M permissions are granted at install, so this returns true without checking;
     * otherwise it stops at the first permission not granted.
     */
    private boolean isPermissionGranted(Activity activity, String[] permissions) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                isGranted = ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED;

                if (!isGranted) break;
            }
        }
        return isGranted;
    }

    private boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        boolean canExplain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                canExplain = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (canExplain) break;
            }
        }
        return canExplain;
    }

    public void requestPermissions(Activity activity, String[] permissions, Callback callback) {
        requestCode++;
        requestPermissions(activity, permissions, requestCode, callback);
    }

    /**
     * Putting a callback under a code that is still pending replaces the earlier one, which then
     * never gets a result.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Must be forwarded from the Activity. Unknown codes are ignored, and any denied permission
     * makes the result NOT_GRANTED, as does an interrupted request, which brings empty arrays.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so a repeated result for the same code is ignored.
            callbacks.remove(requestCode);
            Result result = grantResults.length == 0 ? Result.NOT_GRANTED : Result.GRANTED;
            // Example: permissions [coarse, fine] with grants [GRANTED, DENIED] give NOT_GRANTED;
            // both GRANTED give GRANTED.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = Result.NOT_GRANTED;
                }
            }
            callback.onResult(result);
        }
    }
}
