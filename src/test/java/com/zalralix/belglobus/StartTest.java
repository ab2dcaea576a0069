/*
 * Covers how MainActivity starts. For location permission, a denial shows an explanation, OK asks
 * again, Cancel finishes the activity, an empty answer counts as denied, and a grant brings up
 * MainScreenFragment with map markers. The first start imports places from the _all.places asset
 * into the SQLite database behind a progress dialog, and a database from an older version is
 * upgraded. The last test checks the rule that decides whether an import is due. Permission
 * answers go through AppDriver.answerPermissions, and the database file is opened directly to
 * check results.
 */
package com.zalralix.belglobus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Two entries, one for each of the two permissions the activity requests.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /** Denied, the explanation; OK asks again; granted, the app starts and shows the map. */
    @Test
    public void locationDeniedThenGrantedStartsApp() {
        // Permissions are not granted first, so setup leads the activity to request them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must hold two permissions, with fine location second.
        assertTrue(request.requestedPermissions.length == 2
                && request.requestedPermissions[1].equals(Manifest.permission.ACCESS_FINE_LOCATION));
        AppDriver.answerPermissions(activity, request.requestCode, request.requestedPermissions, DENIED);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.locationPermissionExplanation), shadowOf(explanation).getMessage().toString());
        // While permission is denied, no screen fragment is placed in the container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        // OK on the explanation asks again, and the assert below requires a request code different
        // from the first one.
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertTrue(again.requestCode != request.requestCode);
        // The grant makes later permission checks pass, while answering GRANTED only drives the
        // result callback, so both are needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.answerPermissions(activity, again.requestCode, again.requestedPermissions, GRANTED);
        // Waits, up to the 30 s limit in AppDriver, until the map shows markers.
        AppDriver.idleUntil(() -> AppDriver.map(activity) != null && !AppDriver.map(activity).getMarkers().isEmpty());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainScreenFragment);
    }

    /** An interrupted request, which brings empty arrays, counts as denied. */
    @Test
    public void interruptedLocationRequestCountsAsDenied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Empty name and result arrays, as an interrupted request delivers.
        AppDriver.answerPermissions(activity, request.requestCode, new String[0], new int[0]);
        assertEquals(activity.getString(R.string.locationPermissionExplanation),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Cancel on the explanation closes the app. */
    @Test
    public void locationDeniedCancelCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        AppDriver.answerPermissions(activity, request.requestCode, request.requestedPermissions, DENIED);
        // The negative button on the explanation is Cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(activity.isFinishing());
    }

    /** The first start imports the sample behind the progress dialog; the second does not. */
    @Test
    public void firstStartImportsPlacesOnce() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
        MainActivity first = AppDriver.startApp();
        // Exactly one ProgressDialog was shown during the first start, and it is closed by the
        // time the map has markers.
        assertEquals(1, progressDialogs());
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get().isShowing());
        // Opens the app's database file read-only. The 6 places, 14 showplaces and rating 3 for
        // "golshany" come from the imported asset.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(6, count(db, "SELECT COUNT(*) FROM placesV2"));
            assertEquals(14, count(db, "SELECT COUNT(*) FROM showplacesV2"));
            assertEquals(3, count(db, "SELECT rating FROM placesV2 WHERE id = ?", "golshany"));
        }
        // Import records: the stored size equals the asset's size, the base version is 2, the
        // loaded flag is set, and the current database is data.db.
        assertEquals(Utils.getAssetsFileSize(context, "_all.places"), storage.getInt("loaded_places_file_size", -1));
        assertEquals(2, storage.getInt("placesBaseVersion", 0));
        assertTrue(storage.getBoolean("is_places_loaded", false));
        assertEquals("data.db", storage.getString("current_database", null));

        // A second start in the same test leaves the ProgressDialog count at 1, so no second
        // import ran.
        first.finish();
        AppDriver.startApp();
        assertEquals(1, progressDialogs());
    }

    /** On an older install, a database from before version 10 is upgraded, and the places imported into it. */
    @Test
    public void olderDatabaseIsUpgradedAtStart() {
        // Creates a database file at version 5 before start, so the app finds an older database
        // and must upgrade it.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("data.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.setVersion(5);
        }
        AppDriver.startApp();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // After the upgrade to version 12 and the import, exactly one showplace has is_lost
            // set.
            assertEquals(12, db.getVersion());
            assertEquals(6, count(db, "SELECT COUNT(*) FROM placesV2"));
            assertEquals(1, count(db, "SELECT COUNT(*) FROM showplacesV2 WHERE is_lost = 1"));
        }
    }

    /** An import is due with no stored size, another asset size, or another base version. */
    @Test
    public void importNeededRule() {
        // Traces the rule: fresh storage has no stored size, so an import is due. Storing the
        // asset size and version 2 makes it not due. Version 1 makes it due again, and so does
        // version 2 with the size plus 1.
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        int size = Utils.getAssetsFileSize(context, "_all.places");
        assertTrue(dataSource.isNeedToLoadPlaces(context));
        storage.setInt("loaded_places_file_size", size);
        storage.setInt("placesBaseVersion", 2);
        assertFalse(dataSource.isNeedToLoadPlaces(context));
        storage.setInt("placesBaseVersion", 1);
        assertTrue(dataSource.isNeedToLoadPlaces(context));
        storage.setInt("placesBaseVersion", 2);
        storage.setInt("loaded_places_file_size", size + 1);
        assertTrue(dataSource.isNeedToLoadPlaces(context));
    }

    /**
     * Counts every ProgressDialog shown so far in this test, whether or not it is still showing.
     */
    private static long progressDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /**
     * Expects at least one row and reads its first column as an int, which fits both COUNT(*) and
     * a single rating; args fill the ? placeholders.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
