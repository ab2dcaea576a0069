package com.zalralix.belglobus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zalralix.belglobus.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a phone does and waits for what runs on its worker threads. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Location granted, the launcher activity created and resumed, the main map drawn. */
    public static MainActivity startApp() {
        // The cloud and sign-in stand-ins are process-wide; each start begins signed out and empty.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().setValue(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> map(activity) != null && !map(activity).getMarkers().isEmpty());
        return activity;
    }

    /** The screen shown in R.id.container. */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The map of the screen in R.id.container, or null while there is none. */
    public static GoogleMap map(MainActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        Fragment screen = screen(activity);
        Fragment mapFragment = screen == null ? null : screen.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (mapFragment instanceof SupportMapFragment) {
            ((SupportMapFragment) mapFragment).getMapAsync(m -> map[0] = m);
        }
        return map[0];
    }

    /** Answers the activity's permission request the way the system does, through its result path. */
    public static void answerPermissions(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, result),
                ClassParameter.from(String.class, "permissions"));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (worker threads included), 30 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
