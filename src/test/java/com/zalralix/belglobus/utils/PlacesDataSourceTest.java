/*
 * Runs PlacesDataSource.readPlaces with the application context and checks what it does to saved
 * state. It rebuilds the type list with fresh counts while keeping saved enabled flags, and it
 * migrates stored bookmark and visited ids. A second test checks that initFiltration removes
 * places whose sights are all of disabled types or matched by hidden keywords. The last takes
 * createUserData snapshots while another thread flips marks. Every test reaches the shared objects
 * through Application.getComponent().
 */
package com.zalralix.belglobus.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.model.PlacesData;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.model.TypeItem;
import com.zalralix.belglobus.model.TypesContainer;
import com.zalralix.belglobus.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The import collects the types and migrates the lists; filtration uses the saved types. */
@RunWith(RobolectricTestRunner.class)
public class PlacesDataSourceTest {

    @Test
    public void importCollectsTypesKeepsSavedFlagsAndMigratesBookmarksAndVisited() {
        FirebaseAuth.getInstance().signOut();
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        DatabaseHelper database = Application.getComponent().getDatabaseHelper();
        TypesContainer saved = new TypesContainer();
        // замок is saved disabled with a count of 7; the import must replace the count (expected
        // 2) but keep the disabled flag.
        saved.setItems(Arrays.asList(new TypeItem("замок", 7, false), new TypeItem("снесено", 1, false)));
        dataSource.saveTypesContainer(saved);
        // Stored marks mix a sight (mir-castle), a bare place id (brest) and an id absent from the
        // data (gone-sight); stored visited has one sight.
        database.saveBookmarks(Arrays.asList("mir-castle", "brest", "gone-sight"));
        database.saveVisited(Collections.singletonList("nesvizh-townhall"));

        // The progress callback is ignored, and the assertions follow as soon as readPlaces
        // returns.
        dataSource.readPlaces(RuntimeEnvironment.getApplication(), (stage, progress) -> { });

        Map<String, TypeItem> types = Utils.createMap(dataSource.getTypesContainer().getItems(), TypeItem::getTitle);
        // Thirteen types with recomputed counts: костёл counts 4 sights and is enabled, while
        // замок counts 2 and keeps its saved disabled flag.
        assertEquals(13, types.size());
        assertEquals(4, types.get("костёл").getShowplacesCount());
        assertTrue(types.get("костёл").isEnabled());
        assertEquals(2, types.get("замок").getShowplacesCount());
        assertFalse(types.get("замок").isEnabled());
        // Only sights of the data count; a bookmarked sight brings its place, a bare place id goes.
        assertEquals(new HashSet<>(Arrays.asList("mir-castle", "mir")), new HashSet<>(database.getBookmarks()));
        // Worked case: nesvizh-townhall stays and brings its place nesvizh.
        assertEquals(new HashSet<>(Arrays.asList("nesvizh-townhall", "nesvizh")), new HashSet<>(database.getVisited()));
        assertTrue(dataSource.isBookmark("mir") && dataSource.isVisited("nesvizh"));
        // The migration queues a push of the lists.
        KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
        // The queued push shows up as the syncTask key becoming non-null in key-value storage.
        AppDriver.idleUntil(() -> storage.getString("syncTask", null) != null);
    }

    @Test
    public void filtrationRemovesPlacesWhoseSightsAllHaveDisabledTypesOrHiddenKeywords() {
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        dataSource.readPlaces(RuntimeEnvironment.getApplication(), (stage, progress) -> { });
        PlacesData data = Application.getComponent().getDatabaseHelper().getPlacesData();
        Map<String, Showplace> showplaces = Utils.createMap(data.showplaces, Showplace::getId);
        TypesContainer types = dataSource.getTypesContainer();
        for (TypeItem item : types.getItems()) {
            item.setEnabled(!Arrays.asList("замок", "костёл").contains(item.getTitle()));
        }
        dataSource.saveTypesContainer(types);

        // Golshany's church is also a monastery, still enabled, so Golshany stays.
        assertEquals(Collections.singletonList("mir"), dataSource.initFiltration(data.places, showplaces::get));
        // With churches hidden as a category its keywords remove the church too.
        Application.getComponent().getFilterHelper().addToFilter("Костёл");
        // After the keyword is added to the filter, golshany is removed too, so the result holds
        // both places.
        List<String> removed = dataSource.initFiltration(data.places, showplaces::get);
        assertEquals(new HashSet<>(Arrays.asList("mir", "golshany")), new HashSet<>(removed));
    }

    /** The sync thread's snapshot is taken while the user changes marks on another thread. */
    @Test
    public void snapshotWhileMarksChangeOnAnotherThread() {
        // Snapshots are taken for as long as the toggling thread runs; none may contain a null id
        // while entries are being added and removed.
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        dataSource.readPlaces(RuntimeEnvironment.getApplication(), (stage, progress) -> { });
        // Gives the hidden list an entry that stays in place while mir is toggled.
        dataSource.setHidden("brest", true);
        Thread toggling = new Thread(() -> {
            // Three hundred rounds alternate each mark on and off; the last round, i = 299, is
            // odd, so both end off.
            for (int i = 0; i < 300; i++) {
                dataSource.setHidden("mir", i % 2 == 0);
                dataSource.setVisited("mir-castle", i % 2 == 0);
            }
        });
        toggling.start();
        while (toggling.isAlive()) {
            UserData snapshot = dataSource.createUserData();
            assertFalse(snapshot.getHidden().contains(null) || snapshot.getVisited().contains(null));
        }
    }
}
