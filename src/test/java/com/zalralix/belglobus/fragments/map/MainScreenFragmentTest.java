/*
 * Exercises the main map screen under Robolectric: which place markers show at which zoom and
 * region, their pin icons, the rating and layers buttons, the location pin and dialog, the
 * site-changed notice, help and tab navigation, and how returning to the map refreshes markers.
 * The tests set marks or flags in the component's PlacesDataSource and KeyValueStorage, then
 * restart the app or go back to the map to see the effect. Camera moves and taps go through
 * moveCamera and tap, which first sleep 310 ms of real time so the camera listener does not skip
 * the event. Markers are matched by place title, taken from the text inside the first <b> of the
 * marker title when there is one.
 */
package com.zalralix.belglobus.fragments.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.BookmarksFragment;
import com.zalralix.belglobus.fragments.MapHelpFragment;
import com.zalralix.belglobus.fragments.PlaceDetailsFragment;
import com.zalralix.belglobus.fragments.ProfileFragment;
import com.zalralix.belglobus.fragments.SearchFragment;
import com.zalralix.belglobus.fragments.VisitedPlacesFragment;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.PlacesDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.belglobus.AppDriver.screen;

@RunWith(RobolectricTestRunner.class)
public class MainScreenFragmentTest {

    /**
     * Both fields are fetched from the component when the test object is built, before any
     * startApp call, and are used across the restarts inside a test.
     */
    private final PlacesDataSource dataSource = Application.getComponent().getDataSource();
    private final KeyValueStorage storage = Application.getComponent().getKeyValueStorage();

