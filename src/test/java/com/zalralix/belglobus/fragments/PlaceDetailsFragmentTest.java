/*
 * Tests for place details, opened either from a main-map info window or directly with
 * showFragment, plus static helpers used by other tests. waitForDetails defines when the screen is
 * ready. header, cardTitles and card read the RecyclerView by child index: the header is at 0,
 * with one card per sight after it. menu and pick drive popup menus, and tap and back drive views.
 * The 2000dp-tall screen lets every card be laid out at once.
 */
package com.zalralix.belglobus.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.Showplace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Place details: the header and its preview, sorting, sharing, hiding, the place's map and hiding a category.
 * Its static helpers serve the other details tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaceDetailsFragmentTest {

    /** Starts the app and opens the place's details from its info window on the main map. */
    public static MainActivity openFromMap(String title) {
        // Delegates with a freshly started app.
        return openFromMap(AppDriver.startApp(), title);
    }

    public static MainActivity openFromMap(MainActivity activity, String title) {
        // Calls the map's info-window listener directly with the marker that names the place, then
        // waits until details are ready.
        AppDriver.map(activity).getOnInfoWindowClickListener().onInfoWindowClick(marker(activity, title));
        waitForDetails(activity);
        return activity;
    }

    /** Opens the details as the search results and lists do. */
    public static void open(MainActivity activity, String placeId) {
        activity.showFragment(PlaceDetailsFragment.newInstance(placeId), true);
        waitForDetails(activity);
    }

    public static Marker marker(MainActivity activity, String title) {
        for (Marker m : AppDriver.map(activity).getMarkers()) {
            // Matching up to the closing tag keeps "Мир" from matching "Мирский замок"; null is
            // returned when no marker matches, which the hide test relies on.
            if (m.getTitle() != null && m.getTitle().startsWith("<b>" + title + "</b>")) {
                return m;
            }
        }
        return null;
    }

    /** The icon of the place's pin on the main map. */
    public static int pin(MainActivity activity, String title) {
        // Expects the marker to exist and reads the resource id of its icon.
        return marker(activity, title).getIcon().getResourceId();
    }

    public static Fragment screen(MainActivity activity) {
        // Idles first so pending fragment transactions apply before the current screen is read.
        AppDriver.idle();
        return AppDriver.screen(activity);
    }

    public static void waitForDetails(MainActivity activity) {
        AppDriver.idleUntil(() -> {
            Fragment f = screen(activity);
            if (!(f instanceof PlaceDetailsFragment) || f.getView() == null) {
                return false;
            }
            RecyclerView list = f.getView().findViewById(R.id.listView);
            View progress = list.findViewById(R.id.visitAllButtonProgressbar);
            // Ready means every adapter item is a laid-out child, the visit-all progress bar is
            // gone, optionButton2 is visible and no update or layout is pending. Since
            // RecyclerView lays out only the children that fit, the count equality depends on the
            // tall screen.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == list.getChildCount()
                    && progress != null && progress.getVisibility() == View.GONE
                    && f.getView().findViewById(R.id.optionButton2).getVisibility() == View.VISIBLE
                    && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested();
        });
    }

    public static View header(MainActivity activity) {
        // Child 0 is the header.
        return ((RecyclerView) screen(activity).getView().findViewById(R.id.listView)).getChildAt(0);
    }

    public static List<String> cardTitles(MainActivity activity) {
        RecyclerView list = screen(activity).getView().findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the header.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.showplaceTitleView));
        }
        return titles;
    }

    public static View card(MainActivity activity, String title) {
        RecyclerView list = screen(activity).getView().findViewById(R.id.listView);
        // The +1 skips the header: "Костёл Святого Николая" at title index 1 is child 2, while an
        // unknown title gives -1 and so the header.
        return list.getChildAt(cardTitles(activity).indexOf(title) + 1);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int icon(View root, int id) {
        // Icons are compared by the resource id the drawable was created from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets the screen it opens be read.
        AppDriver.idle();
    }

    /** The toolbar's back button, or the system back on a screen without one. */
    public static void back(MainActivity activity) {
        View backButton = screen(activity).getView().findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.performClick();
        } else {
            activity.onBackPressed();
        }
        AppDriver.idle();
    }

    static Menu menu(MainActivity activity) {
        // Opens the screen's own popup through its menu button and returns the latest shown menu.
        tap(screen(activity).getView(), R.id.menuButton);
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    public static void pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with the item rather than through its view, then
        // idles.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppDriver.idle();
    }

    /** The screen is Mir's map: the place and its two sights. */
    private static void assertMirMap(MainActivity activity) {
        assertTrue(screen(activity) instanceof PlacesMapFragment);
        assertEquals("Мир", ((BaseFragment) screen(activity)).getTitle());
        // Waits for the place's map holding the place and its two sights; positions are then
        // compared as exact LatLng values.
        AppDriver.idleUntil(() -> AppDriver.map(activity) != null && AppDriver.map(activity).getMarkers().size() == 3);
        List<LatLng> positions = new ArrayList<>();
        for (Marker m : AppDriver.map(activity).getMarkers()) {
            positions.add(m.getPosition());
        }
        assertTrue(positions.containsAll(Arrays.asList(new LatLng(53.4533, 26.4722), new LatLng(53.4513, 26.473), new LatLng(53.4552, 26.466))));
    }

    public static GoogleMap preview(MainActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) header(activity).findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The callback sets map[0] only if getMapAsync calls back before returning; otherwise null
        // is returned.
        return map[0];
    }

    @Test
    public void placeInfoWindowOpensHeaderPreviewAndOneCardPerShowplace() {
        MainActivity activity = openFromMap("Мир");
        View header = header(activity);
        assertEquals("Мир", text(screen(activity).getView(), R.id.titleView));
        assertEquals("Мир", text(header, R.id.placeNameView));
        assertEquals("городской посёлок\nКореличский район\nГродненская область", text(header, R.id.placeStatusView));
        assertEquals("https://example.org/belglobus/mir", text(header, R.id.linkView));
        // No sight is visited yet, so the visit-all icon is off.
        assertEquals(R.drawable.ic_visited_all_off, icon(header, R.id.visitAllButton));

        GoogleMap preview = preview(activity);
        assertEquals(View.VISIBLE, header.findViewById(R.id.mapPreview).getVisibility());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, preview.getMapType());
        List<Marker> pins = preview.getMarkers();
        // The hybrid preview holds two pins, one per sight.
        assertEquals(2, pins.size());
        assertEquals(R.drawable.pin_mini_1, pins.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.pin_mini_3, pins.get(1).getIcon().getResourceId());
        float zoom = preview.getCameraPosition().zoom;
        // Only a zoom range is asserted, not an exact level.
        assertTrue(zoom >= 11 && zoom <= 16);

        assertEquals(Arrays.asList("Мирский замок", "Костёл Святого Николая"), cardTitles(activity));
        View castle = card(activity, "Мирский замок");
        assertEquals("****", text(castle, R.id.starsTextView));
        assertEquals("Рейтинг 1: обязательно посетить", text(castle, R.id.showplaceRatingView));
        assertEquals("Фотографий: 3", text(castle, R.id.galleryInfoTextView));
        assertTrue(text(castle, R.id.commentView).startsWith("ул. Красноармейская, 2\nначало XVI в."));
        assertEquals(R.drawable.ic_bookmark_off_grey, icon(castle, R.id.bookmarkButtonIcon));
        assertEquals(R.drawable.ic_visited_off, icon(castle, R.id.visitedButtonIcon));
        assertEquals(View.VISIBLE, castle.findViewById(R.id.showplaceMapButton).getVisibility());
        assertEquals(View.GONE, castle.findViewById(R.id.showplaceCoordinatesTextView).getVisibility());
        View church = card(activity, "Костёл Святого Николая");
        assertEquals("**", text(church, R.id.starsTextView));
        // The church has no photos, so its image and photo count are hidden.
        assertEquals(View.GONE, church.findViewById(R.id.showplaceImageView).getVisibility());
        assertEquals(View.GONE, church.findViewById(R.id.galleryInfoTextView).getVisibility());
    }

    @Test
    public void sortButtonPutsBestRatingFirstUnratedLastThenBack() {
        MainActivity activity = AppDriver.startApp();
        DatabaseHelper db = Application.getComponent().getDatabaseHelper();
        // Gives the palace rating 0 (unrated) and the townhall rating 1, saved before opening so
        // the cards use them.
        for (String[] idRating : new String[][]{{"nesvizh-palace", "0"}, {"nesvizh-townhall", "1"}}) {
            Showplace s = db.getShowplace(idRating[0]);
            s.setRating(Integer.parseInt(idRating[1]));
            db.saveShowplace(s);
        }
        open(activity, "nesvizh");
        List<String> byDefault = Arrays.asList("Дворцово-парковый ансамбль Радзивиллов", "Фарный костёл Божьего Тела", "Ратуша");
        assertEquals(byDefault, cardTitles(activity));

        // optionButton2 toggles the order and names it in a toast; the list is rebuilt, hence the
        // waitForDetails.
        tap(screen(activity).getView(), R.id.optionButton2);
        assertEquals("По рейтингу", ShadowToast.getTextOfLatestToast());
        waitForDetails(activity);
        // Best rating comes first and the unrated palace last; a second tap restores the default
        // order.
        assertEquals(Arrays.asList("Ратуша", "Фарный костёл Божьего Тела", "Дворцово-парковый ансамбль Радзивиллов"), cardTitles(activity));

        tap(screen(activity).getView(), R.id.optionButton2);
        assertEquals("По умолчанию", ShadowToast.getTextOfLatestToast());
        waitForDetails(activity);
        assertEquals(byDefault, cardTitles(activity));
    }

    @Test
    public void shareButtonAndMenuSendThePlaceText() {
        MainActivity activity = openFromMap("Мир");
        tap(screen(activity).getView(), R.id.optionButton1);
        // The started intent wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Lines are the name; the status, district and region, each followed by ", "; the
        // coordinates; and the link.
        assertEquals("Мир\nгородской посёлок, Кореличский, Гродненская, \n53.4533 26.4722\nhttps://example.org/belglobus/mir",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Minsk has no district and no region: only the present parts are listed.
        back(activity);
        open(activity, "minsk");
        menu(activity);
        pick(R.id.share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Минск\nгород, \n53.9023 27.5619\nhttps://example.org/belglobus/minsk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hideDropsThePlaceFromTheMainMapAndUnhideRestoresIt() {
        MainActivity activity = openFromMap("Мир");
        Menu menu = menu(activity);
        // The menu offers either hide or unhide, depending on the place's state.
        assertTrue(menu.findItem(R.id.hide).isVisible());
        assertFalse(menu.findItem(R.id.unhide).isVisible());
        pick(R.id.hide);
        assertEquals("Место скрыто", ShadowToast.getTextOfLatestToast());
        assertTrue(Application.getComponent().getDataSource().isHidden("mir"));
        back(activity);
        // Back on the main map, the hidden place has no marker; unhiding restores it.
        assertNull(marker(activity, "Мир"));

        open(activity, "mir");
        menu = menu(activity);
        assertFalse(menu.findItem(R.id.hide).isVisible());
        assertTrue(menu.findItem(R.id.unhide).isVisible());
        pick(R.id.unhide);
        assertEquals("Место снова показывается", ShadowToast.getTextOfLatestToast());
        back(activity);
        assertTrue(marker(activity, "Мир") != null);
    }

    @Test
    public void headerMapButtonAndPreviewTapOpenThePlaceMap() {
        MainActivity activity = openFromMap("Мир");
        tap(header(activity), R.id.mapButton);
        assertMirMap(activity);
        back(activity);
        // The header is rebuilt after back, so the test waits before reading the preview again.
        waitForDetails(activity);
        // Any tap on the preview opens the place map; the coordinates passed are not checked.
        preview(activity).getOnMapClickListener().onMapClick(new LatLng(53.45, 26.47));
        assertMirMap(activity);
    }

    @Test
    public void hidingACategoryFromACardDropsItsCardsAndAsksTheMapToRefilter() {
        MainActivity activity = openFromMap("Мир");
        tap(card(activity, "Мирский замок"), R.id.menuButton);
        pick(R.id.hide);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Скрыть все объекты категории «замки»?", shadowOf(confirm).getMessage().toString());
        // Confirming hides the whole category: the castle card and its preview pin go, "замки"
        // becomes a filter id, and leaving the screen raises the re-filter question.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> cardTitles(activity).size() == 1);
        assertEquals(Arrays.asList("Костёл Святого Николая"), cardTitles(activity));
        assertEquals(1, preview(activity).getMarkers().size());
        assertEquals(Arrays.asList("замки"), Application.getComponent().getFilterHelper().getFilterIds());

        back(activity);
        assertEquals("Фильтр изменён. Обновить места на карте?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTitleWithoutCategoryIsOfferedLowerCasedAndCancelKeepsIt() {
        MainActivity activity = AppDriver.startApp();
        open(activity, "nesvizh");
        tap(card(activity, "Ратуша"), R.id.menuButton);
        pick(R.id.hide);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Ратуша has no category, so its title, lower-cased, is offered as the category.
        assertEquals("Скрыть все объекты категории «ратуша»?", shadowOf(confirm).getMessage().toString());
        // Cancel keeps all three cards and leaves filterChanged unset; confirming afterwards adds
        // "ратуша" as the filter id.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertEquals(3, cardTitles(activity).size());
        assertFalse(Application.getComponent().getKeyValueStorage().getBoolean("filterChanged", false));

        tap(card(activity, "Ратуша"), R.id.menuButton);
        pick(R.id.hide);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> cardTitles(activity).size() == 2);
        assertEquals(Arrays.asList("ратуша"), Application.getComponent().getFilterHelper().getFilterIds());
    }
}
