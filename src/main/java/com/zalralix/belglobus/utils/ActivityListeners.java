/*
 * Dispatches activity-result and permission-result callbacks to any number of registered
 * listeners. Container implements both listener interfaces itself, so a host can forward each
 * platform callback to one Container. The Container then calls every listener registered for that
 * kind of result, in registration order. Each list is guarded by its own monitor, and that lock
 * stays held while the listeners run.
 */
package com.zalralix.belglobus.utils;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface ActivityListeners {
    interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    interface RequestPermissionListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * The same listener added twice sits in the list twice and is called twice per result; each
     * remove call drops only one occurrence.
     */
    class Container implements RequestPermissionListener, ActivityResultListener {
        private final List<RequestPermissionListener> permissionListeners = new ArrayList<>();
        private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();

        public void addActivityListener(ActivityResultListener activityResultListener) {
            synchronized (activityResultListeners) {
                activityResultListeners.add(activityResultListener);
            }
        }

        public void removeActivityListener(ActivityResultListener activityResultListener) {
            synchronized (activityResultListeners) {
                activityResultListeners.remove(activityResultListener);
            }
        }

        public void addPermissionListener(RequestPermissionListener requestPermissionListener) {
            synchronized (permissionListeners) {
                permissionListeners.add(requestPermissionListener);
            }
        }

        public void removePermissionListener(RequestPermissionListener requestPermissionListener) {
            synchronized (permissionListeners) {
                permissionListeners.remove(requestPermissionListener);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Listeners run over a copy of the list, so a callback may remove itself.
            synchronized (permissionListeners) {
                // Java monitors are reentrant, so a listener that removes itself on this thread
                // does not deadlock; another thread that adds or removes a listener waits until
                // the whole dispatch finishes.
                for (RequestPermissionListener listener : new ArrayList<>(permissionListeners)) {
                    listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Listeners run over a copy of the list, so a callback may remove itself.
            synchronized (activityResultListeners) {
                for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
                    listener.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }
}
