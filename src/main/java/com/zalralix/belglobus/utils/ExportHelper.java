/*
 * Writes the user's bookmarked and visited places to a JSON backup file in the public Downloads
 * directory, and reads them back. Both exportPersonalData and importPersonalData first make sure
 * read and write storage permissions are held, asking for them through the activity's permission
 * listeners when needed. The file work then runs in an AsyncTask, whose result and file path reach
 * the caller's Callback on the main thread. Export and import share one fixed file name, so an
 * import reads exactly the file the last export wrote. Data comes from PlacesDataSource, and on
 * import each entry is matched against DatabaseHelper records.
 */
package com.zalralix.belglobus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.model.Backup;
import com.zalralix.belglobus.model.Showplace;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ExportHelper {

    private static final String BACKUP_FILE_NAME = "globus_backup";
    /**
     * Request code sent with the storage permission request; the listener registered in
     * requestFilePermission does not check it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Collaborators are fetched from the application component when the helper is constructed, so
     * the component must be ready by then.
     */
    private DatabaseHelper databaseHelper = Application.getComponent().getDatabaseHelper();
    private Logger logger = Application.getComponent().getLogger();
    private PlacesDataSource dataSource = Application.getComponent().getDataSource();

    /**
     * Outcome given to Callback; ASK_OVERWRITE comes only from export, when a backup already
     * exists and overwriting was not approved.
     */
    public enum State {
        SUCCESS,
        FAILED,
        ASK_OVERWRITE,
    }

    private ActivityTemplate activityTemplate;

    public ExportHelper(ActivityTemplate activityTemplate) {
        this.activityTemplate = activityTemplate;
    }

    /**
     * Receives the outcome and the backup file's path; the path is set before any I/O, so failures
     * carry it too.
     */
    public interface Callback {
        void onExecute(State result, String path);
    }

    /**
     * Exports at once when permissions are held; otherwise the export waits until the permission
     * dialog returns. A caller that got ASK_OVERWRITE can call again with isOverWriteApproved true
     * to replace the file.
     */
    public void exportPersonalData(boolean isOverWriteApproved, Callback callback) {
        if (isFilePermissionGranted(activityTemplate.getActivity())) {
            doExport(callback, isOverWriteApproved);
            return;
        }
        // The deferred export runs whatever the user answered, because the listener ignores the
        // grant results.
        requestFilePermission(activityTemplate, () -> doExport(callback, isOverWriteApproved));
    }

    private void doExport(Callback callback, boolean isOverWriteApproved) {
        new AsyncTask<Void, Void, State>() {

            // Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
            // so the path is assigned before the callback uses it.
            private File fileToOverwrite;

            @Override
            protected State doInBackground(Void... params) {
                State state = State.FAILED;

                File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                fileToOverwrite = getNewBackupFile(destDir);
                // Returns before the stream is opened, because FileOutputStream would truncate the
                // existing backup even if nothing were written.
                if (isFileExist(fileToOverwrite) && !isOverWriteApproved) {
                    return State.ASK_OVERWRITE;
                }

                try (FileOutputStream os = new FileOutputStream(fileToOverwrite)) {
                    // Snapshot of the current bookmarks and visited places, serialized as UTF-8
                    // JSON in a single write.
                    Backup backup = new Backup();
                    backup.addBookmarks(dataSource.getBookmarks());
                    backup.addVisited(dataSource.getVisited());

                    os.write(new Gson().toJson(backup).getBytes(StandardCharsets.UTF_8));

                    os.close();

                    // Reached only when the whole JSON was written and the stream closed without
                    // an IOException; any failure leaves FAILED.
                    state = State.SUCCESS;
                } catch (IOException e) {
                    logger.e(e);
                }

                return state;
            }

            @Override
            protected void onPostExecute(State result) {
                super.onPostExecute(result);
                // A null callback just discards the result.
                if (callback != null) {
                    callback.onExecute(result, fileToOverwrite.getPath());
                }
            }
        }.execute();
    }

    /**
     * Treats a file as present when File.exists reports it; otherwise it tries to open it and
     * counts it only if it has readable bytes. A failure to open, the usual case for a missing
     * file, is logged and yields false.
     */
    private boolean isFileExist(File f) {
        if (f.exists()) {
            return true;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            return fis.available() > 0;
        } catch (IOException e) {
            logger.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.e(e);
                }
            }
        }
        return false;
    }

    /**
     * Resolves to the same name as getCurrentBackupFile in the given directory, which ties import
     * to the last export.
     */
    private File getNewBackupFile(File destDir) {
        return new File(destDir, BACKUP_FILE_NAME);
    }

    /**
     * Same path as getNewBackupFile.
     */
    private File getCurrentBackupFile(File destDir) {
        return new File(destDir, BACKUP_FILE_NAME);
    }

    /**
     * Mirrors exportPersonalData: runs at once when permissions are held, otherwise after the
     * permission dialog closes, whatever its answer.
     */
    public void importPersonalData(Callback callback) {
        if (isFilePermissionGranted(activityTemplate.getActivity())) {
            doImport(callback);
            return;
        }
        requestFilePermission(activityTemplate, () -> doImport(callback));
    }

    private void doImport(Callback callback) {
        new AsyncTask<Void, Void, State>() {

            private File backupFile;

            @Override
            protected State doInBackground(Void... params) {
                File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                backupFile = getCurrentBackupFile(destDir);
                State state = State.FAILED;
                try (FileInputStream fis = new FileInputStream(backupFile)) {
                    // Sizes the buffer from available(), which for a local file is its remaining
                    // length; a short read is only logged, and the partly filled buffer is still
                    // parsed.
                    byte[] data = new byte[fis.available()];
                    int read = fis.read(data);
                    if (read != data.length) {
                        logger.e("read " + read + " of " + data.length);
                    }
                    String json = new String(data, StandardCharsets.UTF_8);

                    // Malformed JSON throws JsonParseException, which is caught below and gives
                    // FAILED.
                    Backup backup = new Gson().fromJson(json, Backup.class);
                    // An empty file parses to null and, like malformed JSON, imports nothing.
                    if (backup == null) {
                        return state;
                    }

                    // Only places whose id exists in the local database are restored; entries
                    // unknown to it are skipped silently, and the stored record is saved back
                    // after the flag is set.
                    for (Showplace showplace : backup.getBookmarks()) {
                        Showplace sp = databaseHelper.getShowplace(showplace.getId());
                        if (sp != null) {
                            dataSource.setBookmark(sp.getId(), true);
                            logger.d("imported bookmark " + showplace.getTitle());
                            databaseHelper.saveShowplace(sp);
                        }
                    }
                    for (Showplace showplace : backup.getVisited()) {
                        Showplace sp = databaseHelper.getShowplace(showplace.getId());
                        if (sp != null) {
                            dataSource.setVisited(showplace.getId(), true);
                            logger.d("imported visited " + showplace.getTitle());
                            databaseHelper.saveShowplace(sp);
                        }
                    }
                    // SUCCESS means the file parsed, even if no entry matched a local place.
                    state = State.SUCCESS;

                    // The data source is reinitialized and marked as needing reinit only on this
                    // success path, after all flags have been set.
                    dataSource.init(null);
                    dataSource.setNeedReInit(true);
                } catch (IOException | JsonParseException e) {
                    logger.e(e);
                }
                return state;
            }

            @Override
            protected void onPostExecute(State result) {
                super.onPostExecute(result);
                if (callback != null) {
                    callback.onExecute(result, backupFile.getPath());
                }
            }
        }.execute();
    }

    /**
     * True only when both write and read external storage permissions are granted; if either is
     * missing, both are requested.
     */
    public static boolean isFilePermissionGranted(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers a one-shot listener before asking for the permissions, so a result cannot arrive
     * while nothing is listening. The listener removes itself and then runs the runnable without
     * checking the request code or the grant results.
     */
    public static void requestFilePermission(ActivityTemplate activityTemplate, Runnable runnable) {

        activityTemplate.getListenersContainer().addPermissionListener(new ActivityListeners.RequestPermissionListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                activityTemplate.getListenersContainer().removePermissionListener(this);
                runnable.run();
            }
        });

        // Request storage permissions.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activityTemplate.getActivity(), permissions, REQUEST_EXTERNAL_STORAGE);
    }
}
