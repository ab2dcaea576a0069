/*
 * Tests text commands typed into the Search tab's field: reload points, save db, dev mode off and
 * include religion. The command helper opens Search, types the text, sends Done and checks that
 * the field is cleared; waitForToast idles until a toast starting with a given prefix appears. The
 * save-db test installs ShadowDataDirectory, pointing it at a temporary root whose data/<package>
 * links to the app's data directory, then compares the copied file's length with the database's.
 * The command and waitForToast helpers are public static.
 */
package com.zalralix.belglobus.utils;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.zalralix.belglobus.AppDriver.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommandsProcessorTest {

    /** Opens the Search tab, types the command and presses Done: the field is cleared. */
    public static void command(MainActivity activity, String command) {
        activity.findViewById(R.id.searchButton).performClick();
        AppDriver.idle();
        EditText field = screen(activity).getView().findViewById(R.id.searchField);
        field.setText(command);
        // Sending Done submits the command. The cleared field checked next shows the text was
        // taken.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", field.getText().toString());
        AppDriver.idle();
    }

    public static void waitForToast(String start) {
        // The null check comes first because no toast may have been shown yet.
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    /**
     * Host adaptation: Robolectric keeps the app's files outside Environment.getDataDirectory()
     * ("/data" as on a phone), so the data directory is given as one whose data/<package> is the
     * app's own directory, the layout a phone has.
     */
    @Implements(Environment.class)
    public static class ShadowDataDirectory extends ShadowEnvironment {
        static File dataDirectory;

        @Implementation
        protected static File getDataDirectory() {
            return dataDirectory;
        }
    }

    @Test
    public void reloadPointsReimportsThePlaces() {
        MainActivity activity = AppDriver.startApp();
        DatabaseHelper databaseHelper = Application.getComponent().getDatabaseHelper();
        // The app's data.db is opened directly so a row can be removed without going through
        // DatabaseHelper.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("data.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.delete("placesV2", "id = ?", new String[]{"brest"});
        db.close();
        assertNull(databaseHelper.getPlace("brest"));

        command(activity, "reload points");
        // The re-import runs in the background, so the test waits until the deleted place can be
        // read again.
        AppDriver.idleUntil(() -> databaseHelper.getPlace("brest") != null);
        assertEquals("Брест", databaseHelper.getPlace("brest").getTitle());
    }

    @Test
    @Config(shadows = ShadowDataDirectory.class)
    public void saveDbCopiesThePlacesDatabaseAskingForStorageFirst() throws Exception {
        MainActivity activity = AppDriver.startApp();
        File root = Files.createTempDirectory("data").toFile();
        new File(root, "data").mkdir();
        // Creating the link needs a host file system that supports symbolic links.
        Files.createSymbolicLink(new File(root, "data/" + activity.getPackageName()).toPath(),
                new File(activity.getApplicationInfo().dataDir).toPath());
        ShadowDataDirectory.dataDirectory = root;
        // The copy is expected in the external storage root, named globus_data.db.
        File copy = new File(Environment.getExternalStorageDirectory(), "globus_data.db");

        // Without the storage permission it is asked for (what follows is up to the host).
        command(activity, "save db");
        // Without the permission, the first attempt only requests WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A missing file has length 0, so deleting any earlier copy means the length check passes
        // only if this run wrote a new copy.
        copy.delete();
        command(activity, "save db");
        assertEquals(activity.getDatabasePath("data.db").length(), copy.length());
    }

    @Test
    public void devModeOffAndIncludeReligion() {
        MainActivity activity = AppDriver.startApp();
        KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
        // The flag is set to true first, and the read below defaults to true, so false can only
        // come from the command.
        keyValueStorage.setBoolean(Constants.DEV_MODE, true);
        command(activity, "dev mode off");
        assertFalse(keyValueStorage.getBoolean(Constants.DEV_MODE, true));
        assertEquals("dev mode is off", ShadowToast.getTextOfLatestToast());

        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        // The flag is cleared first, so true afterwards shows the command set it.
        dataSource.setNeedReInit(false);
        command(activity, "include religion");
        assertTrue(dataSource.isNeedReInit());
        assertEquals("Переключились успешно", ShadowToast.getTextOfLatestToast());
    }
}
