/*
 * Robolectric tests, in an h2000dp configuration, of the navigator dialog opened from a place's
 * header and from a showplace card. The pick helper taps the navigator button and selects a dialog
 * entry by index, so indexes 0 to 4 map to three navigator apps, another app, and copying
 * coordinates. One test checks that copying fills the clipboard and shows a toast. The other
 * checks that each app entry opens its store page while the app is missing, and opens the point
 * once the app is present.
 */
package com.zalralix.belglobus.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.zalralix.belglobus.fragments.PlaceDetailsFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The navigator dialog of the place header and of a showplace card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UtilsNavigatorTest {

    /** Taps the navigator button inside root and picks the entry of the dialog. */
    private static ShadowAlertDialog pick(View root, int which) {
        tap(root, R.id.navigatorButton);
        // The latest alert dialog is taken as the one this tap opened; its shadow is returned so
        // callers can check the title and items.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(which);
        return dialog;
    }

    @Test
    public void headerNavigatorCopiesThePlaceCoordinates() {
        MainActivity activity = openFromMap("Мир");
        // Index 4, the last entry, copies the coordinates.
        ShadowAlertDialog dialog = pick(header(activity), 4);
        assertEquals("Открыть в навигаторе", dialog.getTitle().toString());
        assertEquals("[Яндекс.Навигатор, MAPS.ME, OsmAnd, Другое приложение, Скопировать координаты]",
                Arrays.asList(dialog.getItems()).toString());
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Latitude and longitude separated by a space, with the place title as the clip label.
        assertEquals("53.4533 26.4722", clip.getItemAt(0).getText().toString());
        assertEquals("Мир", clip.getDescription().getLabel().toString());
        assertEquals("Координаты скопированы", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachAppOpensThePointOrItsStorePageWhenMissing() {
        MainActivity activity = openFromMap("Мир");
        View castle = card(activity, "Мирский замок");
        ShadowActivity shadow = shadowOf(activity);

        // Store ids for entries 0 to 2 while no app is present; the store id for entry 2 is
        // net.osmand, while the package installed later for it is net.osmand.plus.
        String[] stores = {"ru.yandex.yandexnavi", "com.mapswithme.maps.pro", "net.osmand"};
        for (int i = 0; i < 3; i++) {
            pick(castle, i);
            assertEquals("market://details?id=" + stores[i], shadow.getNextStartedActivity().getDataString());
        }
        // Entry 3 starts an intent that carries in EXTRA_INTENT a geo: VIEW intent with the
        // sight's coordinates and its title as the label.
        pick(castle, 3);
        Intent geo = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:53.4513,26.473?q=53.4513,26.473(Мирский замок)", geo.getData().toString());

        // The first app is made present by resolving its route action, and the other two by
        // installing packages, so each entry now opens the point.
        Intent route = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(route, new ResolveInfo());
        for (String app : new String[]{"com.mapswithme.maps.pro", "net.osmand.plus"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        pick(castle, 0);
        Intent started = shadow.getNextStartedActivity();
        assertEquals("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP", started.getAction());
        assertEquals("ru.yandex.yandexnavi", started.getPackage());
        // A delta of 0 requires the exact coordinates.
        assertEquals(53.4513, started.getDoubleExtra("lat_to", 0), 0);
        assertEquals(26.473, started.getDoubleExtra("lon_to", 0), 0);
        pick(castle, 1);
        started = shadow.getNextStartedActivity();
        assertEquals("com.mapswithme.maps.pro", started.getPackage());
        assertEquals("53.4513,26.473", started.getData().getQueryParameter("ll"));
        pick(castle, 2);
        // Entry 2 starts for a result with request code 100, naming the sight in the URI's name
        // parameter.
        ShadowActivity.IntentForResult osmand = shadow.getNextStartedActivityForResult();
        assertEquals(100, osmand.requestCode);
        assertEquals("net.osmand.plus", osmand.intent.getPackage());
        assertEquals("Мирский замок", osmand.intent.getData().getQueryParameter("name"));
    }
}
