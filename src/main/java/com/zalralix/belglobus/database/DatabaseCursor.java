/*
 * Wraps an Android Cursor so table classes can read columns by name or by index and close it once.
 * createQueryStatement runs SQLiteDatabase.query with the given clauses and wraps the result.
 * Callers then step with moveToFirst and moveToNext, read values, and call close.
 */
package com.zalralix.belglobus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseCursor {

    /**
     * Protected so that subclasses can use the raw cursor directly.
     */
    protected Cursor cursor;

    public static DatabaseCursor createQueryStatement(SQLiteDatabase db, String table, String[] columns,
                                                  String selection, String[] selectionArgs, String groupBy, String having,
                                                  String orderBy, String limit) {
        Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return new DatabaseCursor(c);
    }

    public DatabaseCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    public void close() {
        // The isClosed check turns a second close call into a no-op.
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    public String getString(String param) {

        int index = cursor.getColumnIndex(param);
        // getColumnIndex gives -1 for a name not in the result. Here that maps to null before the
        // cursor is asked; of the name-based getters, only this one does so.
        if (index == -1) {
            return null;
        } else {
            return getString(index);
        }
    }

    public String getString(int index) {
        return cursor.getString(index);
    }
    
    public byte[] getBlob(String param) {
        return getBlob(cursor.getColumnIndex(param));
    }

    public byte[] getBlob(int index) {
        return cursor.getBlob(index);
    }

    public boolean getBoolean(String param) {
        return getBoolean(cursor.getColumnIndex(param));
    }

    public boolean getBoolean(int index) {
        // SQLite has no boolean column type, so the value is read as a long: 0 gives false, and
        // any other value, such as 1 or 2, gives true.
        return cursor.getLong(index) != 0;
    }

    public long getLong(String param) {
        int index = cursor.getColumnIndex(param);
        return getLong(index);
    }

    public long getLong(int index) {
        return cursor.getLong(index);
    }

    public int getInt(String param) {
        int index = cursor.getColumnIndex(param);
        return getInt(index);
    }

    public int getInt(int index) {
        return cursor.getInt(index);
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public double getDouble(String param) {
        int index = cursor.getColumnIndex(param);
        return getDouble(index);
    }

    public double getDouble(int index) {
        return cursor.getDouble(index);
    }

    public float getFloat(String param) {
        int index = cursor.getColumnIndex(param);
        return getFloat(index);
    }

    public float getFloat(int index) {
        return cursor.getFloat(index);
    }
}
