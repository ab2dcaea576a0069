/*
 * Gathers shared string keys and fixed values. Most strings are names under which values are
 * stored, as CommandsProcessor does with DEV_MODE and LOADED_PLACES_FILE_SIZE_KEY in
 * KeyValueStorage. Changing such a value therefore stops existing code from finding data already
 * saved under the old string.
 */
package com.zalralix.belglobus.utils;

public class Constants {
    public static final String PLACES_FILE_NAME = "_all.places";
    public static final String HIDDEN_PLACES_DATA = "HIDDEN_PLACES_DATA";
    public static final String SERVICE_ENABLED_KEY = "serviceEnabled";
    public static final String START_SERVICE_BY_START_DEVICE_KEY = "start_service_by_start_device";
    public static final String IS_SITE_CHANGED_DIALOG_SHOWN = "isSiteChangedDialogShown";
    public static final String LOADED_PLACES_FILE_SIZE_KEY = "loaded_places_file_size";
    public static final String IS_FILTERING_ENABLED = "IS_FILTERING_ENABLED";
    public static final String FILTER_KEYWORDS = "FILTER_KEYWORDS_V2";
    public static final String PLACES_BASE_VERSION = "placesBaseVersion";
    /**
     * A number, unlike PLACES_BASE_VERSION beside it, which is a key string.
     */
    public static final int CURRENT_PLACES_BASE_VERSION = 2;
    public static final String IS_PLACES_LOADED = "is_places_loaded";
    public static final String PREFS_LAST_ERROR_KEY = "last_error";
    public static final String LAST_ERROR_REPORT_SENT = "last_error_report_sent";
    public static final String CURRENT_DATABASE = "current_database";
    public static final String DEV_MODE = "devMode";
    /**
     * Latitude and longitude in decimal degrees; ZOOM_BELARUS beside them is a map zoom level.
     */
    public static final double MINSK_LAT = 53.904798d;
    public static final double MINSK_LON = 27.5523d;
    public static final float ZOOM_BELARUS = 6f;
    public static final String KEY_USER_DATA_BACKUP = "userDataBackup";
    public static final String KEY_SYNC_TASK = "syncTask";
    public static final String KEY_FILTER_CHANGED = "filterChanged";
    public static final String KEY_BLACK_LISTED_PLACES_IDS = "blackListedPlacesIds";
    public static final String KEY_UPDATE_ALL_MARKERS = "updateAllMarkers";
    public static final String KEY_PLACE = "place";
    public static final String KEY_TYPES_CONTAINER = "typesContainer";

    /**
     * Stage names as plain strings; nothing here orders them or checks a value against this set.
     */
    public static class ReadPlaceStage {
        public static final String FILTER = "filter";
        public static final String READ_ASSETS = "readAssets";
        public static final String PARSE_JSON = "parseJson";
        public static final String MIGRATE_BOOKMARKS = "migrateBookmarks";
        public static final String INIT_BALLOONS = "initBalloons";
        public static final String START = "start";
        public static final String SAVE_DATA = "saveData";
        public static final String DONE = "done";
    }

}
