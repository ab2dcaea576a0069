/*
 * Stores Showplace objects in the showplacesV2 table keyed by text id, in the same pattern as
 * PlacesTable. saveShowplace flattens an object into a row with replace, and each query goes
 * through DatabaseCursor, maps rows with createFromCursor and closes the cursor. Besides the
 * lower-cased title used by findShowplaces, it keeps the gallery as JSON, styles and types as
 * comma-joined strings, and the lost flag. getVisited and getBookmarks select rows by the
 * visited_at and bookmark columns, which nothing in this class writes.
 */
package com.zalralix.belglobus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.Gallery;
import com.zalralix.belglobus.model.Location;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShowplacesTable {

    public static final String TABLE_NAME = "showplacesV2";

    public static final String PARAM_ID = "id";
    public static final String PARAM_TITLE = "title";
    /**
     * Written by saveShowplace from the title and searched by findShowplaces; it is not read back
     * into the object.
     */
    public static final String PARAM_TITLE_LOWER = "titleLower";
    public static final String PARAM_IMAGE_URL = "imageurl";
    public static final String PARAM_LOCATION_LAT = "latitude";
    public static final String PARAM_LOCATION_LON = "longitude";
    public static final String PARAM_STYLE = "style";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_COMMENT = "comment";
    public static final String PARAM_RATING = "rating";
    public static final String PARAM_DATE = "date";
    public static final String PARAM_PLACE_ID = "place_id";
    /**
     * Holds the gallery serialized with Gallery.toJson; an empty string stands for no gallery.
     */
    public static final String PARAM_GALLERY = "gallery";
    /**
     * visited_at and bookmark are only read in query filters here. A row counts as visited or
     * bookmarked when the value is non-zero.
     */
    public static final String PARAM_VISITED_AT = "visited_at";
    public static final String PARAM_BOOKMARK = "bookmark";
    public static final String PARAM_IS_LOST = "is_lost";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(""
                + "CREATE TABLE " + TABLE_NAME + " ("
                + " " + PARAM_ID + " VARCHAR(300) PRIMARY KEY,"
                + " " + PARAM_TITLE + " VARCHAR(300),"
                + " " + PARAM_TITLE_LOWER + " VARCHAR(300),"
                + " " + PARAM_IMAGE_URL + " VARCHAR(300),"
                + " " + PARAM_GALLERY + " TEXT,"
                + " " + PARAM_DATE + " TEXT,"
                + " " + PARAM_ADDRESS + " TEXT,"
                + " " + PARAM_COMMENT + " TEXT,"
                + " " + PARAM_STYLE + " TEXT,"
                + " " + PARAM_LOCATION_LAT + " DOUBLE NOT NULL,"
                + " " + PARAM_LOCATION_LON + " DOUBLE NOT NULL,"
                + " " + PARAM_VISITED_AT + " LONG,"
                + " " + PARAM_BOOKMARK + " LONG,"
                + " " + PARAM_RATING + " INTEGER,"
                + " " + PARAM_PLACE_ID + " VARCHAR(300),"
                + " " + PARAM_TYPE + " TEXT,"
                + " " + PARAM_IS_LOST + " LONG"
                + ")"
        );
    }

    public static void saveShowplace(Showplace showplace, SQLiteDatabase db) {
        // With a null title nothing is saved and no error is raised; the check also keeps the
        // toLowerCase call below from failing.
        if (showplace.getTitle() == null) return;

        ContentValues values = new ContentValues();
        values.put(PARAM_ID, showplace.getId());
        values.put(PARAM_TITLE, showplace.getTitle());
        values.put(PARAM_TITLE_LOWER, showplace.getTitle().toLowerCase());
        values.put(PARAM_IMAGE_URL, showplace.getImageUrl());
        // Round trip: a null gallery is written as "", and createFromCursor skips empty values, so
        // the object read back has no gallery set.
        values.put(PARAM_GALLERY, showplace.getGallery() == null ? "" : showplace.getGallery().toJson());
        values.put(PARAM_DATE, showplace.getDate());
        values.put(PARAM_ADDRESS, showplace.getAddress());
        values.put(PARAM_COMMENT, showplace.getComment());
        values.put(PARAM_STYLE, Utils.getCommaSplitted(showplace.getStyles()));
        values.put(PARAM_TYPE, Utils.getCommaSplitted(showplace.getTypes()));
        values.put(PARAM_RATING, showplace.getRating());
        values.put(PARAM_LOCATION_LAT, showplace.getLocation().getLatitude());
        values.put(PARAM_LOCATION_LON, showplace.getLocation().getLongitude());
        values.put(PARAM_PLACE_ID, showplace.getPlaceId());
        // The boolean is stored in the LONG column, and createFromCursor reads it back with
        // getBoolean.
        values.put(PARAM_IS_LOST, showplace.isLost());


        // replace deletes a row with the same id before inserting, so any column absent from
        // values, visited_at and bookmark among them, is NULL in the new row.
        db.replace(TABLE_NAME, null, values);
    }

    /**
     * At most one row can match the primary key; the method returns null when the id is absent.
     */
    public static Showplace getShowplace(String showplaceId, SQLiteDatabase db) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                PARAM_ID + "=?",
                new String[]{showplaceId},
                null,
                null,
                null,
                null);
        Showplace showplace = null;
        if (cursor.moveToFirst()) {
            showplace = createFromCursor(cursor);
        }
        cursor.close();
        return showplace;
    }

    /**
     * Reads the current cursor row by column name without moving the cursor; the list builder and
     * getShowplace do the positioning.
     */
    private static Showplace createFromCursor(DatabaseCursor cursor) {
        Showplace showplace = new Showplace();
        showplace.setId(cursor.getString(PARAM_ID));
        showplace.setTitle(cursor.getString(PARAM_TITLE));
        showplace.setImageUrl(cursor.getString(PARAM_IMAGE_URL));
        String gallery = cursor.getString(PARAM_GALLERY);
        // Only a non-empty string is parsed. Rows saved without a gallery, or with a NULL value
        // from the column added by the version 8 step, keep the gallery unset.
        if (gallery != null && !gallery.isEmpty()) {
            showplace.setGallery(Gallery.fromJson(gallery));
        }
        showplace.setDate(cursor.getString(PARAM_DATE));
        showplace.setAddress(cursor.getString(PARAM_ADDRESS));
        showplace.setComment(cursor.getString(PARAM_COMMENT));
        showplace.setStyles(Utils.createFromCommaSplitted(cursor.getString(PARAM_STYLE)));
        showplace.setTypes(Utils.createFromCommaSplitted(cursor.getString(PARAM_TYPE)));
        showplace.setRating(cursor.getInt(PARAM_RATING));
        showplace.setLocation(new Location(
                        cursor.getDouble(PARAM_LOCATION_LAT),
                        cursor.getDouble(PARAM_LOCATION_LON)
                )
        );
        showplace.setPlaceId(cursor.getString(PARAM_PLACE_ID));
        showplace.setLost(cursor.getBoolean(PARAM_IS_LOST));

        return showplace;
    }

    /**
     * Cumulative like PlacesTable.updateTable: every block whose threshold is above oldVersion
     * runs, lowest first. showplacesV2 first exists at version 10, so a database older than that
     * gets it whole, with every column, and none of the other steps. Version 12 added is_lost.
     */
    public static void updateTable(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        Logger logger = Application.getComponent().getLogger();
        // Worked case: from version 9, createTable already includes is_lost and the method
        // returns. From version 10 or 11, only the is_lost step below runs.
        if (oldVersion < 10) {
            createTable(db);
            logger.d("ShowPlacesTable upgraded to 10");
            return;
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_TITLE_LOWER + " VARCHAR(300);");
            logger.d("ShowplaceTable upgraded to 3");
        }
        if (oldVersion < 4) {
            logger.d("ShowPlacesTable upgraded to 4");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_VISITED_AT + " LONG;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_BOOKMARK + " LONG;");
            logger.d("ShowPlacesTable upgraded to 6");
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_GALLERY + " TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_DATE + " TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_ADDRESS + " TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_COMMENT + " TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_STYLE + " TEXT;");
            logger.d("ShowPlacesTable upgraded to 8");
        }
        // ALTER TABLE ADD COLUMN without a default leaves existing rows with NULL in is_lost.
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_IS_LOST + " LONG;");
            logger.d("ShowPlacesTable upgraded to 12");
        }
    }

    /**
     * Loads all rows before starting the transaction, then rewrites them in one transaction. An
     * exception is logged and leaves the transaction unmarked, so endTransaction rolls back every
     * write.
     */
    private static void reSaveShowPlaces(SQLiteDatabase sqLiteDatabase) {
        List<Showplace> showplaces = getShowplaces(sqLiteDatabase);
        sqLiteDatabase.beginTransaction();
        try {
            for (Showplace showplace : showplaces) {
                saveShowplace(showplace, sqLiteDatabase);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Application.getComponent().getLogger().e(e);
        }
        sqLiteDatabase.endTransaction();
    }

    /**
     * Runs unfiltered; an empty table yields an empty list.
     */
    public static List<Showplace> getShowplaces(SQLiteDatabase db) {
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
        List<Showplace> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * moveToFirst is false on an empty cursor, so nothing is read; otherwise each row from the
     * first onward is mapped once.
     */
    private static List<Showplace> createListFromCursor(DatabaseCursor cursor) {
        List<Showplace> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                result.add(createFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * Removes every row but keeps the table and its schema.
     */
    public static void clear(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Does a case-insensitive substring search: "Church" becomes "%church%" and matches a
     * titleLower of "old church".
     */
    public static List<Showplace> findShowplaces(SQLiteDatabase db, String query) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                PARAM_TITLE_LOWER + " LIKE ?",
                new String[]{"%" + query.toLowerCase() + "%"},
                null,
                null,
                null,
                null
        );
        List<Showplace> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * An SQL comparison with NULL is never true, so rows whose visited_at is NULL are left out
     * along with those holding 0.
     */
    public static List<Showplace> getVisited(SQLiteDatabase db) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                PARAM_VISITED_AT + "!= 0",
                null,
                null,
                null,
                null,
                null
        );
        List<Showplace> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * Follows the same rule as getVisited for the bookmark column: only non-zero, non-NULL values
     * match.
     */
    public static List<Showplace> getBookmarks(SQLiteDatabase db) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                PARAM_BOOKMARK + "!= 0",
                null,
                null,
                null,
                null,
                null
        );
        List<Showplace> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }
}
