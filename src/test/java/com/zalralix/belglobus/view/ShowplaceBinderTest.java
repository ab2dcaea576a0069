/*
 * Robolectric tests of one showplace card on a place's details screen, using the
 * PlaceDetailsFragmentTest helpers to open places, find cards by title and read icons. Toggling
 * visited or bookmark must update the card icon, the data source, the parent place's state, the
 * header and the main map pin. Further tests cover the card's map button, and the photo, which
 * opens a gallery or a single viewer depending on the sight's data. The last two cover the info
 * text that expands on click and a sight without a location.
 */
package com.zalralix.belglobus.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.activities.PhotoGalleryActivity;
import com.zalralix.belglobus.activities.PhotoViewerActivity;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.Gallery;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.PlacesDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.zalralix.belglobus.fragments.PlaceDetailsFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A showplace card: visited, bookmark, its map, its photos, its info text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShowplaceBinderTest {
    /**
     * Card titles in the Брест and Минск places used by the toggle tests.
     */
    private static final String FORT = "Брестская крепость";
    private static final String CHURCH = "Красный костёл";

    @Test
    public void visitedToggleUpdatesCardHeaderAndMapPin() {
        MainActivity activity = openFromMap("Брест");
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        // The first tap marks the sight visited and the place brest counts as visited with just
        // this sight marked.
        tap(card(activity, FORT), R.id.visitedButtonIcon);
        assertEquals("Отмечено как посещённое", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_visited_on, icon(card(activity, FORT), R.id.visitedButtonIcon));
        assertTrue(dataSource.isVisited("brest-fortress") && dataSource.isPlaceVisited("brest"));
        // The header icon changes later, so the test waits for it instead of asserting at once.
        AppDriver.idleUntil(() -> icon(header(activity), R.id.visitAllButton) == R.drawable.ic_visited_all_half);
        back(activity);
        // One visited sight is enough for the place's main map pin to become pin_visited.
        assertEquals(R.drawable.pin_visited, pin(activity, "Брест"));

        openFromMap(activity, "Брест");
        // A second tap clears the mark; the place is no longer visited and its pin returns to
        // pin1.
        tap(card(activity, FORT), R.id.visitedButtonIcon);
        assertEquals("Отметка о посещении снята", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_visited_off, icon(card(activity, FORT), R.id.visitedButtonIcon));
        assertFalse(dataSource.isVisited("brest-fortress") || dataSource.isPlaceVisited("brest"));
        back(activity);
        assertEquals(R.drawable.pin1, pin(activity, "Брест"));
    }

    @Test
    public void bookmarkToggleUpdatesCardParentPlaceAndMapPin() {
        MainActivity activity = openFromMap("Минск");
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        // Worked case: bookmarking one sight makes its place minsk a bookmark, so the main map pin
        // goes from pin2 to pin_bookmark_2, and back after unbookmarking.
        tap(card(activity, CHURCH), R.id.bookmarkButtonIcon);
        assertEquals("Добавлено в закладки", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_bookmark_on_grey, icon(card(activity, CHURCH), R.id.bookmarkButtonIcon));
        assertTrue(dataSource.isBookmark("minsk-red-church") && dataSource.isPlaceBookmark("minsk"));
        back(activity);
        assertEquals(R.drawable.pin_bookmark_2, pin(activity, "Минск"));

        openFromMap(activity, "Минск");
        tap(card(activity, CHURCH), R.id.bookmarkButtonIcon);
        assertEquals("Удалено из закладок", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_bookmark_off_grey, icon(card(activity, CHURCH), R.id.bookmarkButtonIcon));
        assertFalse(dataSource.isBookmark("minsk-red-church") || dataSource.isPlaceBookmark("minsk"));
        back(activity);
        assertEquals(R.drawable.pin2, pin(activity, "Минск"));
    }

    @Test
    public void cardMapButtonShowsOnlyThatSight() {
        MainActivity activity = openFromMap("Мир");
        // The card's map button opens the places map with one marker at this sight's coordinates,
        // not the whole place.
        tap(card(activity, "Костёл Святого Николая"), R.id.showplaceMapButton);
        assertTrue(screen(activity) instanceof PlacesMapFragment);
        // Waits until the map exists and has markers before counting them.
        AppDriver.idleUntil(() -> AppDriver.map(activity) != null && !AppDriver.map(activity).getMarkers().isEmpty());
        assertEquals(1, AppDriver.map(activity).getMarkers().size());
        assertEquals(new LatLng(53.4552, 26.466), AppDriver.map(activity).getMarkers().get(0).getPosition());
    }

    @Test
    public void photoOpensTheGalleryOrTheSingleViewer() {
        MainActivity activity = openFromMap("Мир");
        // The castle's photo opens the gallery activity, with the three image URLs passed as
        // gallery JSON.
        tap(card(activity, "Мирский замок"), R.id.showplaceImageView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("file:///android_asset/gallery/mir1.png", "file:///android_asset/gallery/mir2.png",
                "file:///android_asset/gallery/mir3.png"),
                Gallery.fromJson(intent.getStringExtra(PhotoGalleryActivity.GALLERY)).getImageUrls());

        // An image without a gallery opens the single-photo viewer.
        DatabaseHelper db = Application.getComponent().getDatabaseHelper();
        // Gives mir-nicholas an image URL but no gallery and saves it; leaving and reopening the
        // place rebuilds the card from the saved showplace.
        Showplace church = db.getShowplace("mir-nicholas");
        church.setImageUrl("file:///android_asset/gallery/mir2.png");
        db.saveShowplace(church);
        back(activity);
        openFromMap(activity, "Мир");
        View card = card(activity, "Костёл Святого Николая");
        // With an image URL set, the image view is shown.
        assertEquals(View.VISIBLE, card.findViewById(R.id.showplaceImageView).getVisibility());
        tap(card, R.id.showplaceImageView);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:///android_asset/gallery/mir2.png", intent.getStringExtra(PhotoViewerActivity.URL));
    }

    @Test
    public void infoTextExpandsAndCollapses() {
        MainActivity activity = openFromMap("Мир");
        TextView info = card(activity, "Мирский замок").findViewById(R.id.commentView);
        // Info text joins the address, the date, the style, a blank line and the description.
        assertEquals("ул. Красноармейская, 2\nначало XVI в.\nготика, ренессанс\n\n"
                + "Замковый комплекс, включённый в список Всемирного наследия ЮНЕСКО.", info.getText().toString());
        // Collapsed at 7 lines; one click raises the limit to 1000 and a second click restores 7.
        assertEquals(7, info.getMaxLines());
        info.performClick();
        assertEquals(1000, info.getMaxLines());
        info.performClick();
        assertEquals(7, info.getMaxLines());
    }

    @Test
    public void sightWithoutLocationShowsCoordinatesTextAndLostSightAGrayImage() {
        MainActivity activity = AppDriver.startApp();
        open(activity, "logoysk");
        // Замчище has no location: the coordinates text shows, the map and navigator buttons are
        // gone, the lost marker is shown and the image is a light gray rectangle.
        View hill = card(activity, "Замчище");
        assertEquals("Координаты неизвестны", text(hill, R.id.showplaceCoordinatesTextView));
        assertEquals(View.VISIBLE, hill.findViewById(R.id.showplaceCoordinatesTextView).getVisibility());
        assertEquals(View.GONE, hill.findViewById(R.id.showplaceMapButton).getVisibility());
        assertEquals(View.GONE, hill.findViewById(R.id.navigatorButton).getVisibility());
        assertEquals(View.VISIBLE, hill.findViewById(R.id.lostMarker).getVisibility());
        assertEquals(R.drawable.rect_light_gray, icon(hill, R.id.showplaceImageView));

        // The park has a location, so neither the coordinates text nor the lost marker shows.
        View park = card(activity, "Парк усадьбы Тышкевичей");
        assertEquals(View.GONE, park.findViewById(R.id.showplaceCoordinatesTextView).getVisibility());
        assertEquals(View.GONE, park.findViewById(R.id.lostMarker).getVisibility());
        // The preview shows only the pin of the sight that has a location.
        assertEquals(1, preview(activity).getMarkers().size());
        // The preview shows a single pin, drawn with pin_mini_4.
        assertEquals(R.drawable.pin_mini_4, preview(activity).getMarkers().get(0).getIcon().getResourceId());
    }
}
