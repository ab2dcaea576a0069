/*
 * Keeps a set of ids in the one-column visited table. saveVisited adds an id, isVisited tests for
 * it, delete and clear remove ids, and getAllVisited lists them all. The id is the primary key, so
 * each id appears at most once.
 */
package com.zalralix.belglobus.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class VisitedTable {

    public static final String TABLE_NAME="visited";

    public static final String PARAM_ID="id";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(""
            + "CREATE TABLE " + TABLE_NAME + " ("
            + " " + PARAM_ID + " VARCHAR(300) PRIMARY KEY"
            + ")"
        );
    }

    /**
     * replace works on the primary key, so saving an id that is already present still leaves a
     * single row.
     */
    public static void saveVisited(String id, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(PARAM_ID, id);
        db.replace(TABLE_NAME, null, values);
    }

    public static boolean isVisited(String id, SQLiteDatabase db) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                PARAM_ID + "=?",
                new String[]{id},
                null,
                null,
                null,
                null);
        // moveToFirst is true exactly when some row matches, so the answer needs no column read.
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    public static void clear(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * An id that is not stored deletes nothing and raises no error.
     */
    public static void delete(String id, SQLiteDatabase db) {
        db.delete(TABLE_NAME, PARAM_ID + "=?", new String[]{id});
    }

    public static List<String> getAllVisited(SQLiteDatabase db) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        List<String> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * Returns an empty list for an empty table; each row contributes its id string.
     */
    private static List<String> createListFromCursor(DatabaseCursor cursor) {
        List<String> result = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                result.add(createFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    private static String createFromCursor(DatabaseCursor cursor) {
        return cursor.getString(PARAM_ID);
    }
}
