/*
 * A runnable check rather than one that asserts. It starts the app through AppDriver, then prints
 * the visible text of the window and of the latest dialog if it is showing. It also prints the
 * map's marker count, camera target, zoom and each marker, then saves a PNG of the window. NATIVE
 * graphics mode makes View.draw produce real pixels, so the screenshot shows the screen instead of
 * a blank image.
 */
package com.zalralix.belglobus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zalralix.belglobus.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a phone does: the manifest's Application, then the launcher
 * MainActivity with location granted; waits for the first-run import and the main map, prints what
 * the screen shows and writes target/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.startApp();
        // startApp returns only once the map has markers, so map is not null here.
        GoogleMap map = AppDriver.map(activity);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen:");
        print(screen);
        // Only the most recent dialog is checked; an earlier dialog that is still showing is not
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("Map: " + map.getMarkers().size() + " markers, camera " + map.getCameraPosition().target + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            System.out.println("  marker " + marker.getTitle() + " at " + marker.getPosition());
        }
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves from the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE hides its whole subtree, and
     * only TextViews with text are printed, Buttons included since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
