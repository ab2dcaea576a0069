/*
 * Stores Place objects as rows of the placesV2 table, keyed by their text id. savePlace flattens a
 * Place into a row with replace. Every read builds a query through DatabaseCursor, turns rows into
 * Places with createFromCursor and closes the cursor before returning. A lower-cased copy of the
 * title is written beside it so findPlaces can match on it, and the showplace ids are kept as one
 * comma-joined string. OpenHelper calls createTable and updateTable when the database is created
 * or upgraded.
 */
package com.zalralix.belglobus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.Location;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlacesTable {

    public static final String TABLE_NAME = "placesV2";

    public static final String PARAM_ID="id";
    public static final String PARAM_TITLE="title";
    /**
     * Filled only by savePlace from the title. createFromCursor never reads it back; it exists for
     * findPlaces.
     */
    public static final String PARAM_TITLE_LOWER="titleLower";
    public static final String PARAM_OBLAST="oblast";
    public static final String PARAM_RAYON="rayon";
    public static final String PARAM_PAGE_URL="pageUrl";
    public static final String PARAM_PLACE_STATUS="placeStatus";
    public static final String PARAM_RATING="rating";
    public static final String PARAM_LOCATION_LAT="latitude";
    public static final String PARAM_LOCATION_LON="longitude";
    /**
     * Holds the list of showplace ids joined by Utils.getCommaSplitted, which
     * Utils.createFromCommaSplitted splits again on read.
     */
    public static final String PARAM_SHOWPLACES="showplaces";
    public static final String PARAM_BALLOON_TITLE="balloonTitle";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(""
                + "CREATE TABLE " + TABLE_NAME + " ("
                + " " + PARAM_ID + " VARCHAR(300) PRIMARY KEY,"
                + " " + PARAM_TITLE + " VARCHAR(300),"
                + " " + PARAM_TITLE_LOWER + " VARCHAR(300),"
                + " " + PARAM_OBLAST + " VARCHAR(300),"
                + " " + PARAM_RAYON + " VARCHAR(300),"
                + " " + PARAM_PAGE_URL + " VARCHAR(300),"
                + " " + PARAM_PLACE_STATUS + " VARCHAR(300),"
                + " " + PARAM_LOCATION_LAT + " DOUBLE NOT NULL,"
                + " " + PARAM_LOCATION_LON + " DOUBLE NOT NULL,"
                + " " + PARAM_RATING + " INTEGER,"
                + " " + PARAM_SHOWPLACES +" VARCHAR(300),"
                + " " + PARAM_BALLOON_TITLE +" VARCHAR(300)"
                + ")"
        );
    }

    /**
     * replace deletes any row with the same id before inserting, so saving a Place twice leaves
     * one row holding the latest values. The title and location must not be null, since both are
     * dereferenced.
     */
    public static void savePlace(Place place, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(PARAM_ID, place.getId());
        values.put(PARAM_TITLE, place.getTitle());
        // toLowerCase uses the default locale, and findPlaces applies the same call to the query,
        // so both sides are lower-cased alike.
        values.put(PARAM_TITLE_LOWER, place.getTitle().toLowerCase());
        values.put(PARAM_OBLAST, place.getRegion());
        values.put(PARAM_RAYON, place.getDistrict());
        values.put(PARAM_PLACE_STATUS, place.getPlaceStatus());
        values.put(PARAM_PAGE_URL, place.getPageUrl());
        values.put(PARAM_RATING, place.getRating());
        values.put(PARAM_LOCATION_LAT, place.getLocation().getLatitude());
        values.put(PARAM_LOCATION_LON, place.getLocation().getLongitude());
        values.put(PARAM_SHOWPLACES, Utils.getCommaSplitted(place.getShowplaceIds()));
        values.put(PARAM_BALLOON_TITLE, place.getBalloonTitle());

        db.replace(TABLE_NAME, null, values);
    }

    /**
     * Reads the row the cursor currently points at, by column name; the caller is the one that
     * moves the cursor.
     */
    private static Place createFromCursor(DatabaseCursor cursor) {
        Place place = new Place();
        place.setId(cursor.getString(PARAM_ID));
        place.setTitle(cursor.getString(PARAM_TITLE));
        place.setRegion(cursor.getString(PARAM_OBLAST));
        place.setDistrict(cursor.getString(PARAM_RAYON));
        place.setPageUrl(cursor.getString(PARAM_PAGE_URL));
        place.setPlaceStatus(cursor.getString(PARAM_PLACE_STATUS));
        place.setRating(cursor.getInt(PARAM_RATING));
        place.setBalloonTitle(cursor.getString(PARAM_BALLOON_TITLE));
        place.setLocation(
                new Location(cursor.getDouble(PARAM_LOCATION_LAT), cursor.getDouble(PARAM_LOCATION_LON))
        );
        place.setShowplaceIds(Utils.createFromCommaSplitted(cursor.getString(PARAM_SHOWPLACES)));

        return place;
    }

    /**
     * Steps are cumulative: each block runs for every older version it applies to. placesV2 first
     * exists at version 10, so a database older than that gets it whole, with every column, and
     * none of the other steps. Blocks that only log change nothing in the schema.
     */
    public static void updateTable(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        Logger logger = Application.getComponent().getLogger();
        // Worked case: from version 9 the table is created and the method returns, while from
        // version 10 or 11 nothing in placesV2 changes.
        if(oldVersion < 10){
            createTable(db);
            logger.d("PlacesTable upgraded to 10");
            return;
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PARAM_TITLE_LOWER + " VARCHAR(300);");
            logger.d("PlacesTable upgraded to 3");
        }
        if (oldVersion < 4) {
            logger.d("PlacesTable upgraded to 4");
        }
        if(oldVersion < 7){
            db.execSQL("ALTER TABLE " + TABLE_NAME +" ADD COLUMN "+PARAM_BALLOON_TITLE+" VARCHAR(300);");
            logger.d("PlacesTable upgraded to 7");
        }
    }

    /**
     * Reads every row first, so the read cursor is closed before the transaction begins, then
     * rewrites all rows through savePlace in one transaction. On an exception the error is logged
     * and setTransactionSuccessful is skipped, so endTransaction rolls every write back.
     */
    private static void reSavePlaces(SQLiteDatabase sqLiteDatabase) {
        List<Place> places = getPlaces(sqLiteDatabase);
        sqLiteDatabase.beginTransaction();
        try {
            for (Place place : places) {
                savePlace(place, sqLiteDatabase);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Application.getComponent().getLogger().e(e);
        }
        sqLiteDatabase.endTransaction();
    }

    /**
     * No selection is given, so every row comes back; an empty table gives an empty list, not
     * null.
     */
    public static List<Place> getPlaces(SQLiteDatabase db) {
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
        List<Place> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * moveToFirst returns false on an empty cursor, so the do-while never reads a missing row;
     * when it returns true, the first row is read before moveToNext advances.
     */
    private static List<Place> createListFromCursor(DatabaseCursor cursor) {
        List<Place> result = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                result.add(createFromCursor(cursor));
            } while(cursor.moveToNext());
        }
        return result;
    }

    /**
     * Deletes all rows but keeps the table.
     */
    public static void clear(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Does a substring match on the lower-cased title: the query "Mir" becomes the argument
     * "%mir%", which matches a stored titleLower of "the mir castle". The query is bound as a
     * parameter rather than concatenated into the SQL.
     */
    public static List<Place> findPlaces(SQLiteDatabase db, String query) {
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
        List<Place> result = createListFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * id is the primary key, so at most one row matches; the method returns null when none does.
     */
    public static Place getPlace(SQLiteDatabase db, String placeId) {
        DatabaseCursor cursor = DatabaseCursor.createQueryStatement(
                db,
                TABLE_NAME,
                null,
                PARAM_ID + "=?",
                new String[]{placeId},
                null,
                null,
                null,
                null);
        Place place = null;
        if(cursor.moveToFirst()) {
            place = createFromCursor(cursor);
        }
        cursor.close();
        return place;
    }


}
