/*
 * Declares what a host activity offers to helpers such as CommandsProcessor: its data and listener
 * containers, permission checks and requests with callbacks, activity starts with result
 * listeners, and fragment back-stack navigation.
 */
package com.zalralix.belglobus.utils;

import android.app.Activity;
import android.content.Intent;

import com.zalralix.belglobus.fragments.BaseFragment;
import com.zalralix.belglobus.model.DataContainer;

public interface ActivityTemplate {
    DataContainer getDataContainer();

    ActivityListeners.Container getListenersContainer();

    Activity getActivity();

    void requestPermission(String permission, int permissionRequestCode, PermissionHelper.Callback callback);

    void startActivityForResult(Intent intent, int requestCode, ActivityListeners.ActivityResultListener listener);

    boolean isPermissionGranted(String permission);

    void popBackStack();

    int getBackStackEntryCount();

    void showFragment(BaseFragment fragment, boolean addToBackStack);

    void onBackPressed();
}
