/*
 * Stores bookmarked ids as single-column rows keyed by the id itself. Every method is static and
 * acts on the database it is given, which DatabaseHelper takes from its user database. Reads go
 * through DatabaseCursor.
 */
package com.zalralix.belglobus.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarksTable {

    public final static String TABLE_NAME = "bookmarks";

    public final static String PARAM_ID = "id";

    /**
     * The primary key keeps at most one row per id.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + PARAM_ID + " VARCHAR(300) PRIMARY KEY)");
    }

    public static void saveBookmark(String id, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(PARAM_ID, id);

        // replace overwrites a row that has the same id instead of failing, so saving an id twice
        // still leaves one row.
        db.replace(TABLE_NAME, null, values );
    }

    /**
     * Returns true when a row with this id exists.
     */
    public static boolean isBookmark(String id, SQLiteDatabase db) {
        String selection = PARAM_ID + "=?";
        String[] selectionArgs = { id };
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(db, TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
        boolean exists  = cursor.moveToFirst();
        // The cursor is closed right after the check, whether or not a row matched.
        cursor.close();
        return exists;
    }

    public static void clear(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    public static void delete(String id, SQLiteDatabase db) {
        String whereClause = PARAM_ID + "=?";
        String[] whereArgs = new String[] {id};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public static List<String> getAllBookmarks(SQLiteDatabase db) {
        // No ordering is requested, so ids come back in whatever order SQLite yields.
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(db, TABLE_NAME, null, null, null, null, null, null, null);
        List<String> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }


    private static List<String> createListFromCursor(DatabaseCursor cursor) {
        List<String> list = new ArrayList<>();
        // The do-while runs only once moveToFirst has succeeded, so an empty table gives an empty
        // list and the first row is not skipped.
        if (cursor.moveToFirst()) {
            do {
                list.add(createFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        return list;
    }

    private static String createFromCursor(DatabaseCursor cursor) {
        return cursor.getString(PARAM_ID);
    }
}
