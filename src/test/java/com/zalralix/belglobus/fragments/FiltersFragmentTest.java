/*
 * One test walks through filters, object types and Apply. Unticking the castle and church types
 * removes Mir from the map while Nesvizh stays. Rows are read from the RecyclerView's laid-out
 * children via laidOutRows, and markers are matched to places with onMap.
 */
package com.zalralix.belglobus.fragments;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalralix.belglobus.fragments.HiddenCategoriesFragmentTest.onMap;
import static com.zalralix.belglobus.AppDriver.screen;
import static com.zalralix.belglobus.fragments.VisitedPlacesFragmentTest.laidOutRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Filters -> object types -> untick -> Apply hides the places left without a ticked type. */
@RunWith(RobolectricTestRunner.class)
public class FiltersFragmentTest {

    @Test
    public void untickingTypesAndApplyingHidesPlacesWhoseSightsAllHaveUntickedTypes() {
        MainActivity activity = AppDriver.startApp();
        // Precondition: Mir is on the map before any filtering.
        assertTrue(onMap(activity, "mir"));
        screen(activity).getView().findViewById(R.id.filtersButton).performClick();
        AppDriver.idle();
        Fragment filters = screen(activity);
        assertTrue(filters instanceof FiltersFragment);
        // Apply stays hidden until a type has changed.
        assertEquals(View.GONE, filters.getView().findViewById(R.id.applyButtonLayout).getVisibility());
        filters.getView().findViewById(R.id.objectTypesButton).performClick();
        AppDriver.idle();
        Fragment types = screen(activity);
        assertTrue(types instanceof ShowplaceTypesFragment);
        List<CheckBox> boxes = boxes(types);
        // Labels read "type [count]"; the first type starts ticked.
        assertEquals(13, boxes.size());
        assertEquals("городище [1]", boxes.get(0).getText().toString());
        assertTrue(boxes.get(0).isChecked());

        // Mir has a castle and a church; Golshany's church is also a monastery, so it stays.
        box(boxes, "замок [2]").performClick();
        box(boxes, "костёл [4]").performClick();
        // Back returns to the filters screen, which now shows Apply.
        activity.onBackPressed();
        AppDriver.idle();
        assertEquals(View.VISIBLE, filters.getView().findViewById(R.id.applyButtonLayout).getVisibility());
        filters.getView().findViewById(R.id.applyButton).performClick();
        AppDriver.idleUntil(() -> screen(activity) instanceof MainScreenFragment);
        // Waits for the rebuilt map, non-empty and without Mir, before counting its markers.
        AppDriver.idleUntil(() -> !AppDriver.map(activity).getMarkers().isEmpty() && !onMap(activity, "mir"));
        assertTrue(onMap(activity, "nesvizh"));
        assertEquals(3, AppDriver.map(activity).getMarkers().size());

    }

    /**
     * Only rows the RecyclerView has laid out are collected, so the list is complete only when
     * every row fits on screen.
     */
    private static List<CheckBox> boxes(Fragment screen) {
        List<CheckBox> boxes = new ArrayList<>();
        for (View row : laidOutRows(screen)) {
            boxes.add(row.findViewById(R.id.checkBox));
        }
        return boxes;
    }

    /**
     * Matches the whole label, count included; a missing label fails the test and names the text.
     */
    private static CheckBox box(List<CheckBox> boxes, String text) {
        for (CheckBox box : boxes) {
            if (box.getText().toString().equals(text)) {
                return box;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
