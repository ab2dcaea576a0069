/*
 * Manages the app's SQLite database at schema version 12. A new file gets the places, showplaces,
 * bookmarks, visited and hidden tables. An older file is upgraded through PlacesTable and
 * ShowplacesTable, and gets the hidden table when it is below version 11. The constructor opens
 * the writable database at once, so onCreate or onUpgrade runs during construction; it then turns
 * off write-ahead logging, and onOpen repeats that on every open. The needResave flag is only
 * stored here for callers to read and set.
 */
package com.zalralix.belglobus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.utils.Logger;

public class OpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLite call onUpgrade with the stored version as oldVersion, and the
     * table classes compare that value against thresholds up to 12.
     */
    public final static int DATABASE_VERSION = 12;

    private Logger logger = Application.getComponent().getLogger();

    protected Context context;

    protected String databaseName;

    protected boolean needResave = false;

    public static OpenHelper create(Context context, String databaseName) {
        return new OpenHelper(context, databaseName);
    }

    public OpenHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);

        logger.d("OpenHelper init");
        this.context = context;
        this.databaseName = databaseName;

        // context and databaseName must be assigned before this call, because it can run onCreate,
        // which logs databaseName, or onUpgrade, which passes context on.
        SQLiteDatabase db = getWritableDatabase();
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.d("OpenHelper.onCreate");
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        logger.logLocation(databaseName);
        PlacesTable.createTable(db);
        ShowplacesTable.createTable(db);
        BookmarksTable.createTable(db);
        VisitedTable.createTable(db);
        HiddenTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.d("OpenHelper.onUpgrade");
        PlacesTable.updateTable(db, oldVersion, newVersion, context);
        ShowplacesTable.updateTable(db, oldVersion, newVersion, context);
        // Worked case: a version 10 file gets the hidden table here, while a version 11 file
        // already has it and skips this step.
        if (oldVersion < 11) {
            HiddenTable.createTable(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        // disableWriteAheadLogging exists only from API 16, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            sqLiteDatabase.disableWriteAheadLogging();
    }

    @Override
    public synchronized void close() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null){
            db.close();
        }
        super.close();
    }

    public boolean isNeedResave() {
        return needResave;
    }

    public void setNeedResave(boolean needResave) {
        this.needResave = needResave;
    }

}
