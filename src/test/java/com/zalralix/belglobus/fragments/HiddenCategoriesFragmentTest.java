/*
 * One test covers hidden categories. Filter ids are added through FilterHelper, and one is removed
 * from the Profile screen after a confirm dialog. The "filterChanged" flag in KeyValueStorage then
 * makes the map ask whether to re-filter. Later leaves the flag set, so the question returns; OK
 * re-filters, reports the count and clears the flag.
 */
package com.zalralix.belglobus.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.KeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.zalralix.belglobus.fragments.ProfileFragmentTest.openProfile;
import static com.zalralix.belglobus.fragments.ProfileFragmentTest.signIn;
import static com.zalralix.belglobus.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unhide a hidden category from Profile, then the re-filter question back on the map. */
@RunWith(RobolectricTestRunner.class)
public class HiddenCategoriesFragmentTest {

    @Test
    public void unhidingACategoryAfterConfirmingThenReFilteringTheMapOnOkAfterLater() {
        MainActivity activity = AppDriver.startApp();
        FilterHelper filters = Application.getComponent().getFilterHelper();
        KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
        // The titles map to category ids: the castle to "замки", "Костёл" to "храмы" and
        // "Монумент" to "памятники", kept in the order they were added.
        filters.addToFilter("Мирский замок");
        filters.addToFilter("Костёл");
        filters.addToFilter("Монумент");
        assertEquals(Arrays.asList("замки", "храмы", "памятники"), filters.getFilterIds());
        openProfile(activity);
        signIn(activity);
        // The hidden-categories button is reached after sign-in.
        screen(activity).getView().findViewById(R.id.hiddenCategoriesButton).performClick();
        AppDriver.idle();
        Fragment screen = screen(activity);
        assertTrue(screen instanceof HiddenCategoriesFragment);
        RecyclerView list = screen.getView().findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getItemCount());

        // Cancel keeps the category; OK unhides it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unhideCategoryConfirm, "памятники"), shadowOf(dialog).getMessage().toString());
        // Cancel keeps all three ids and leaves filterChanged unset.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, filters.getFilterIds().size());
        assertFalse(storage.getBoolean("filterChanged", false));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // OK removes the id, shrinks the list to two rows and sets filterChanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("замки", "храмы"), filters.getFilterIds());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(storage.getBoolean("filterChanged", false));

        // Back on the map the question comes; Later leaves the map and asks again next time.
        activity.onBackPressed();
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof MainScreenFragment);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reloadDataWithNewFilterQuestion), shadowOf(dialog).getMessage().toString());
        // Later keeps Mir on the map; since the flag stays set, opening and leaving Profile raises
        // a new dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(onMap(activity, "mir"));
        openProfile(activity);
        activity.onBackPressed();
        AppDriver.idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        // OK: Mir and Golshany have only castles and churches, so both go; Mir leaves the map.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String report = activity.getString(R.string.filteredNPlaces, 2);
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && report.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AppDriver.idleUntil(() -> !AppDriver.map(activity).getMarkers().isEmpty());
        assertFalse(onMap(activity, "mir"));
        assertTrue(onMap(activity, "nesvizh"));
        assertFalse(storage.getBoolean("filterChanged", true));
    }

    /** Whether a marker stands at the place's position on the main map. */
    static boolean onMap(MainActivity activity, String placeId) {
        // Compares only the latitude, with exact double equality, so any marker sharing the
        // place's latitude counts as the place.
        double latitude = Application.getComponent().getDataSource().getPlace(placeId).getLocation().getLatitude();
        for (Marker marker : AppDriver.map(activity).getMarkers()) {
            if (marker.getPosition().latitude == latitude) {
                return true;
            }
        }
        return false;
    }
}
