/*
 * Robolectric tests cover the Search tab: typing, the Done action, length limits, result ordering
 * and the show-on-map screen. typeInSearch sets the field text, then advances both the wall clock
 * and the main looper past the typing pause, and waitForSearch idles until the progress bar is
 * gone. rows, row and texts read the RecyclerView by creating and binding a fresh view holder for
 * each position through its adapter, then flatten each item to its visible texts. These helpers
 * are public static, so other test classes can call them.
 */
package com.zalralix.belglobus.fragments;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.belglobus.AppDriver.screen;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /** Opens the Search tab and types the text, then waits out the typing pause and the search. */
    public static Fragment typeInSearch(MainActivity activity, String text) throws InterruptedException {
        // The Search button is found on the activity, not on the current fragment's view.
        activity.findViewById(R.id.searchButton).performClick();
        AppDriver.idle();
        Fragment search = screen(activity);
        ((EditText) search.getView().findViewById(R.id.searchField)).setText(text);
        // The pause is measured with the wall clock, the posted check with the looper's clock.
        Thread.sleep(750);
        // Both waits must exceed the typing pause for the posted check to see typing as finished
        // and start the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitForSearch(search);
        return search;
    }

    public static void waitForSearch(Fragment search) {
        // A GONE progress bar is the sign that a search has finished.
        AppDriver.idleUntil(() -> search.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Every row of the screen's list, bound by its adapter: its shown texts joined by " | ". */
    public static List<String> rows(Fragment screen) {
        List<String> rows = new ArrayList<>();
        // The item count includes section headers and blank spacer rows, as the first test's five
        // rows show.
        for (int i = 0; i < list(screen).getAdapter().getItemCount(); i++) {
            rows.add(texts(row(screen, i)));
        }
        return rows;
    }

    private static String texts(View view) {
        // Hidden views contribute "", as does any view that is neither a TextView nor a ViewGroup,
        // because the loop never runs for it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // The separator goes in only when text is already collected and the new part is
            // non-empty, so for children "A", "" and "B" the result is "A | B", not "A |  | B".
            texts.append(texts.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
        }
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    public static View row(Fragment screen, int position) {
        RecyclerView list = list(screen);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created for the position's own view type and is never attached to the
        // list; clicks on the returned itemView still run the listener bound by the adapter.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static RecyclerView list(Fragment screen) {
        return screen.getView().findViewById(R.id.listView);
    }

    private static int visibility(Fragment search, int id) {
        return search.getView().findViewById(id).getVisibility();
    }

    @Test
    public void typingSearchesAfterThePauseAndTapOpensTheParentPlace() throws Exception {
        MainActivity activity = AppDriver.startApp();
        Fragment search = typeInSearch(activity, "Мир");

        // The two groups each begin with a header and are divided by an empty row, so the castle
        // sits at index 4.
        assertEquals(Arrays.asList("Населённые пункты", "Мир | городской посёлок, Кореличский, Гродненская",
                "", "Достопримечательности", "Мирский замок | Мир, городской посёлок, Кореличский, Гродненская"),
                rows(search));
        assertEquals(View.GONE, visibility(search, R.id.nothingFoundMessage));
        assertEquals(View.VISIBLE, visibility(search, R.id.showOnMapButton));

        row(search, 4).performClick();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof PlaceDetailsFragment);
        // Tapping the castle row opens the details of "mir", the place named first in that row's
        // subtitle.
        assertEquals("mir", screen(activity).getArguments().getString("placeId"));
    }

    @Test
    public void lengthRulesEnterSortingAndNothingFound() throws Exception {
        MainActivity activity = AppDriver.startApp();
        // Two characters are too few while typing ...
        Fragment search = typeInSearch(activity, "ес");
        // Two characters typed give no search, so the list is empty and the map button is hidden.
        assertEquals(0, list(search).getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(search, R.id.showOnMapButton));

        // ... but Done searches them at once; places come sorted by region.
        EditText field = search.getView().findViewById(R.id.searchField);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForSearch(search);
        List<String> rows = rows(search);
        // Index 0 is the header; places are ordered by region, so Брестская comes before Минская.
        assertEquals("Брест | город, Брестская", rows.get(1));
        assertEquals("Несвиж | город, Несвижский, Минская", rows.get(2));

        // One character is too few even for Done.
        field.setText("М");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForSearch(search);
        // A single character is refused even with Done, so the previous rows remain.
        assertEquals(rows, rows(search));

        field.setText("qwerty");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForSearch(search);
        // An empty result shows nothingFoundMessage and hides the map button.
        assertEquals(0, list(search).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(search, R.id.nothingFoundMessage));
        assertEquals(View.GONE, visibility(search, R.id.showOnMapButton));
    }

    @Test
    public void showOnMapPutsTheResultsOnAMapWhoseInfoWindowsOpenThePlaces() throws Exception {
        MainActivity activity = AppDriver.startApp();
        Fragment search = typeInSearch(activity, "Мир");
        search.getView().findViewById(R.id.showOnMapButton).performClick();
        // The map is created asynchronously, so the wait covers the fragment change, map readiness
        // and marker creation.
        AppDriver.idleUntil(() -> screen(activity) instanceof PlacesMapFragment
                && AppDriver.map(activity) != null && !AppDriver.map(activity).getMarkers().isEmpty());
        GoogleMap map = AppDriver.map(activity);

        Marker castle = null;
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
            if (marker.getTitle().equals("Мирский замок")) {
                castle = marker;
            }
        }
        // The settlement's marker title carries bold tags, while the castle's is plain, so both
        // titles are checked as they appear.
        assertTrue(titles.toString(), titles.contains("<b>Мир</b>") && castle != null);

        // The info-window listener is called directly with the castle's marker.
        map.getOnInfoWindowClickListener().onInfoWindowClick(castle);
        AppDriver.idle();
        assertTrue(screen(activity) instanceof PlaceDetailsFragment);
        assertEquals("mir", screen(activity).getArguments().getString("placeId"));

        // Back on the search screen, the closed map gets no "I am here" pin from a new fix.
        activity.onBackPressed();
        // The first back press leaves the details for the map, the second leaves the map for
        // search.
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof SearchFragment);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.45);
        fix.setLongitude(26.47);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppDriver.idle();
        // An unchanged marker count shows the location fix added no pin to the map that was
        // closed.
        assertEquals(titles.size(), map.getMarkers().size());
    }

    /** Many results, some without a region: those come first, the rest by region. */
    @Test
    public void manyResultsWithAndWithoutRegionAreSorted() throws Exception {
        MainActivity activity = AppDriver.startApp();
        String[] regions = {"", "Минская", "Гродненская", "Гомельская", "Витебская", "Брестская"};
        // Regions cycle every six villages, so i = 0, 6, 12, 18, 24, 30 get no region, i = 5 is
        // the first Брестская and i = 31 the last Минская.
        for (int i = 0; i < 32; i++) {
            Place village = new Place("village-" + i);
            village.setTitle("Деревня " + i);
            village.setRegion(regions[i % regions.length]);
            village.setLocation(new com.zalralix.belglobus.model.Location(53 + i * 0.01, 27));
            Application.getComponent().getDatabaseHelper().savePlace(village);
        }
        List<String> rows = rows(typeInSearch(activity, "деревня"));
        // One header plus the 32 villages gives 33 rows; the six without a region fill rows 1 to
        // 6, showing only their titles.
        assertEquals(33, rows.size());
        assertEquals("Деревня 0", rows.get(1));
        assertEquals("Деревня 30", rows.get(6));
        assertEquals("Деревня 5 | Брестская", rows.get(7));
        assertEquals("Деревня 31 | Минская", rows.get(32));
    }
}
