/*
 * Drives the Visited and Bookmarks tabs from the main map's tab bar under Robolectric, checking
 * the list rows, the empty-list message, the map button and what row clicks open. Each test starts
 * the app with AppDriver, sets marks in the component's PlacesDataSource, and then opens a tab
 * with tap, which waits until the list has items or the empty view shows. Rows are read only after
 * rows forces a phone-sized measure and layout on the RecyclerView. Each test ends by waiting for
 * the sync task key in the key-value storage. The helpers tap, laidOutRows and rows are
 * package-visible static methods.
 */
package com.zalralix.belglobus.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.utils.PlacesDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalralix.belglobus.fragments.HiddenCategoriesFragmentTest.onMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalralix.belglobus.AppDriver.screen;

/** Visited, Bookmarks and their map button, through the tab bar of the main map. */
@RunWith(RobolectricTestRunner.class)
public class VisitedPlacesFragmentTest {

    @Test
    public void visitedTabListsPlacesWithTheirSightsOpensDetailsAndMapsThem() {
        MainActivity activity = AppDriver.startApp();
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        // The marks are set before the tab is opened, so the list loads with both places already
        // visited.
        dataSource.setVisited("mir-castle", true);
        dataSource.setVisited("brest-fortress", true);

        // tap returns whatever screen is current after the click, so the cast only succeeds if the
        // Visited tab replaced the map.
        VisitedPlacesFragment screen = (VisitedPlacesFragment) tap(activity, R.id.visitedButton);
        assertEquals(View.GONE, screen.getView().findViewById(R.id.noItemsView).getVisibility());
        List<String> rows = rows(screen);
        // Two visited places give four rows, because each place row is followed by its sight row.
        assertEquals(4, rows.size());
        // mir is the place row's index, and mir + 1 is its sight; both are reused below as adapter
        // positions for clicks.
        int mir = rows.indexOf("Мир");
        assertEquals("Мирский замок", rows.get(mir + 1));
        assertEquals("Брестская крепость", rows.get(rows.indexOf("Брест") + 1));

        // The map button shows both listed places.
        screen.getView().findViewById(R.id.optionButton1).performClick();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof PlacesMapFragment);
        // Markers are added asynchronously, so the test waits until the map exists and holds
        // exactly two markers, one for each listed place.
        AppDriver.idleUntil(() -> AppDriver.map(activity) != null && AppDriver.map(activity).getMarkers().size() == 2);
        assertTrue(onMap(activity, "mir") && onMap(activity, "brest"));

        // Back on the list, a place row opens the place's details; a sight row does nothing.
        activity.onBackPressed();
        // Going back pops the map and leaves the Visited list as the current screen.
        AppDriver.idle();
        RecyclerView list = screen(activity).getView().findViewById(R.id.listView);
        // Clicking the sight row must leave the Visited screen in place.
        list.findViewHolderForAdapterPosition(mir + 1).itemView.performClick();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof VisitedPlacesFragment);
        // Clicking the place row opens PlaceDetailsFragment.
        list.findViewHolderForAdapterPosition(mir).itemView.performClick();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof PlaceDetailsFragment);
        // The visited edits start a sync push, and the test waits for it before ending.
        waitForTheSyncTask();
    }

    @Test
    public void emptyBookmarksShowTheMessageAndNothingToMapThenABookmarkIsListed() {
        MainActivity activity = AppDriver.startApp();
        Fragment screen = tap(activity, R.id.bookmarksButton);
        assertTrue(screen instanceof BookmarksFragment);
        TextView noItems = screen.getView().findViewById(R.id.noItemsView);
        // With no bookmark set in this test, the empty view is shown with the bookmarks message.
        assertEquals(View.VISIBLE, noItems.getVisibility());
        assertEquals(activity.getString(R.string.empty_bookmarks_list_message), noItems.getText().toString());

        // When there is nothing to map, the map button only shows the noItemsToDisplayOnMap toast
        // and stays on Bookmarks.
        screen.getView().findViewById(R.id.optionButton1).performClick();
        AppDriver.idle();
        assertEquals(activity.getString(R.string.noItemsToDisplayOnMap), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof BookmarksFragment);

        // Visited ids do not show in Bookmarks; a bookmarked sight does, under its place.
        Application.getComponent().getDataSource().setVisited("minsk-victory", true);
        Application.getComponent().getDataSource().setBookmark("nesvizh-corpus", true);
        // The tab bar is found in the Bookmarks screen's own view, so this tap reloads Bookmarks
        // with the new marks.
        Fragment again = tap(activity, R.id.bookmarksButton);
        assertEquals(Arrays.asList("Несвиж", "Фарный костёл Божьего Тела"), rows(again));
        assertEquals(View.GONE, again.getView().findViewById(R.id.noItemsView).getVisibility());
        waitForTheSyncTask();
    }

    /** Signed out, the edits' push waits as a pending task; let its thread finish within the test. */
    private static void waitForTheSyncTask() {
        // idleUntil keeps idling until the "syncTask" string is stored; until then the background
        // push has not recorded its pending task.
        AppDriver.idleUntil(() -> Application.getComponent().getKeyValueStorage().getString("syncTask", null) != null);
    }

    /** Taps a tab of the main map's tab bar and waits for the list to load. */
    static Fragment tap(MainActivity activity, int tabId) {
        // The tab id is looked up in the current screen's view, so the tab bar must be part of
        // that fragment's layout.
        screen(activity).getView().findViewById(tabId).performClick();
        AppDriver.idle();
        Fragment screen = screen(activity);
        // Either condition means the load has finished: the adapter has at least one item, or the
        // empty view became visible. Without this wait, the callers could read an empty list
        // before the data arrives.
        AppDriver.idleUntil(() -> ((RecyclerView) screen.getView().findViewById(R.id.listView)).getAdapter().getItemCount() > 0
                || screen.getView().findViewById(R.id.noItemsView).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The rows of the screen's list, laid out as on a phone's screen. */
    static List<View> laidOutRows(Fragment screen) {
        RecyclerView list = screen.getView().findViewById(R.id.listView);
        // An exact 1080 by 4000 pixel spec gives the list a size; a RecyclerView only creates
        // child views for the rows that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        // Children are taken in index order, which is the order the tests compare against their
        // expected titles.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Each laid-out row must contain R.id.titleView; a row without it would fail here with a
     * NullPointerException.
     */
    static List<String> rows(Fragment screen) {
        List<String> titles = new ArrayList<>();
        for (View row : laidOutRows(screen)) {
            titles.add(((TextView) row.findViewById(R.id.titleView)).getText().toString());
        }
        return titles;
    }
}
