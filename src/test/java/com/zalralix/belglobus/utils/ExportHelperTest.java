/*
 * Robolectric tests that drive the app's export and import commands through the main activity,
 * then check the backup file in the public Downloads directory, the toasts and dialogs shown, and
 * the data left behind. Two tests grant both storage permissions before sending a command. The
 * third sends a command without them, so the app first requests them with request code 1 and runs
 * the import once they are granted. The backupFile and backup helpers locate and read the one
 * backup file, so each test writes the contents its own assertions depend on.
 */
package com.zalralix.belglobus.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;
import com.zalralix.belglobus.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static com.zalralix.belglobus.fragments.SearchFragmentTest.list;
import static com.zalralix.belglobus.fragments.SearchFragmentTest.rows;
import static com.zalralix.belglobus.AppDriver.screen;
import static com.zalralix.belglobus.firebase.SyncTest.cloud;
import static com.zalralix.belglobus.fragments.ProfileFragmentTest.openProfile;
import static com.zalralix.belglobus.fragments.ProfileFragmentTest.signIn;
import static com.zalralix.belglobus.fragments.ProfileFragmentTest.uid;
import static com.zalralix.belglobus.utils.CommandsProcessorTest.command;
import static com.zalralix.belglobus.utils.CommandsProcessorTest.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportHelperTest {

    /**
     * Both storage permissions, in the order the third test expects them to be requested;
     * assertArrayEquals compares order, so reordering the array breaks that assertion.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Location that export writes and import reads: a file named globus_backup in the public
     * Downloads directory; its path also appears in the expected toast and dialog texts.
     */
    private static File backupFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "globus_backup");
    }

    /**
     * Reads the whole backup as UTF-8 text; IOException is rethrown unchecked so this can be
     * called inside lambda conditions without a throws clause, and a missing file fails the test
     * with UncheckedIOException.
     */
    private static String backup() {
        try {
            return new String(Files.readAllBytes(backupFile().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Clicks a tab button, idles, then waits until the new screen's list adapter has at least one
     * item before reading its rows, so rows are not read from a list that has not been filled yet.
     */
    private static List<String> openTab(MainActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        AppDriver.idle();
        Fragment screen = screen(activity);
        AppDriver.idleUntil(() -> list(screen).getAdapter().getItemCount() > 0);
        return rows(screen);
    }

    /**
     * The first export shows a success toast naming the path; the second, with the file present,
     * asks for confirmation and leaves the file unchanged until the positive button is clicked.
     */
    @Test
    public void exportWritesTheBackupAndAsksBeforeOverwriting() throws Exception {
        MainActivity activity = AppDriver.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        // A known bookmark gives the backup JSON an entry to look for.
        dataSource.setBookmark("mir-castle", true);

        command(activity, "export");
        waitForToast("Export successful " + backupFile().getPath());
        // Checks the raw JSON: bookmarks are written as an array of objects with an id field, the
        // same shape the import test writes by hand.
        assertTrue(backup().contains("\"bookmarks\":[{\"id\":\"mir-castle\""));

        // A visited mark added after the first export makes the second export differ from the file
        // on disk, so the assertion before the click shows nothing was overwritten yet.
        dataSource.setVisited("brest-fortress", true);
        command(activity, "export");
        // Waits for the latest alert dialog's message to start with "File", that is, for the
        // overwrite question.
        AppDriver.idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("File"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File for export exists, \n\"" + backupFile().getPath() + "\"\ndo you want to overwrite it?",
                shadowOf(dialog).getMessage().toString());
        assertFalse(backup().contains("brest-fortress"));
        // Only the positive button lets the rewrite happen, and it may finish later, hence the
        // wait for the new visited id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> backup().contains("brest-fortress"));
    }

    /** Import while signed in: the imported marks stay, joined to the cloud copy, and are pushed. */
    @Test
    public void importWhileSignedInKeepsTheImportedPlacesAndPushesThem() throws Exception {
        MainActivity activity = AppDriver.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("user_data/" + uid("a@b.c"));
        UserData cloudData = new UserData();
        cloudData.getBookmarks().addAll(Arrays.asList("mir-castle", "mir"));
        // The null completion listener means this write is not awaited here.
        node.setValue(cloudData, null);
        openProfile(activity);
        signIn(activity);
        // Creates the Downloads directory if it is absent, since Files.write throws
        // NoSuchFileException when the parent directory is missing.
        backupFile().getParentFile().mkdirs();
        // The backup holds one known sight bookmark (nesvizh-palace), one unknown id (nowhere),
        // one visited sight (brest-fortress) and an empty hidden list.
        Files.write(backupFile().toPath(), ("{\"bookmarks\":[{\"id\":\"nesvizh-palace\"},{\"id\":\"nowhere\"}],"
                + "\"visited\":[{\"id\":\"brest-fortress\"}],\"hidden\":[]}").getBytes(StandardCharsets.UTF_8));

        command(activity, "import");
        waitForToast("Import successful " + backupFile().getPath());
        // Straight back to the map, which runs the data source's init again.
        while (!(screen(activity) instanceof MainScreenFragment)) {
            // Back is pressed and the looper idled until the map screen is on top, however many
            // screens the import left open.
            activity.onBackPressed();
            AppDriver.idle();
        }
        KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
        // The test treats the syncTask key being cleared, together with visited entries appearing
        // in the cloud copy, as the push having finished.
        AppDriver.idleUntil(() -> keyValueStorage.getString("syncTask", null) == null && !cloud(node).getVisited().isEmpty());
        // Worked union: the cloud's mir-castle and mir, plus the imported nesvizh-palace and its
        // place nesvizh; the unknown id nowhere is absent. Sets are compared because order is not
        // asserted.
        assertEquals(new HashSet<>(Arrays.asList("mir-castle", "mir", "nesvizh-palace", "nesvizh")), new HashSet<>(cloud(node).getBookmarks()));
        assertEquals(new HashSet<>(Arrays.asList("brest-fortress", "brest")), new HashSet<>(cloud(node).getVisited()));
        // Each row is split at " | " and only the first part, the title, is compared, so both
        // places and sights appear by their titles.
        assertEquals(new HashSet<>(Arrays.asList("Мир", "Мирский замок", "Несвиж", "Дворцово-парковый ансамбль Радзивиллов")),
                openTab(activity, R.id.bookmarksButton).stream().map(row -> row.split(" \\| ")[0]).collect(Collectors.toSet()));
        assertEquals("Брест", openTab(activity, R.id.visitedButton).get(0).split(" \\| ")[0]);
    }

    /**
     * With no storage permission, import requests both permissions with request code 1; granting
     * them runs the import, which fails because this test has written no backup file yet.
     */
    @Test
    public void withoutStorageItAsksFirstAndAMissingFileFails() throws IOException {
        MainActivity activity = AppDriver.startApp();
        command(activity, "import");
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Answering request code 1 with both permissions granted resumes the pending import.
        AppDriver.answerPermissions(activity, 1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForToast("Import unsuccessful " + backupFile().getPath());

        // An empty or malformed file fails the same way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        backupFile().getParentFile().mkdirs();
        // Two bad contents, an empty file and JSON cut off after the bookmarks key, must each give
        // the same unsuccessful toast.
        for (String content : new String[]{"", "{\"bookmarks\":"}) {
            Files.write(backupFile().toPath(), content.getBytes(StandardCharsets.UTF_8));
            // The toast count taken before the command lets the wait detect a new toast instead of
            // matching the one left by the previous round.
            int toasts = ShadowToast.shownToastCount();
            command(activity, "import");
            AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Import unsuccessful " + backupFile().getPath(), ShadowToast.getTextOfLatestToast());
        }
    }
}
