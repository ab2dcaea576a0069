/*
 * Tests the nearest-places screen, reached through search's first option button. GPS fixes are
 * injected through the shadow LocationManager, and rows are read with SearchFragmentTest's list
 * and rows helpers. One test checks the 40 km radius, the order and a row tap. The other checks
 * the no-fix message and whole-kilometre distances.
 */
package com.zalralix.belglobus.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.zalralix.belglobus.fragments.SearchFragmentTest.list;
import static com.zalralix.belglobus.fragments.SearchFragmentTest.rows;
import static com.zalralix.belglobus.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearestFragmentTest {

    private static Fragment openNearest(MainActivity activity) {
        activity.findViewById(R.id.searchButton).performClick();
        AppDriver.idle();
        screen(activity).getView().findViewById(R.id.optionButton1).performClick();
        AppDriver.idle();
        Fragment nearest = screen(activity);
        assertTrue(nearest instanceof NearestFragment);
        return nearest;
    }

    /**
     * Simulates a GPS fix stamped with the current time.
     */
    private static void fix(MainActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void listsPlacesWithin40kmOfTheLastFixNearestFirst() {
        MainActivity activity = AppDriver.startApp();
        // The fix is set before the screen opens, so its lookup finds it.
        fix(activity, 53.4533, 26.4782);
        Fragment nearest = openNearest(activity);
        // Waits for rows, then idles again so they are laid out before being read.
        AppDriver.idleUntil(() -> list(nearest).getAdapter().getItemCount() > 0);
        AppDriver.idle();
        // Minsk (85 km) and the farther places are left out.
        assertEquals(Arrays.asList("Мир | Кореличский, Гродненская | 398 m", "Мирский замок | ****",
                "Костёл Святого Николая | **", "Несвиж | Несвижский, Минская | 28 km",
                "Дворцово-парковый ансамбль Радзивиллов | ****", "Фарный костёл Божьего Тела | ***", "Ратуша | **"),
                rows(nearest));

        // Row 3 is Nesvizh's place row; tapping it opens details with placeId "nesvizh".
        SearchFragmentTest.row(nearest, 3).performClick();
        AppDriver.idle();
        assertEquals("nesvizh", screen(activity).getArguments().getString("placeId"));
    }

    @Test
    public void noFixGivesTheMessageAndKilometresAreWhole() {
        MainActivity activity = AppDriver.startApp();
        Fragment nearest = openNearest(activity);
        TextView message = nearest.getView().findViewById(R.id.noItemsView);
        // Without a fix, the message shows and the adapter stays empty.
        AppDriver.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Не удалось определить ваше местоположение.", message.getText().toString());
        assertEquals(0, list(nearest).getAdapter().getItemCount());

        // A fix set now is only used after the screen is reopened.
        fix(activity, 54.268, 26.0167);
        activity.onBackPressed();
        AppDriver.idle();
        Fragment again = openNearest(activity);
        AppDriver.idleUntil(() -> list(again).getAdapter().getItemCount() > 0);
        AppDriver.idle();
        // 1.7 km is shown as whole kilometres.
        assertEquals("Гольшаны | Ошмянский, Гродненская | 1 km", rows(again).get(0));
        // Three rows fall within the radius in all.
        assertEquals(3, rows(again).size());
    }
}
