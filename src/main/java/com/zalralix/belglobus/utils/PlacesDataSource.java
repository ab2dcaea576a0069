/*
 * Keeps the user's bookmarked, visited and hidden ids in memory sets that mirror local database
 * tables, and keeps them in step with a cloud copy through Firebase. init fills those sets and the
 * shown place list on a background thread, then calls loadUserData. loadUserData pushes local data
 * when a sync mark is stored and the user is signed in; otherwise it pulls the cloud copy and lets
 * it replace local data when the two differ. Each setter changes memory and database at once, then
 * calls createSyncTask, which stores a JSON snapshot as the sync mark and debounces the push.
 * readPlaces imports places from an asset file, migrates saved ids, rebuilds type filters and
 * stores the ids of places that filtering removes, which loadPlacesFromDB then leaves out of the
 * shown list.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.firebase.FirebaseAuthHelper;
import com.zalralix.belglobus.firebase.FirebaseDatabaseHelper;
import com.zalralix.belglobus.model.ApiError;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.model.DataSource;
import com.zalralix.belglobus.model.FilterResult;
import com.zalralix.belglobus.model.Getter;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.PlaceContainer;
import com.zalralix.belglobus.model.PlacesData;
import com.zalralix.belglobus.model.PlacesRatingSplitted;
import com.zalralix.belglobus.model.ProgressCallback;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.model.StringsContainer;
import com.zalralix.belglobus.model.TypeItem;
import com.zalralix.belglobus.model.TypesContainer;
import com.zalralix.belglobus.model.User;
import com.zalralix.belglobus.model.UserData;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlacesDataSource implements DataSource {
    /**
     * Debounce window in milliseconds; each edit moves the cloud push to this long after the
     * latest edit.
     */
    private static final long ADD_SYNC_TASK_DELAY = 1000L;

    private Logger logger;
    private DatabaseHelper databaseHelper;
    private KeyValueStorage keyValueStorage;
    private FirebaseDatabaseHelper firebaseDatabaseHelper;
    private FirebaseAuthHelper firebaseAuthHelper;
    private FilterHelper filterHelper;

    /**
     * Holds showplace ids and also the ids of their parent places. It is a plain HashSet, so
     * changes and copies are made inside synchronized blocks on the set itself.
     */
    private final Set<String> bookmarksIds = new HashSet<>();
    // The sync thread copies these while the UI thread changes them, so they are concurrent sets.
    private final Set<String> hiddenIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> visitedIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Filled by addMarkerToUpdate; getMarkersToUpdate hands out this same list, not a copy.
     */
    private final List<Place> markersToUpdate = new ArrayList<>();

    /**
     * Only stored and read through setNeedReInit and isNeedReInit; no other code here acts on it.
     */
    private boolean isNeedReInit = false;

    /**
     * The one debounce thread; createSyncTask starts a new one only when this is null, finished or
     * interrupted.
     */
    private Thread addSyncTaskThread;
    /**
     * Deadline in epoch milliseconds that the debounce thread sleeps until; every createSyncTask
     * call moves it forward.
     */
    private long runSyncTaskTime = 0L;

    /**
     * loadPlacesFromDB clears and refills this same object, so a reference from getPlaces sees
     * later reloads.
     */
    private PlacesRatingSplitted placesRatingSplitted = new PlacesRatingSplitted();

    /**
     * Takes every collaborator from the application component; outside code builds instances
     * through createInstance.
     */
    private PlacesDataSource() {
        logger = Application.getComponent().getLogger();
        databaseHelper = Application.getComponent().getDatabaseHelper();
        keyValueStorage = Application.getComponent().getKeyValueStorage();
        firebaseDatabaseHelper = Application.getComponent().getFirebaseDatabaseHelper();
        firebaseAuthHelper = Application.getComponent().getFirebaseAuthHelper();
        filterHelper = Application.getComponent().getFilterHelper();
    }

    public static PlacesDataSource createInstance() {
        return new PlacesDataSource();
    }

    public PlacesRatingSplitted getPlaces() {
        return placesRatingSplitted;
    }

    /**
     * All work runs on a new thread, so onLoaded runs on that thread and not on the caller's. The
     * sets are loaded before loadUserData so its comparison with the cloud copy uses the stored
     * local data.
     */
    public void init(Runnable onLoaded) {
        new Thread(() -> {
            logger.d("preparePlaces started");
            initBookmarks();
            initVisitedMap();
            initHiddenPlaces();
            loadPlacesFromDB();
            logger.d("preparePlaces finished");

            // Errors from this load are dropped; onLoaded below runs as soon as loadUserData
            // returns, not from this callback.
            loadUserData(error -> {
                //do nothing
            });

            if (onLoaded != null) {
                onLoaded.run();
            }
        }).start();

    }

    /**
     * Either pushes or pulls, never both in one call. A push error is not passed on: the lambda
     * given to executeSyncTask reports null for any outcome. When not signed in and no push
     * starts, onLoaded gets null at once.
     */
    @Override
    public void loadUserData(Callback<ApiError> onLoaded) {
        //if sync task executed, than no reason to load anything
        if (!executeSyncTask(error -> onLoaded.onResult(null))) {
            if (firebaseAuthHelper.isSignedIn()) {
                logger.d("loading cloud user data ");

                firebaseDatabaseHelper.getUserData(cloudData -> {
                    logger.d("cloud user data loaded " + cloudData);

                    // Taken inside the callback, so edits made while the request was in flight are
                    // part of the comparison.
                    UserData localData = createUserData();

                    // With no cloud record but local data present, saveUserDataLocal(null) empties
                    // every local set and table, leaving only the backup; with a cloud record, any
                    // difference makes the cloud copy replace local data.
                    if ((cloudData == null && !localData.isEmpty())
                            || (cloudData != null && !localData.equals(cloudData))) {
                        logger.d("local(" + localData + ") != cloud(" + cloudData + "), saving");
                        saveUserDataLocal(cloudData);
                    }

                    onLoaded.onResult(null);
                }, error -> {
                    logger.e("error loading cloud user data " + error);
                    onLoaded.onResult(error);
                });

            } else {
                onLoaded.onResult(null);
            }
        }
    }

    /**
     * Replaces local user data with userData. The current state is first written as JSON under the
     * backup key so it is kept after the wipe; a null argument just clears everything.
     */
    private void saveUserDataLocal(UserData userData) {
        //save local
        UserData backup = createUserData();

        keyValueStorage.setString(Constants.KEY_USER_DATA_BACKUP, new Gson().toJson(backup));

        // Tables and sets are cleared before refilling, so ids missing from userData are dropped
        // rather than merged.
        databaseHelper.clearBookmarks();
        databaseHelper.clearVisited();
        databaseHelper.clearHidden();

        visitedIds.clear();
        synchronized (bookmarksIds) {
            bookmarksIds.clear();
        }
        hiddenIds.clear();

        if (userData != null) {
            visitedIds.addAll(userData.getVisited());
            databaseHelper.saveVisited(userData.getVisited());

            synchronized (bookmarksIds) {
                bookmarksIds.addAll(userData.getBookmarks());
            }
            databaseHelper.saveBookmarks(userData.getBookmarks());

            hiddenIds.addAll(userData.getHidden());
            databaseHelper.saveHidden(userData.getHidden());
        }
    }

    /**
     * Returns true when an upload was started, which tells loadUserData to skip the pull. The
     * upload sends a fresh snapshot from createUserData; the stored mark only decides whether a
     * push is due and whether edits arrived during it.
     */
    private boolean executeSyncTask(Callback<ApiError> onLoaded) {
        UserData syncTask = getSyncTask();
        if (syncTask != null && !firebaseAuthHelper.isSignedIn()) {
            logger.d("want to sync, but not signed in");
        }

        if (syncTask != null && firebaseAuthHelper.isSignedIn()) {
            logger.d("execute sync task " + syncTask);

            firebaseDatabaseHelper.setUserData(createUserData(), data -> {
                logger.d("sync task SUCCESS");

                // If the stored mark changed while the upload ran, another upload runs with the
                // same callback. Example: mark A is stored, the upload starts, an edit stores B;
                // on success B differs from A, so a second upload sends the newer data. Only when
                // they match is the mark removed and success reported.
                if (!syncTask.equals(getSyncTask())) {
                    executeSyncTask(onLoaded);
                } else {
                    keyValueStorage.setString(Constants.KEY_SYNC_TASK, null);
                    onLoaded.onResult(null);
                }
            }, error -> {
                logger.e("sync task error " + error);
                // The mark stays stored on failure, so the next loadUserData or debounced push
                // tries again.
                onLoaded.onResult(error);
            });

            return true;
        }

        return false;
    }

    @Override
    public UserData createUserData() {
        UserData userData = new UserData();

        userData.getVisited().addAll(visitedIds);

        synchronized (bookmarksIds) {
            userData.getBookmarks().addAll(bookmarksIds);
        }

        userData.getHidden().addAll(hiddenIds);

        if (firebaseAuthHelper.isSignedIn()) {
            User user = firebaseAuthHelper.getUser();
            if (user != null) {
                userData.setUserName(user.getName());
                userData.setUserEmail(user.getEmail());
            }
        }

        return userData;
    }

    /**
     * Reads the stored sync mark; null means no push is due.
     */
    private UserData getSyncTask() {
        String json = keyValueStorage.getString(Constants.KEY_SYNC_TASK, null);
        if (json != null) {
            return new Gson().fromJson(json, UserData.class);
        }
        return null;
    }

    /**
     * True when places must be imported again: nothing imported yet (stored size is -1), the asset
     * file size differs from the one last imported, or the stored base version differs from the
     * current one. Example: stored 1200 bytes and an asset of 1300 bytes give true.
     */
    public boolean isNeedToLoadPlaces(Context context) {
        int lastVersion = keyValueStorage.getInt(Constants.PLACES_BASE_VERSION, 0);
        int loadedSize = keyValueStorage.getInt(Constants.LOADED_PLACES_FILE_SIZE_KEY, -1);
        int assetsSize = Utils.getAssetsFileSize(context, Constants.PLACES_FILE_NAME);
        return loadedSize == -1 || (assetsSize != loadedSize || lastVersion != Constants.CURRENT_PLACES_BASE_VERSION);
    }

    /**
     * Each init method replaces its set's contents with what the database holds, so ids removed in
     * the database vanish from memory too.
     */
    private void initBookmarks() {
        List<String> userBookmarks = databaseHelper.getBookmarks();
        synchronized (bookmarksIds) {
            bookmarksIds.clear();
            bookmarksIds.addAll(userBookmarks);
        }
    }

    private void initHiddenPlaces() {
        List<String> userHidden = databaseHelper.getHidden();
        hiddenIds.clear();
        hiddenIds.addAll(userHidden);
    }

    private void initVisitedMap() {
        List<String> userVisited = databaseHelper.getVisited();
        visitedIds.clear();
        visitedIds.addAll(userVisited);
    }

    /**
     * Drops the place ids stored by the last initFiltration, then swaps the rest into
     * placesRatingSplitted; with no stored list nothing is dropped.
     */
    private void loadPlacesFromDB() {
        List<Place> placesList = databaseHelper.getPlaces();

        placesList = filterPlaces(placesList, getBlackListedPlacesIds());

        placesRatingSplitted.clear();
        placesRatingSplitted.addAll(placesList);
    }

    public Showplace getShowplace(String id) {
        return databaseHelper.getShowplace(id);
    }

    public void setNeedReInit(boolean needReInit) {
        this.isNeedReInit = needReInit;
    }

    public boolean isNeedReInit() {
        return isNeedReInit;
    }

    /**
     * Sets or clears a showplace bookmark, then derives the parent place's bookmark: the place
     * stays bookmarked while any of its showplaces is. Example: place P with showplaces a and b,
     * both bookmarked; clearing a keeps P because b is still bookmarked, and clearing b then
     * removes P. The id must resolve to a showplace whose place exists.
     */
    @Override
    public void setBookmark(String id, boolean bookmark) {
        synchronized (bookmarksIds) {
            if (bookmark) {
                bookmarksIds.add(id);
            } else {
                bookmarksIds.remove(id);
            }
        }
        databaseHelper.setBookmark(id, bookmark);

        //add place
        Showplace showplace = getShowplace(id);
        Place place = getPlace(showplace.getPlaceId());

        boolean isPlaceShowplacesBookmarked = false;
        for (String showplaceId : place.getShowplaceIds()) {
            if (bookmarksIds.contains(showplaceId)) {
                isPlaceShowplacesBookmarked = true;
                break;
            }
        }

        synchronized (bookmarksIds) {
            if (isPlaceShowplacesBookmarked) {
                bookmarksIds.add(place.getId());
            } else {
                bookmarksIds.remove(place.getId());
            }
        }

        // The derived place state is written to the database too, so initBookmarks restores both
        // levels.
        databaseHelper.setBookmark(place.getId(), isPlaceShowplacesBookmarked);

        createSyncTask();
    }

    @Override
    public boolean isBookmark(String key) {
        return bookmarksIds.contains(key);
    }

    @Override
    public Place getPlace(String placeId) {
        if (placeId == null) {
            return null;
        }
        return databaseHelper.getPlace(placeId);
    }

    @Override
    public boolean isVisited(String key) {
        return visitedIds.contains(key);
    }

    /**
     * Same two-level rule as setBookmark: the parent place counts as visited while any of its
     * showplaces is visited.
     */
    @Override
    public void setVisited(String id, boolean visited) {
        if (visited) {
            visitedIds.add(id);
        } else {
            visitedIds.remove(id);
        }
        databaseHelper.setVisited(id, visited);

        //add place
        Showplace showplace = getShowplace(id);
        Place place = getPlace(showplace.getPlaceId());

        boolean isPlaceShowplacesVisited = false;
        for (String showplaceId : place.getShowplaceIds()) {
            if (visitedIds.contains(showplaceId)) {
                isPlaceShowplacesVisited = true;
                break;
            }
        }

        if (isPlaceShowplacesVisited) {
            visitedIds.add(place.getId());
        } else {
            visitedIds.remove(place.getId());
        }
        databaseHelper.setVisited(place.getId(), isPlaceShowplacesVisited);

        createSyncTask();
    }

    /**
     * The pending mark is stored at once, so a loadUserData during the wait pushes instead of
     * taking the cloud copy. The push is debounced: each call moves the deadline to 1000 ms after
     * now, and only one waiting thread runs at a time, polling every 100 ms. Example: edits at
     * 0 ms and 700 ms give one push near 1700 ms.
     */
    private void createSyncTask() {
        runSyncTaskTime = System.currentTimeMillis() + ADD_SYNC_TASK_DELAY;
        UserData pending = createUserData();
        if (!pending.isEmpty()) {
            keyValueStorage.setString(Constants.KEY_SYNC_TASK, new Gson().toJson(pending));
        }

        // While the thread is alive it reads the moved deadline on its own, so repeated edits keep
        // one waiter instead of starting more.
        if (addSyncTaskThread == null || !addSyncTaskThread.isAlive() || addSyncTaskThread.isInterrupted()) {
            addSyncTaskThread = new Thread(() -> {
                try {
                    while (System.currentTimeMillis() < runSyncTaskTime) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    //do nothing
                    return;
                }
                // The snapshot is taken after the wait, so it includes every edit made during the
                // debounce. When it is empty, the earlier mark, if any, stays as stored and no
                // upload starts here.
                UserData userData = createUserData();
                if (!userData.isEmpty()) {
                    keyValueStorage.setString(Constants.KEY_SYNC_TASK, new Gson().toJson(userData));
                    executeSyncTask(apiError -> {
                        //do nothing here
                    });
                }
            });
            addSyncTaskThread.start();
        }
    }

    @Override
    public boolean isPlaceBookmark(String key) {
        return isBookmark(key);
    }

    @Override
    public boolean isPlaceVisited(String placeId) {
        return isVisited(placeId);
    }

    @Override
    public List<Showplace> getShowplaces(List<String> ids) {
        List<Showplace> showplaces = new ArrayList<>();
        for (String id : ids) {
            Showplace showplace = getShowplace(id);
            if (showplace != null) {
                showplaces.add(showplace);
            }
        }
        return showplaces;
    }

    /**
     * Each visited id that resolves to a place becomes one container holding that place and those
     * of its showplaces that are also visited. Showplace ids in the set also go through getPlace
     * and are skipped when it returns null. Working on a copy keeps the loop stable while other
     * threads change the set.
     */
    @Override
    public List<PlaceContainer> getVisited() {
        List<PlaceContainer> placeContainers = new ArrayList<>();
        List<String> currentVisited;
        synchronized (visitedIds) {
            currentVisited = new ArrayList<>(visitedIds);
        }
        for (String placeId : currentVisited) {
            Place place = getPlace(placeId);
            if (place != null) {
                PlaceContainer placeContainer = new PlaceContainer();
                placeContainer.setPlace(place);

                List<Showplace> showplaces = new ArrayList<>();
                for (String showplaceId : place.getShowplaceIds()) {
                    if (currentVisited.contains(showplaceId)) {
                        Showplace showplace = getShowplace(showplaceId);
                        if (showplace != null) {
                            showplaces.add(showplace);
                        }
                    }
                }

                placeContainer.setShowplaces(showplaces);
                placeContainers.add(placeContainer);
            }
        }
        return placeContainers;
    }

    /**
     * Built the same way as getVisited, from a copy of the bookmark set taken under its lock.
     */
    @Override
    public List<PlaceContainer> getBookmarks() {
        List<PlaceContainer> placeContainers = new ArrayList<>();
        List<String> currentBookmarksId;
        synchronized (bookmarksIds) {
            currentBookmarksId = new ArrayList<>(bookmarksIds);
        }
        for (String placeId : currentBookmarksId) {
            Place place = getPlace(placeId);
            if (place != null) {
                PlaceContainer placeContainer = new PlaceContainer();
                placeContainer.setPlace(place);

                List<Showplace> showplaces = new ArrayList<>();
                for (String showplaceId : place.getShowplaceIds()) {
                    if (currentBookmarksId.contains(showplaceId)) {
                        Showplace showplace = getShowplace(showplaceId);
                        if (showplace != null) {
                            showplaces.add(showplace);
                        }
                    }
                }

                placeContainer.setShowplaces(showplaces);
                placeContainers.add(placeContainer);
            }
        }
        return placeContainers;
    }

    /**
     * Keeps input order; the blacklist is a list, so each lookup scans it in full.
     */
    public List<Place> filterPlaces(List<Place> places, List<String> blackListPlacesIds) {
        List<Place> filteredList = new ArrayList<>();
        for (Place place : places) {
            if (!blackListPlacesIds.contains(place.getId())) {
                filteredList.add(place);
            }
        }
        return filteredList;
    }

    /**
     * Imports the asset file into the default database and reports each stage. Stages report
     * progress 0 except SAVE_DATA, which forwards the database's progress, and DONE, which reports
     * 1. When the asset cannot be read, nothing is saved and DONE is never reported.
     */
    public void readPlaces(Context context, ProgressCallback callback) {
        logger.d("read from assets");
        callback.onProgress(Constants.ReadPlaceStage.START, 0f);

        callback.onProgress(Constants.ReadPlaceStage.READ_ASSETS, 0f);
        byte[] bytes = Utils.readFileFromAssets(context, Constants.PLACES_FILE_NAME);

        if (bytes != null) {
            callback.onProgress(Constants.ReadPlaceStage.PARSE_JSON, 0f);
            String json = new String(bytes, StandardCharsets.UTF_8);
            PlacesData placesData = new Gson().fromJson(json, PlacesData.class);

            callback.onProgress(Constants.ReadPlaceStage.INIT_BALLOONS, 0f);
            Map<String, Showplace> showplaceMap = Utils.createMap(placesData.showplaces, Showplace::getId);
            // Titles are set on the parsed objects before saveData, so they are stored with them.
            initBalloonTitles(placesData, context, showplaceMap);

            callback.onProgress(Constants.ReadPlaceStage.MIGRATE_BOOKMARKS, 0f);
            // Runs against the new showplace map, so saved ids absent from the new data are
            // dropped before the data is saved.
            migrateBookmarksAndVisited(showplaceMap);
            TypesContainer typesContainer = collectTypes(placesData, showplaceMap::get);
            // Keeps the user's enabled flags for types that still exist; new types stay enabled,
            // and types gone from the data disappear once this container is saved.
            merge(typesContainer, getTypesContainer());
            saveTypesContainer(typesContainer);
            callback.onProgress(Constants.ReadPlaceStage.SAVE_DATA, 0f);
            databaseHelper.doFor(DatabaseHelper.DATABASE_NAME_DEFAULT, databaseHelper -> {
                databaseHelper.saveData(placesData, progress -> callback.onProgress(Constants.ReadPlaceStage.SAVE_DATA, progress));
                return true;
            });

            // These values are what isNeedToLoadPlaces compares against; they are written only
            // after saveData has returned.
            keyValueStorage.setBoolean(Constants.IS_PLACES_LOADED, true);
            keyValueStorage.setInt(Constants.LOADED_PLACES_FILE_SIZE_KEY, bytes.length);
            keyValueStorage.setInt(Constants.PLACES_BASE_VERSION, Constants.CURRENT_PLACES_BASE_VERSION);
            keyValueStorage.setString(Constants.CURRENT_DATABASE, DatabaseHelper.DATABASE_NAME_DEFAULT);

            callback.onProgress(Constants.ReadPlaceStage.FILTER, 0f);
            // Runs after saveTypesContainer, so filtering reads the merged type flags.
            initFiltration(placesData.places, showplaceMap::get);
            callback.onProgress(Constants.ReadPlaceStage.DONE, 1f);
        }
    }

    /**
     * Recomputes the blacklist from the database with the current flags and keywords;
     * loadPlacesFromDB must come after, because it reads the list just stored.
     */
    public List<String> reloadPlacesUsingFilter() {
        List<String> filteredPlaces = initFiltration(databaseHelper.getPlaces(), databaseHelper::getShowplace);
        loadPlacesFromDB();
        return filteredPlaces;
    }

    /**
     * Filters with the saved TypesContainer and the keywords; empty titles and missing showplaces
     * count too. The removed place ids are both returned and stored as JSON.
     */
    public List<String> initFiltration(List<Place> places, Getter<String, Showplace> showplaceGetter) {
        FilterResult filterResult = new PlacesFilter().filter(
                places,
                getTypesContainer(),
                getBlackListKeywords(),
                showplaceGetter);

        StringsContainer stringsContainer = new StringsContainer();
        stringsContainer.setList(filterResult.getRemovedPlacesIds());

        keyValueStorage.setString(Constants.KEY_BLACK_LISTED_PLACES_IDS, new Gson().toJson(stringsContainer));

        return filterResult.getRemovedPlacesIds();
    }

    /**
     * Copies only the enabled flag, matched by title; counts stay from the fresh collection.
     * Example: saved museum disabled and a new museum with count 12 gives museum disabled with
     * count 12. Nothing changes when either container is null.
     */
    private void merge(TypesContainer nowContainer, TypesContainer saved) {
        if (saved != null && nowContainer != null) {
            Map<String, TypeItem> savedMap = Utils.createMap(saved.getItems(), TypeItem::getTitle);
            for (TypeItem item : nowContainer.getItems()) {
                TypeItem inSaved = savedMap.get(item.getTitle());
                if (inSaved != null) {
                    item.setEnabled(inSaved.isEnabled());
                }
            }
        }
    }

    /**
     * Null when the key has no stored value; otherwise Gson parses the stored JSON into clazz.
     */
    private <T> T getFromPreferences(String key, Class<T> clazz) {
        String json = keyValueStorage.getString(key, null);
        if (json != null) {
            return new Gson().fromJson(json, clazz);
        }
        return null;
    }

    /**
     * Counts, per type title, how often a showplace with that type is reached through a place's
     * showplace ids, so a showplace listed under two places counts twice. Null and empty type
     * strings are skipped, and every new type starts enabled.
     */
    private TypesContainer collectTypes(PlacesData placesData, Getter<String, Showplace> getter) {
        Map<String, TypeItem> typeItemMap = new HashMap<>();

        for (Place place : placesData.places) {
            for (String showplaceId : place.getShowplaceIds()) {
                Showplace showplace = getter.get(showplaceId);
                if (showplace != null && showplace.getTypes() != null) {
                    for (String type : showplace.getTypes()) {
                        if (!TextUtils.isEmpty(type)) {
                            TypeItem item = typeItemMap.get(type);
                            if (item == null) {
                                item = new TypeItem(type, 0, true);
                                typeItemMap.put(type, item);
                            }
                            item.setShowplacesCount(item.getShowplacesCount() + 1);
                        }
                    }
                }
            }
        }

        TypesContainer typesContainer = new TypesContainer();
        typesContainer.setItems(new ArrayList<>(typeItemMap.values()));

        return typesContainer;
    }

    /**
     * Rewrites bookmarks and visited in one transaction. Each saved id that names a showplace in
     * the new data is kept together with its place id; other ids, including place ids, are dropped
     * and come back only through their showplaces. Example: saved s1 and p1, with s1 in place p1,
     * gives s1 and p1 again. The sets are then reloaded and a sync is scheduled. Hidden ids are
     * reloaded but not rewritten.
     */
    private void migrateBookmarksAndVisited(Map<String, Showplace> showplaceMap) {
        List<String> bookmarks = databaseHelper.getBookmarks();
        List<String> visited = databaseHelper.getVisited();

        List<String> bookmarksToSave = new ArrayList<>();
        List<String> visitedToSave = new ArrayList<>();

        for (String id : bookmarks) {
            Showplace showplace = showplaceMap.get(id);
            if (showplace != null) {
                bookmarksToSave.add(showplace.getId());
                bookmarksToSave.add(showplace.getPlaceId());
            }
        }

        for (String id : visited) {
            Showplace showplace = showplaceMap.get(id);
            if (showplace != null) {
                visitedToSave.add(showplace.getId());
                visitedToSave.add(showplace.getPlaceId());
            }
        }

        databaseHelper.doInTransaction(helper -> {
            //save
            helper.clearBookmarks();
            helper.clearVisited();
            helper.saveBookmarks(bookmarksToSave);
            helper.saveVisited(visitedToSave);

            logger.d("migrated " + bookmarksToSave.size() + " bookmarks");
            logger.d("migrated " + visitedToSave.size() + " visited");

            return true;
        });

        initVisitedMap();
        initBookmarks();
        initHiddenPlaces();

        createSyncTask();
    }

    private void initBalloonTitles(PlacesData placesData, Context context, Map<String, Showplace> showplaceMap) {
        BalloonTitleCreator balloonTitleCreator = new BalloonTitleCreator(context);

        for (Place place : placesData.places) {
            // Places get titles through the showplace map, so the map must hold every showplace
            // before this loop.
            place.setBalloonTitle(balloonTitleCreator.createBalloonTitle(place, showplaceMap::get));
        }
        for (Showplace showplace : placesData.showplaces) {
            showplace.setBalloonTitle(balloonTitleCreator.createBalloonTitle(showplace));
        }
    }

    /**
     * Never returns null; an empty container stands for nothing saved yet.
     */
    public TypesContainer getTypesContainer() {
        TypesContainer typesContainer = getFromPreferences(Constants.KEY_TYPES_CONTAINER, TypesContainer.class);
        return typesContainer == null ? new TypesContainer() : typesContainer;
    }

    private List<String> getBlackListKeywords() {
        return filterHelper.getFilterKeywords();
    }

    private List<String> getBlackListedPlacesIds() {
        // An empty StringsContainer is used when nothing is stored, so callers receive its list
        // instead of null.
        StringsContainer blackListed = getFromPreferences(Constants.KEY_BLACK_LISTED_PLACES_IDS, StringsContainer.class);
        blackListed = blackListed == null ? new StringsContainer() : blackListed;
        return blackListed.getList();
    }

    public void saveTypesContainer(TypesContainer typesContainer) {
        keyValueStorage.setString(Constants.KEY_TYPES_CONTAINER, new Gson().toJson(typesContainer));
    }

    public void addMarkerToUpdate(Place place) {
        markersToUpdate.add(place);
    }

    public List<Place> getMarkersToUpdate() {
        return markersToUpdate;
    }

    @Override
    public boolean isHidden(String id) {
        return hiddenIds.contains(id);
    }

    /**
     * Unlike bookmarks and visited, hiding changes only the given id; no parent place state is
     * derived.
     */
    @Override
    public void setHidden(String id, boolean hidden) {
        if (hidden) {
            hiddenIds.add(id);
        } else {
            hiddenIds.remove(id);
        }
        databaseHelper.setHidden(id, hidden);

        createSyncTask();
    }

    @Override
    public List<String> getHidden() {
        // A copy, so callers cannot change the set.
        return new ArrayList<>(hiddenIds);
    }
}