    /** Rating 1-2 at the start zoom, rating 3 from 8.5 and rating 4 from 10, inside the visible region. */
    @Test
    public void mainMapShowsRatingsByZoom() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);
        // The map starts at zoom 6.
        assertEquals(6f, map.getCameraPosition().zoom, 0);
        // At zoom 6, only places rated 1 or 2 inside the visible region get markers.
        assertEquals(set("Брест", "Минск", "Мир", "Несвиж"), titles(map));
        // The pin drawable follows the rating: pin1 for a rating-1 place, pin2 for a rating-2
        // place.
        assertEquals(R.drawable.pin1, marker(map, "Мир").getIcon().getResourceId());
        assertEquals(R.drawable.pin2, marker(map, "Минск").getIcon().getResourceId());

        // At zoom 8.4, just under the 8.5 threshold, the rating-3 place is absent; at 8.5 it
        // appears with pin3.
        moveCamera(map, 54.253, 26.0167, 8.4f);
        assertFalse(titles(map).contains("Гольшаны"));
        moveCamera(map, 54.253, 26.0167, 8.5f);
        assertTrue(titles(map).contains("Гольшаны"));
        assertEquals(R.drawable.pin3, marker(map, "Гольшаны").getIcon().getResourceId());
        // Zoom 9.9 is just under the rating-4 threshold of 10. The camera is also centred
        // elsewhere, so the rating-3 place falls outside the region.
        moveCamera(map, 54.2067, 27.8517, 9.9f);
        assertFalse(titles(map).contains("Логойск"));
        assertFalse(titles(map).contains("Гольшаны")); // out of the visible region
        moveCamera(map, 54.2067, 27.8517, 10f);
        assertTrue(titles(map).contains("Логойск"));
        // At the same zoom of 10, shifting the longitude by 3 degrees moves the rating-4 place out
        // of the visible region, so its marker goes.
        moveCamera(map, 54.2067, 30.8517, 10f);
        assertFalse(titles(map).contains("Логойск"));
        // Zooming back out to 6 drops the rating-3 and rating-4 markers and restores the starting
        // set.
        moveCamera(map, 54.2067, 27.8517, 6f);
        assertEquals(set("Брест", "Минск", "Мир", "Несвиж"), titles(map));

        // A move right after another is drawn once the camera has rested for 300 ms.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(54.253, 26.0167), 8.5f)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(titles(map).contains("Гольшаны"));
    }

    /** Visited and bookmarked places show at any zoom, hidden ones never. */
    @Test
    public void startZoomShowsVisitedAndBookmarkedAndSkipsHidden() {
        // The marks are set after the first start, and the app is then started again so the new
        // map is built from the changed data.
        MainActivity first = AppDriver.startApp();
        dataSource.setBookmark("golshany-castle", true);
        dataSource.setVisited("logoysk-park", true);
        dataSource.setHidden("minsk", true);
        first.finish();
        GoogleMap map = AppDriver.map(AppDriver.startApp());
        assertEquals(6f, map.getCameraPosition().zoom, 0);
        // The bookmarked rating-3 place and the visited rating-4 place show at zoom 6, and the
        // hidden place is gone. The marks are set on sight ids, but the pins belong to their
        // places.
        assertEquals(set("Брест", "Гольшаны", "Логойск", "Мир", "Несвиж"), titles(map));
        // A bookmark pin keeps the place's rating in its drawable: pin_bookmark_3 for a rating-3
        // place.
        assertEquals(R.drawable.pin_bookmark_3, marker(map, "Гольшаны").getIcon().getResourceId());
        assertEquals(R.drawable.pin_visited, marker(map, "Логойск").getIcon().getResourceId());
    }

    /** The yellow and green buttons zoom to 8.5 and 10 and switch their icons. */
    @Test
    public void ratingButtonsZoomAndSwitchIcons() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);
        View screen = screen(activity).getView();
        ImageView yellow = screen.findViewById(R.id.showYellowButton);
        ImageView green = screen.findViewById(R.id.showGreenButton);
        // At zoom 6, neither rating threshold is reached, so both buttons show their invisible
        // icons.
        moveCamera(map, 54.253, 26.0167, 6f);
        assertEquals(R.drawable.pin3_invisible, icon(yellow));
        assertEquals(R.drawable.pin4_invisible, icon(green));

        // The yellow button zooms to 8.5. The green icon stays invisible because 8.5 is below its
        // threshold of 10.
        tap(yellow);
        assertEquals(8.5f, map.getCameraPosition().zoom, 0);
        assertEquals(R.drawable.pin3_visible, icon(yellow));
        assertEquals(R.drawable.pin4_invisible, icon(green));
        assertTrue(titles(map).contains("Гольшаны"));

        // The green button zooms to 10, which is also at least 8.5, so both icons switch to
        // visible.
        tap(green);
        assertEquals(10f, map.getCameraPosition().zoom, 0);
        assertEquals(R.drawable.pin3_visible, icon(yellow));
        assertEquals(R.drawable.pin4_visible, icon(green));
    }

    /** The layers button cycles normal, satellite, hybrid. */
    @Test
    public void layersButtonCyclesMapTypes() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);
        View button = screen(activity).getView().findViewById(R.id.switchLayersButton);
        // The map starts as normal, so three taps of the button bring it back to normal.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        tap(button);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        tap(button);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        tap(button);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    /** A fix puts the "I am here" pin and the button centres on it. */
    @Test
    public void myLocationShowsPinAndCentresOnIt() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);
        String iAm = activity.getString(R.string.i_am);
        assertNull(marker(map, iAm));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.45);
        fix.setLongitude(26.47);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers this fix to the listeners registered on the system
        // location service.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppDriver.idle();
        Marker me = marker(map, iAm);
        assertEquals(R.drawable.pin_im, me.getIcon().getResourceId());
        assertEquals(new LatLng(53.45, 26.47), me.getPosition());

        // The button centres the camera on the fix just received.
        tap(screen(activity).getView().findViewById(R.id.myLocationButton));
        assertEquals(new LatLng(53.45, 26.47), map.getCameraPosition().target);

        // The "me" marker's info window opens nothing.
        map.getOnInfoWindowClickListener().onInfoWindowClick(me);
        AppDriver.idle();
        assertTrue(screen(activity) instanceof MainScreenFragment);
    }

    /** No fix and both providers off gives the dialog; a provider on gives none. */
    @Test
    public void myLocationWithoutFix() {
        MainActivity activity = AppDriver.startApp();
        View button = screen(activity).getView().findViewById(R.id.myLocationButton);
        // The latest dialog is taken before the tap, so finding the same one afterwards proves the
        // tap opened no new dialog while providers were on.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(button);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        LocationManager manager = activity.getSystemService(LocationManager.class);
        // With no fix and both providers off, the button shows the unableToDetectLocation dialog
        // instead of placing a pin.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.unableToDetectLocation), shadowOf(dialog).getMessage().toString());
        assertNull(marker(AppDriver.map(activity), activity.getString(R.string.i_am)));
    }

    /** Tapping a marker's info window opens that place's details. */
    @Test
    public void infoWindowOpensPlaceDetails() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);
        // The info-window listener registered on the map is called directly. It opens the details
        // screen with the marker's place id as the placeId argument.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, "Несвиж"));
        AppDriver.idle();
        Fragment details = screen(activity);
        assertTrue(details instanceof PlaceDetailsFragment);
        assertEquals("nesvizh", details.getArguments().getString("placeId"));
        assertEquals("Несвиж", ((TextView) details.getView().findViewById(R.id.titleView)).getText().toString());
        // The details screen is pushed as one back-stack entry on top of the map.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The notice shows on the first start; OK stores it and it is not shown again. */
    @Test
    public void siteChangedNoticeShownUntilOk() {
        MainActivity activity = AppDriver.startApp();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // On a start with isSiteChangedDialogShown unset, the notice opens.
        assertTrue(notice.isShowing());
        assertEquals(activity.getString(R.string.siteChangedDialogTitle), shadowOf(notice).getTitle().toString());
        // Pressing OK closes the notice and stores the flag as true.
        tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(notice.isShowing());
        assertTrue(storage.getBoolean("isSiteChangedDialogShown", false));

        activity.finish();
        AppDriver.startApp();
        // After the restart, the latest dialog is still the first notice, so no new one was shown.
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Dismissed without OK, the notice comes back on the next start. */
    @Test
    public void siteChangedNoticeDismissedComesBack() {
        MainActivity activity = AppDriver.startApp();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the notice without storing the flag, so the default of false is still
        // read back.
        notice.cancel();
        assertFalse(storage.getBoolean("isSiteChangedDialogShown", false));
        activity.finish();
        AppDriver.startApp();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog instance is shown on the next start.
        assertTrue(again != notice && again.isShowing());
        assertEquals(notice.getContext().getString(R.string.siteChangedDialogTitle), shadowOf(again).getTitle().toString());
    }

    /** The "?" button opens the map help; its toolbar back returns to the map. */
    @Test
    public void helpButtonOpensMapHelp() {
        MainActivity activity = AppDriver.startApp();
        tap(screen(activity).getView().findViewById(R.id.helpButton));
        Fragment help = screen(activity);
        assertTrue(help instanceof MapHelpFragment);
        assertEquals(activity.getString(R.string.help_button_caption),
                ((TextView) help.getView().findViewById(R.id.titleView)).getText().toString());
        // The help screen's own back button pops it and empties the back stack.
        tap(help.getView().findViewById(R.id.backButton));
        assertTrue(screen(activity) instanceof MainScreenFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Each tab replaces the screen one level deep; Home and system back return; back on the map closes. */
    @Test
    public void tabBarAndBack() {
        MainActivity activity = AppDriver.startApp();
        // Each pair holds a tab button id and the fragment class it must show. Every tap is made
        // from the previous tab's screen, and the back stack staying at 1 shows that tabs replace
        // each other rather than stack.
        Object[][] tabs = {{R.id.searchButton, SearchFragment.class}, {R.id.bookmarksButton, BookmarksFragment.class},
                {R.id.visitedButton, VisitedPlacesFragment.class}, {R.id.profileButton, ProfileFragment.class}};
        for (Object[] tab : tabs) {
            tap(screen(activity).getView().findViewById((Integer) tab[0]));
            assertEquals(tab[1], screen(activity).getClass());
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        // Home returns to the map from the last tab.
        tap(screen(activity).getView().findViewById(R.id.homeButton));
        assertTrue(screen(activity) instanceof MainScreenFragment);

        tap(screen(activity).getView().findViewById(R.id.searchButton));
        // System back from a tab returns to the map. A second back on the map finishes the
        // activity.
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof MainScreenFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A bookmark tapped on the details screen changes the place's pin on return. */
    @Test
    public void returningToMapUpdatesChangedPins() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(map, "Мир"));
        AppDriver.idle();
        RecyclerView list = screen(activity).getView().findViewById(R.id.listView);
        // Three adapter items mean the place's details have loaded.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(1); // the castle's card, below the header
        // Each check runs 20 ms of looper time so a frame can lay out the scrolled card before its
        // bookmark icon is searched for.
        AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame lays the list out
            return list.findViewById(R.id.bookmarkButtonIcon) != null;
        });
        // The first bookmark icon in the list belongs to the castle card scrolled into view.
        // Tapping it bookmarks mir-castle.
        tap(list.findViewById(R.id.bookmarkButtonIcon));
        assertTrue(dataSource.isBookmark("mir-castle"));
        activity.onBackPressed();
        AppDriver.idle();
        // On return, the place's pin becomes the rating-1 bookmark pin, and the update queue has
        // been drained.
        assertEquals(R.drawable.pin_bookmark_1, marker(AppDriver.map(activity), "Мир").getIcon().getResourceId());
        assertTrue(dataSource.getMarkersToUpdate().isEmpty());
    }

    /** Return branches: re-init, redraw all, per-place update (hidden, and the wrapper's flags). */
    @Test
    public void returningToMapBranches() {
        MainActivity activity = AppDriver.startApp();
        GoogleMap map = AppDriver.map(activity);

        // Per place: a rating-3 place bookmarked while shown keeps its pin on zoom-out.
        moveCamera(map, 54.253, 26.0167, 9f);
        assertTrue(titles(map).contains("Гольшаны"));
        // Opening help leaves the map, so going back runs the refresh for markers changed in the
        // meantime.
        openHelp(activity);
        dataSource.setBookmark("golshany-castle", true);
        // The bookmark and the hide are each followed by a queued marker update. That per-place
        // path must restyle one place's pin and remove the other's.
        dataSource.addMarkerToUpdate(dataSource.getPlace("golshany"));
        dataSource.setHidden("brest", true);
        dataSource.addMarkerToUpdate(dataSource.getPlace("brest"));
        back(activity);
        assertEquals(R.drawable.pin_bookmark_3, marker(map, "Гольшаны").getIcon().getResourceId());
        assertFalse(titles(map).contains("Брест"));
        // Back at zoom 6, the rating-3 place stays because it is now bookmarked.
        moveCamera(map, 54.253, 26.0167, 6f);
        assertTrue(titles(map).contains("Гольшаны"));

        // Redraw all: a place hidden without a queued update disappears; the flag is reset.
        openHelp(activity);
        dataSource.setHidden("minsk", true);
        // The updateAllMarkers flag makes the return redraw every marker, so the place hidden
        // without a queued update also disappears.
        storage.setBoolean("updateAllMarkers", true);
        back(activity);
        // The non-empty check keeps a map that is only momentarily cleared during the redraw from
        // passing.
        AppDriver.idleUntil(() -> !titles(map).contains("Минск") && !titles(map).isEmpty());
        // The default passed here is true, so reading false shows that the flag was stored as
        // false, not just missing.
        assertFalse(storage.getBoolean("updateAllMarkers", true));

        // Re-init: the places are read again (here minus a black-listed one) and drawn.
        openHelp(activity);
        // The stored JSON lists one black-listed place id, and needReInit makes the return read
        // the places again.
        storage.setString("blackListedPlacesIds", "{\"list\":[\"mir\"]}");
        dataSource.setNeedReInit(true);
        back(activity);
        // The wait ends only once the re-init flag is cleared, the black-listed place is gone and
        // the other places are drawn again.
        AppDriver.idleUntil(() -> !dataSource.isNeedReInit() && !titles(map).contains("Мир") && titles(map).contains("Несвиж"));
    }

    private static void openHelp(MainActivity activity) {
        tap(screen(activity).getView().findViewById(R.id.helpButton));
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        AppDriver.idle();
    }

    /**
     * The InterruptedException is wrapped as unchecked, so callers need no throws clause.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tap(View view) {
        // Sleeping 310 ms leaves 10 ms beyond the listener's 300 ms window.
        sleep(310); // the camera listener skips events within 300 ms (real time)
        view.performClick();
        AppDriver.idle();
    }

    private static int icon(ImageView view) {
        // Compares icons by the resource id the drawable was created from, as recorded by its
        // shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void moveCamera(GoogleMap map, double lat, double lon, float zoom) {
        sleep(310);
        // moveCamera applies the position at once, without animation, so the zoom can be asserted
        // right after.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), zoom)));
    }

    /** The place titles of the markers (the text in the first <b>), or the whole title. */
    private static Set<String> titles(GoogleMap map) {
        // A TreeSet still equals the HashSet from set() when they hold the same titles, because
        // Set equality compares elements only.
        Set<String> titles = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(title(marker));
        }
        return titles;
    }

    private static String title(Marker marker) {
        String title = marker.getTitle();
        // For a title "<b>X</b> more", this returns "X", the text from index 3 up to the first
        // "</b>"; other titles are returned whole.
        return title.startsWith("<b>") ? title.substring(3, title.indexOf("</b>")) : title;
    }

    /**
     * Returns the first marker whose title matches, or null; the tests use null to assert that a
     * marker is absent.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title(marker).equals(title)) {
                return marker;
            }
        }
        return null;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
