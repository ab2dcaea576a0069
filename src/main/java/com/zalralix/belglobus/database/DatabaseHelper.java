/*
 * Owns two SQLite databases, each opened through a Container holding separate readable and
 * writable handles. The default database holds places and showplaces. Their reads, writes, bulk
 * saves and the transaction methods all act on it. The user database holds bookmarked, visited and
 * hidden ids, reached through the three id tables. Construction opens both databases. When the
 * default helper reports that a resave is needed, the constructor reads the old bookmark and
 * visited marks from the default database, reopens it, and copies those marks into the user tables
 * through reSave.
 */
package com.zalralix.belglobus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.PlaceContainer;
import com.zalralix.belglobus.model.PlaceContainersMap;
import com.zalralix.belglobus.model.PlacesData;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.ProgressNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseHelper {

    public interface Task {
        /**
         * doInTransaction commits the task's writes only when run returns true.
         */
        boolean run(DatabaseHelper helper);
    }

    /**
     * Pairs an open helper with the two handles it returned. It logs the database name first, and
     * getting the handles is what opens the database file, so building a Container opens that
     * database.
     */
    private static class Container {
        public SQLiteDatabase readableDatabase;
        public SQLiteDatabase writableDatabase;
        public OpenHelper openHelper;

        public Container(OpenHelper openHelper) {
            Application.getComponent().getLogger().logLocation(openHelper.getDatabaseName());
            this.openHelper = openHelper;
            writableDatabase = openHelper.getWritableDatabase();
            readableDatabase = openHelper.getReadableDatabase();
        }
    }

    public static final String DATABASE_NAME_DEFAULT = "data.db";
    public static final String DATABASE_NAME_USER = "data_user.db";

    /**
     * currentContainer is replaced during construction when a resave runs; userContainer is
     * assigned once.
     */
    private Container currentContainer;
    private Container userContainer;

    /**
     * Taken from the application component at instance creation, so that component must already
     * exist; Container also reads its logger from it.
     */
    private Logger logger = Application.getComponent().getLogger();

    private DatabaseHelper(Context context, String currentDbName) {
        logger.logLocation("start");
        currentContainer = new Container(OpenHelper.create(context, DATABASE_NAME_DEFAULT));
        userContainer = new Container(new OpenHelper(context, DATABASE_NAME_USER));

        List<PlaceContainer> bookmarks = null;
        List<PlaceContainer> visited = null;
        // Marks are read before the close and reopen, so they do not depend on the state of the
        // reopened default database. reSave then looks each place up again in the reopened one.
        if (currentContainer.openHelper.isNeedResave()) {
            logger.logLocation("resave start");
            // Showplaces that the default database lists as bookmarked or visited are grouped into
            // PlaceContainer lists by place id.
            bookmarks = createPlaceContainers(ShowplacesTable.getBookmarks(currentContainer.readableDatabase));
            visited = createPlaceContainers(ShowplacesTable.getVisited(currentContainer.readableDatabase));
            logger.d("bookmarks: " + bookmarks.size() + ", visited: " + visited.size());
            currentContainer.openHelper.close();
            currentContainer = new Container(OpenHelper.create(context, DATABASE_NAME_DEFAULT));
            reSave(bookmarks, visited);
        }
        logger.logLocation("end");
    }

    /**
     * The constructor is private, so this is the only way to obtain a helper.
     */
    public static DatabaseHelper createInstance(Context context) {
        return new DatabaseHelper(context, getCurrentDbName());
    }

    /**
     * Reads the stored database name and falls back to the default name when none is saved.
     */
    private static String getCurrentDbName() {
        return Application.getComponent().getKeyValueStorage().getString(Constants.CURRENT_DATABASE, DATABASE_NAME_DEFAULT);
    }

    public void savePlace(Place place) {
        PlacesTable.savePlace(place, currentContainer.writableDatabase);
    }

    /**
     * clear empties both the places and the showplaces tables, so this also drops every showplace.
     * The inserts then run in one transaction that commits at the end.
     */
    public void savePlaces(List<Place> places) {
        clear();
        beginTransaction();
        for (Place place: places) {
            savePlace(place);
        }
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * As with savePlaces, clear also wipes the places table before these inserts.
     */
    public void saveShowplaces(List<Showplace> showplaces) {
        clear();
        beginTransaction();
        for (Showplace showplace: showplaces) {
            saveShowplace(showplace);
        }
        setTransactionSuccessful();
        endTransaction();
    }

    public List<Place> getPlaces() {
        return PlacesTable.getPlaces(currentContainer.readableDatabase);
    }

    public Place getPlace(String id) {
        return PlacesTable.getPlace(currentContainer.readableDatabase, id);
    }

    public List<Place> findPlaces(String text) {
        return PlacesTable.findPlaces(currentContainer.readableDatabase, text);
    }

    /**
     * The two reads run separately, not inside one transaction.
     */
    public PlacesData getPlacesData() {
        PlacesData placesData = new PlacesData();
        placesData.places = getPlaces();
        placesData.showplaces = getShowplaces();
        return placesData;
    }

    public List<Showplace> getShowplaces() {
        return ShowplacesTable.getShowplaces(currentContainer.readableDatabase);
    }

    public void saveShowplace(Showplace showplace) {
        ShowplacesTable.saveShowplace(showplace, currentContainer.writableDatabase);
    }

    public Showplace getShowplace(String id) {
        return ShowplacesTable.getShowplace(id, currentContainer.readableDatabase);
    }

    public List<Showplace> findShowplaces(String text) {
        return ShowplacesTable.findShowplaces(currentContainer.readableDatabase, text);
    }

    public boolean isBookmark(String id) {
        return BookmarksTable.isBookmark(id, userContainer.readableDatabase);
    }

    /**
     * true saves through replace, so repeating it is harmless. false deletes the row, and an id
     * with no row is simply left alone.
     */
    public void setBookmark(String id, boolean isBookmark) {
        if (isBookmark) {
            BookmarksTable.saveBookmark(id, userContainer.writableDatabase);
        } else {
            BookmarksTable.delete(id, userContainer.writableDatabase);
        }
    }

    public List<String> getBookmarks() {
        return BookmarksTable.getAllBookmarks(userContainer.readableDatabase);
    }

    public void clearBookmarks() {
        BookmarksTable.clear(userContainer.writableDatabase);
    }

    /**
     * Adds the ids without clearing first; call clearBookmarks beforehand to replace the set. The
     * transaction methods cover only the default database, so these writes are not grouped by
     * them.
     */
    public void saveBookmarks(List<String> bookmarks) {
        for(String item : bookmarks) {
            BookmarksTable.saveBookmark(item, userContainer.writableDatabase);
        }
    }

    public boolean isVisited(String id) {
        return VisitedTable.isVisited(id, userContainer.readableDatabase);
    }

    public void setVisited(String id, boolean isVisited) {
        if (isVisited) {
            VisitedTable.saveVisited(id, userContainer.writableDatabase);
        } else {
            VisitedTable.delete(id, userContainer.writableDatabase);
        }
    }

    public List<String> getVisited() {
        return VisitedTable.getAllVisited(userContainer.readableDatabase);
    }

    public void clearVisited() {
        VisitedTable.clear(userContainer.writableDatabase);
    }

    /**
     * Adds the ids on top of existing rows, as saveBookmarks does.
     */
    public void saveVisited(List<String> visited) {
        for (String item : visited) {
            VisitedTable.saveVisited(item, userContainer.writableDatabase);
        }
    }

    public boolean isHidden(String id) {
        return HiddenTable.isHidden(id, userContainer.readableDatabase);
    }

    public void setHidden(String id, boolean isHidden) {
        if (isHidden) {
            HiddenTable.saveHidden(id, userContainer.writableDatabase);
        } else {
            HiddenTable.delete(id, userContainer.writableDatabase);
        }
    }

    public List<String> getHidden() {
        return HiddenTable.getAllHidden(userContainer.readableDatabase);
    }

    public void clearHidden() {
        HiddenTable.clear(userContainer.writableDatabase);
    }

    public void saveHidden(List<String> hidden) {
        for (String item : hidden) {
            HiddenTable.saveHidden(item, userContainer.writableDatabase);
        }
    }
    
    /**
     * Transactions cover only the default database's writable handle. Writes to user tables are
     * outside them.
     */
    public void beginTransaction() {
        currentContainer.writableDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        currentContainer.writableDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        currentContainer.writableDatabase.endTransaction();
    }

    public void clear() {
        PlacesTable.clear(currentContainer.writableDatabase);
        ShowplacesTable.clear(currentContainer.writableDatabase);
    }

    /**
     * putShowplace groups the showplaces, and each map key is then used as a place id to attach
     * the place read from the default database.
     */
    private List<PlaceContainer> createPlaceContainers(List<Showplace> showplaces) {
        PlaceContainersMap map = new PlaceContainersMap();
        for(Showplace showplace : showplaces) {
            map.putShowplace(showplace);
        }

        Set<String> ids = map.keySet();
        for(String id : ids) {
            PlaceContainer item = map.get(id);
            if (item != null) {
                item.setPlace(getPlace(id));
            }
        }

        return map.getList();
    }

    public void saveData(PlacesData data) {
        // The same save with no progress callback.
        saveData(data, null);
    }

    /**
     * Unlike savePlaces, clear runs inside the transaction, so the wipe and the inserts commit
     * together at endTransaction. Showplaces are saved before places, and the notifier is stepped
     * once for each saved item.
     */
    public void saveData(PlacesData data, Callback<Float> callback) {
        this.beginTransaction();
        this.clear();

        ProgressNotifier notifier = new ProgressNotifier(data.getSize(), 0.01f, callback);
        for (Showplace item: data.showplaces) {
            this.saveShowplace(item);
            notifier.onProgress();
        }
        for (Place item: data.places) {
            this.savePlace(item);
            notifier.onProgress();
        }
        this.setTransactionSuccessful();
        this.endTransaction();
    }

    /**
     * endTransaction runs in finally. A task that returns false or throws leaves the transaction
     * unmarked, so its writes are rolled back, and an exception still reaches the caller.
     */
    public void doInTransaction(Task task) {
        try {
            beginTransaction();
            if (task.run(this)) {
                setTransactionSuccessful();
            }
        } finally {
            endTransaction();
        }
    }

    public void exportDatabases(String packageName) {
        // Only the default database is copied; the user database is not exported.
        exportDatabase(DATABASE_NAME_DEFAULT, packageName);
    }

    /**
     * Copies the file at data//<packageName>//databases//<dbName> under the data directory to
     * globus_<dbName> in the external storage root; for example, data.db becomes globus_data.db.
     * Storage that cannot be written and a missing source file are only logged. Any exception is
     * caught and logged, so the caller gets no sign of failure.
     */
    public void exportDatabase(String dbName, String packageName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//" + packageName
                        + "//databases//" + dbName;

                String folder = "globus_";
                String backupDBPath = folder + dbName;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {

                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Both channels are closed by try-with-resources, even if the transfer
                        // throws.
                        dst.transferFrom(src, 0, src.size());
                    }
                    logger.d("save db success " + currentDB.getPath());
                    logger.d("save db success " + backupDB.getPath());
                } else {
                    logger.e("current db does not exist");
                }
            } else {
                logger.e("cannot write to external storage");
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Runs the task once against this helper, outside any transaction, and ignores its boolean
     * result.
     */
    public void doFor(String whereId, Task task) {
        task.run(this);
    }

    /**
     * For each container whose place still exists, the place id is marked, and then each showplace
     * id the place lists that the container also holds. Matched ids are removed from the map, so
     * whatever remains is logged as lost. Example: a container holds showplaces A and B, and the
     * place now lists A and C. The place and A are bookmarked, and B is logged as lost.
     */
    public void reSave(List<PlaceContainer> _bookmarks, List<PlaceContainer> _visited) {
        logger.logLocation();
        for (PlaceContainer item: _bookmarks) {
            Place place = getPlace(item.getPlace().getId());
            if (place != null) {
                setBookmark(place.getId(), true);
                Map<String, Showplace> showplacesMap = item.getShowplacesMap();
                for (String id: place.getShowplaceIds()) {
                    if (showplacesMap.containsKey(id)) {
                        setBookmark(id, true);
                        showplacesMap.remove(id);
                    }
                }

                for (Showplace showplace: showplacesMap.values()) {
                    logger.d("!! bookmark showplace has been lost " + showplace);
                }
            } else {
                logger.d("!! bookmark place has been lost " + item.getPlace());
            }
        }

        // Visited marks use the same matching as bookmarks but are written to the visited table.
        for (PlaceContainer item: _visited) {
            Place place = getPlace(item.getPlace().getId());
            if (place != null) {
                setVisited(place.getId(), true);
                Map<String, Showplace> showplacesMap = item.getShowplacesMap();
                for (String id: place.getShowplaceIds()) {
                    if (showplacesMap.containsKey(id)) {
                        setVisited(id, true);
                        showplacesMap.remove(id);
                    }
                }

                for (Showplace showplace: showplacesMap.values()) {
                    logger.d("!! visited showplace has been lost " + showplace);
                }
            } else {
                logger.d("!! visited place has been lost " + item.getPlace());
            }
        }
    }
}
