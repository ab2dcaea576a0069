/*
 * Tests for the developer settings screen, which the "dev mode on" command opens. One test unticks
 * its filtering checkbox and checks that the main map comes back with more markers. The other runs
 * export, import and reload from its buttons and then leaves dev mode. Screens are read through
 * AppDriver.screen, and commands are typed through CommandsProcessorTest.command.
 */
package com.zalralix.belglobus.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.KeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalralix.belglobus.AppDriver.screen;
import static com.zalralix.belglobus.fragments.PlaceDetailsFragmentTest.tap;
import static com.zalralix.belglobus.utils.CommandsProcessorTest.command;
import static com.zalralix.belglobus.utils.CommandsProcessorTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddSettingsFragmentTest {

    private final KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();

    @Test
    public void devModeOnOpensTheSettingsWhoseCheckboxRebuildsTheMapUnfiltered() {
        MainActivity activity = AppDriver.startApp();
        // Marker count with filtering on, the baseline the unfiltered map must exceed.
        int filteredMarkers = AppDriver.map(activity).getMarkers().size();

        command(activity, "dev mode on");
        assertTrue(keyValueStorage.getBoolean(Constants.DEV_MODE, false));
        assertEquals("dev mode is on", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof AddSettingsFragment);

        // Unticking writes IS_FILTERING_ENABLED false and returns to the map with an empty back
        // stack.
        tap(screen(activity).getView(), R.id.filteringCheckbox);
        assertFalse(keyValueStorage.getBoolean("IS_FILTERING_ENABLED", true));
        // Waits until the map is rebuilt and shows more markers than the filtered baseline.
        AppDriver.idleUntil(() -> screen(activity) instanceof MainScreenFragment && AppDriver.map(activity) != null
                && AppDriver.map(activity).getMarkers().size() > filteredMarkers);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Unfiltered, the rating-3 and rating-4 places show at the start zoom too.
        assertEquals(6, AppDriver.map(activity).getMarkers().size());
    }

    @Test
    public void itsButtonsRunTheCommandsAndDisableDevModeLeavesIt() {
        MainActivity activity = AppDriver.startApp();
        // Both storage permissions are granted before the export and import buttons run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        command(activity, "dev mode on");
        AppDriver.idle();

        tap(screen(activity).getView(), R.id.exportButton);
        waitForToast("Export successful");
        tap(screen(activity).getView(), R.id.importButton);
        waitForToast("Import successful");

        tap(screen(activity).getView(), R.id.reloadPointsButton);
        // Reload shows a ProgressDialog; the test waits until it is dismissed before going on.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppDriver.idleUntil(() -> !progress.isShowing());

        // Disabling clears the DEV_MODE flag and lands on the search screen.
        tap(screen(activity).getView(), R.id.disableDevModeButton);
        assertFalse(keyValueStorage.getBoolean(Constants.DEV_MODE, true));
        assertTrue(screen(activity) instanceof SearchFragment);
    }
}
