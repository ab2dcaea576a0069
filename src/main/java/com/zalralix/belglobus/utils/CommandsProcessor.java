/*
 * Runs typed text commands: isCommand checks membership in a fixed set, and executeCommand
 * dispatches to the matching action. The actions toggle the dev-mode flag, export or import
 * personal data, copy databases out after a storage permission check, reload places, or mark the
 * data source for reinitialization. Each action reaches the Activity, permissions and fragment
 * navigation through the supplied ActivityTemplate. Storage, database helper, data source and
 * logger are taken from the application component when an instance is created.
 */
package com.zalralix.belglobus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.fragments.AddSettingsFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.zalralix.belglobus.utils.Constants.DEV_MODE;
import static com.zalralix.belglobus.utils.Constants.LOADED_PLACES_FILE_SIZE_KEY;

public class CommandsProcessor {
    public static final String COMMAND_EXCLUDE_RELIGION = "exclude religion";
    public static final String COMMAND_INCLUDE_RELIGION = "include religion";
    public static final String COMMAND_EXPORT = "export";
    public static final String COMMAND_IMPORT = "import";
    public static final String COMMAND_RELOAD_POINTS = "reload points";
    public static final String COMMAND_SAVE_DB = "save db";
    public static final String COMMAND_DEV_MODE_ON = "dev mode on";
    public static final String COMMAND_DEV_MODE_OFF = "dev mode off";
    public static final String[] commandsArray = {COMMAND_EXCLUDE_RELIGION, COMMAND_INCLUDE_RELIGION, COMMAND_EXPORT,
        COMMAND_IMPORT, COMMAND_RELOAD_POINTS, COMMAND_SAVE_DB, COMMAND_DEV_MODE_ON, COMMAND_DEV_MODE_OFF
    };
    /**
     * Matching is exact and case-sensitive, so surrounding spaces or capitals make a string not a
     * command.
     */
    private static Set<String> commands = new HashSet<>(Arrays.asList(commandsArray));

    private ActivityTemplate activityTemplate;
    /**
     * Fetched at construction, so Application.getComponent() must already be set up before a
     * processor is created.
     */
    private KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
    private DatabaseHelper databaseHelper = Application.getComponent().getDatabaseHelper();
    private PlacesDataSource dataSource = Application.getComponent().getDataSource();
    private Logger logger = Application.getComponent().getLogger();

    public CommandsProcessor(ActivityTemplate activityTemplate) {
        this.activityTemplate = activityTemplate;
    }

    private Context getContext() {
        return activityTemplate.getActivity();
    }

    private Activity getActivity() {
        return activityTemplate.getActivity();
    }

    public boolean isCommand(String command) {
        return commands.contains(command);
    }

    public void executeCommand(String command) {
        // Each check is independent and the strings are distinct, so at most one branch runs; an
        // unknown string does nothing.
        if (COMMAND_RELOAD_POINTS.equals(command)) {
            reloadPoints(null);
        }

        if (COMMAND_INCLUDE_RELIGION.equals(command)) {
            switchToDefaultDatabase();
        }

        if (COMMAND_EXPORT.equals(command)) {
            export();
        }

        if (COMMAND_IMPORT.equals(command)) {
            doImport();
        }

        if (COMMAND_SAVE_DB.equals(command)) {
            saveDatabase();
        }

        if (COMMAND_DEV_MODE_ON.equals(command)) {
            enableDevMode();
            activityTemplate.showFragment(AddSettingsFragment.newInstance(), true);
        }

        if (COMMAND_DEV_MODE_OFF.equals(command)) {
            disableDevMode();
        }
    }

    public void disableDevMode() {
        keyValueStorage.setBoolean(DEV_MODE, false);
        Utils.showToast(getContext(), "dev mode is off");
    }

    public void enableDevMode() {
        keyValueStorage.setBoolean(DEV_MODE, true);
        Utils.showToast(getContext(), "dev mode is on");
    }

    public void saveDatabase() {
        // If the permission is already held, the export runs at once. Otherwise it runs only from
        // the callback, once the request (code 105) comes back GRANTED; any other result does
        // nothing.
        if (activityTemplate.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            databaseHelper.exportDatabases(getContext().getPackageName());
        } else {
            activityTemplate.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 105, result -> {
                if (result == PermissionHelper.Result.GRANTED) {
                    databaseHelper.exportDatabases(getContext().getPackageName());
                }
            });
        }
    }

    public void reloadPoints(Runnable onFinish) {
        // The stored loaded-file size is set to -1 before ReadPlacesTask starts; onFinish may be
        // null, and then nothing runs when the task reports back.
        keyValueStorage.setInt(LOADED_PLACES_FILE_SIZE_KEY, -1);
        Utils.hideKeyboard(getActivity());
        new ReadPlacesTask(getContext(), result -> {
            if (onFinish != null) {
                onFinish.run();
            }
        })
                .execute();
    }

    public void doImport() {
        new ExportHelper(activityTemplate).importPersonalData((state, filePath) -> {
            Utils.showToast(getContext(), "Import " + (state == ExportHelper.State.SUCCESS ? "successful" : "unsuccessful") + " " + filePath);
        });
    }

    public void showConfirmOverWriteDialog(ExportHelper.Callback callback, String filePath) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage("File for export exists, \n" + "\"" + filePath + "\"" + "\ndo you want to overwrite it?")
                .setPositiveButton("Yes", (dialogInterface, which) -> {
                    // The retry passes true to allow overwriting and reports through the same
                    // callback that asked.
                    new ExportHelper(activityTemplate).exportPersonalData(true, callback);
                })
                .setNegativeButton("No", null)
                .create();
        dialog.show();
    }

    public void export() {
        // This is an anonymous class rather than a lambda because the overwrite dialog needs this
        // callback object, and in a lambda this would be the processor. The flow is: export
        // without overwrite, then on ASK_OVERWRITE show a Yes/No dialog, and Yes reruns the export
        // with overwrite.
        new ExportHelper(activityTemplate).exportPersonalData(false, new ExportHelper.Callback() {
            @Override
            public void onExecute(ExportHelper.State state, String filePath) {
                if (state == ExportHelper.State.ASK_OVERWRITE) {
                    showConfirmOverWriteDialog(this, filePath);
                } else {
                    Utils.showToast(getContext(), "Export " + (state == ExportHelper.State.SUCCESS ? "successful" : "unsuccessful") + " " + filePath);
                }
            }
        });
    }

    public void switchToDefaultDatabase() {
        // Only sets the reinit flag on the data source; nothing here opens or reloads a database.
        dataSource.setNeedReInit(true);
        logger.d("switched to DB data.db");
        Utils.showToast(getContext(), "Переключились успешно");
    }
}
