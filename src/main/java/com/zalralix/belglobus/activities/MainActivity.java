/*
 * Hosts the app's main screen and serves fragments as their host activity. On creation it asks the
 * permission helper for location access, and only a granted result initializes the location helper
 * and calls start(). start() reloads places through CommandsProcessor when the data source says
 * so, then shows the main screen fragment. Location updates run from onResume to onPause. Activity
 * results and permission results are forwarded to the listeners container (and the permission
 * helper), which is how fragments registered through this activity get their callbacks.
 */
package com.zalralix.belglobus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.ActivityMainBinding;
import com.zalralix.belglobus.fragments.BaseFragment;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;
import com.zalralix.belglobus.geo.LocationHelper;
import com.zalralix.belglobus.model.DataContainer;
import com.zalralix.belglobus.utils.ActivityListeners;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.CommandsProcessor;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.PermissionHelper;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;

public class MainActivity extends AppCompatActivity implements ActivityListeners, ActivityTemplate {
    /**
     * Filled by setContentView in onCreate with the binding for activity_main.
     */
    private ActivityMainBinding binding;

    /**
     * Collects listeners added through startActivityForResult(intent, code, listener) and receives
     * every forwarded activity result and permission result.
     */
    private ActivityListeners.Container listenersContainer = new ActivityListeners.Container();

    /**
     * One instance per activity, handed to callers through getDataContainer.
     */
    private final DataContainer dataContainer = new DataContainer();

    /**
     * These four fields are read from Application.getComponent() when the activity object is
     * constructed, so the component must already exist before the activity is instantiated.
     */
    private KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();

    private LocationHelper locationHelper = Application.getComponent().getLocationManager();

    private PlacesDataSource dataSource = Application.getComponent().getDataSource();

    private PermissionHelper permissionHelper = Application.getComponent().getPermissionHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Nothing else is shown until the permission flow below reaches start().
        getLocationPermission();
    }

    private void getLocationPermission() {
        permissionHelper.checkLocationPermission(this, result -> {
            if (result == PermissionHelper.Result.GRANTED) {
                // The location helper is initialized before start(), so it is set up by the time
                // the main screen is requested.
                locationHelper.init();
                start();
            } else {
                // Any result other than GRANTED shows an explanation; OK runs the whole permission
                // check again (as many times as the user taps it), while Cancel finishes the
                // activity.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.locationPermissionExplanation)
                        .setPositiveButton(R.string.ok_button_caption, (dialog, which) -> {
                            dialog.dismiss();
                            getLocationPermission();
                        })
                        .setNegativeButton(R.string.cancel_button_caption, (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }).create().show();
            }
        });
    }

    public void start() {
        if (dataSource.isNeedToLoadPlaces(this)) {
            // showMainFragment is passed as the completion callback, so the main screen appears
            // only after the reload reports back.
            new CommandsProcessor(this).reloadPoints(this::showMainFragment);
        } else {
            showMainFragment();
        }
    }

    private void showMainFragment() {
        // The filtering flag defaults to true when nothing is stored. The fragment is not put on
        // the back stack, so it is the root and a back press there reaches the default behaviour.
        showFragment(MainScreenFragment.newInstance(keyValueStorage.getBoolean(Constants.IS_FILTERING_ENABLED, true)), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeUpdates in onPause, so updates are only requested while the activity
        // is in the foreground.
        locationHelper.requestLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationHelper.removeUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed again on destroy as well as in onPause.
        locationHelper.removeUpdates();
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back hides the keyboard and pops one entry; otherwise
        // the default handling runs.
        if (getBackStackEntryCount() > 0) {
            Utils.hideKeyboard(this);
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Container getListenersContainer() {
        return listenersContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so fragments' own handling by the framework happens first.
        listenersContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        if (!isFinishing()) {
            // The transaction is posted to a Handler on the calling thread's looper and runs after
            // the current message. isFinishing is checked only when posting, not when the
            // transaction runs.
            new Handler().post(() -> {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The class name serves as both the fragment tag and the back-stack entry name.
                transaction.replace(R.id.container, fragment, fragment.getClass().getName());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().getName());
                }
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, but such a transaction can be lost on restore.
                transaction.commitAllowingStateLoss();
            });
        }
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public int getBackStackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public boolean isPermissionGranted(String permission) {
        // Below API 23 permissions are granted at install, so the method returns true. On newer
        // versions a missing permission starts a request with code 1 and returns false at once;
        // the answer arrives later through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // permission is not granted
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestPermission(String permission, int requestCode, PermissionHelper.Callback callback) {
        permissionHelper.requestPermissions(this, new String[]{permission}, requestCode, callback);
    }

    @Override
    public DataContainer getDataContainer() {
        return dataContainer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Order is super, then the permission helper, then the registered listeners, so every
        // party sees each result.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        listenersContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        // The listener is registered before the activity starts, so it is in the container when
        // onActivityResult forwards the result.
        listenersContainer.addActivityListener(listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
