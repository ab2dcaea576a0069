/*
 * Robolectric tests of a place's header. Visit-all marks or unmarks every sight of the place, and
 * the header icon, the card icons and the place's pin on the main map follow. Tapping the link
 * starts a VIEW intent. The visitAll helper taps the button and waits for the result, because the
 * state change is not complete right after the tap.
 */
package com.zalralix.belglobus.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.utils.PlacesDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.zalralix.belglobus.fragments.PlaceDetailsFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visit all / unvisit all (the main-map pin follows), and the web page link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaceHeaderBinderTest {

    private static void visitAll(MainActivity activity, String expectedIcon) {
        tap(header(activity), R.id.visitAllButton);
        // Both must hold before returning: the progress bar gone and the button icon's resource
        // name equal to expectedIcon.
        AppDriver.idleUntil(() -> header(activity).findViewById(R.id.visitAllButtonProgressbar).getVisibility() == View.GONE
                && activity.getResources().getResourceEntryName(icon(header(activity), R.id.visitAllButton)).equals(expectedIcon));
    }

    @Test
    public void visitAllMarksEveryCardAndTheMainMapPinFollows() {
        MainActivity activity = AppDriver.startApp();
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        // Мир shows pin1 before any mark, and shows it again after every mark is cleared.
        assertEquals(R.drawable.pin1, pin(activity, "Мир"));
        openFromMap(activity, "Мир");

        visitAll(activity, "ic_visited_all_on");
        assertEquals("Отмечено как посещённое", ShadowToast.getTextOfLatestToast());
        assertTrue(dataSource.isVisited("mir-castle") && dataSource.isVisited("mir-nicholas"));
        assertTrue(dataSource.isPlaceVisited("mir"));
        assertEquals(R.drawable.ic_visited_on, icon(card(activity, "Мирский замок"), R.id.visitedButtonIcon));
        assertEquals(R.drawable.ic_visited_on, icon(card(activity, "Костёл Святого Николая"), R.id.visitedButtonIcon));
        back(activity);
        assertEquals(R.drawable.pin_visited, pin(activity, "Мир"));

        // Mixed → all visited; all visited → none.
        dataSource.setVisited("mir-castle", false);
        // Worked case: with mir-castle unvisited and mir-nicholas still visited the place is
        // mixed, so the next tap visits all instead of clearing.
        open(activity, "mir");
        visitAll(activity, "ic_visited_all_on");
        assertTrue(dataSource.isVisited("mir-castle") && dataSource.isVisited("mir-nicholas"));
        // A second tap while all are visited clears every mark and the place's visited state.
        visitAll(activity, "ic_visited_all_off");
        assertEquals("Отметка о посещении снята", ShadowToast.getTextOfLatestToast());
        assertFalse(dataSource.isVisited("mir-castle") || dataSource.isVisited("mir-nicholas"));
        assertFalse(dataSource.isPlaceVisited("mir"));
        assertEquals(R.drawable.ic_visited_off, icon(card(activity, "Мирский замок"), R.id.visitedButtonIcon));
        back(activity);
        assertEquals(R.drawable.pin1, pin(activity, "Мир"));
    }

    @Test
    public void linkOpensThePageInABrowser() {
        MainActivity activity = openFromMap("Брест");
        tap(header(activity), R.id.linkView);
        // The link starts a VIEW intent whose data is the place's page address.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/belglobus/brest"), intent.getData());
    }
}
