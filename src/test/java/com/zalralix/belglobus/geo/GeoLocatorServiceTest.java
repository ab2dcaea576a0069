/*
 * Checks GeoLocatorService under Robolectric: it starts in the foreground, attaches battery data
 * to fixes, reports GPS events as provider statuses, and behaves as expected after being
 * destroyed. The test grants location permissions, initialises the component's LocationHelper and
 * posts a sticky battery broadcast before building the service. A listener added to the running
 * service collects fixes and statuses, while GPS events are fed straight into the helper. After
 * destroy, the helper still takes fixes but the listener gets none, and getInstance, with
 * serviceEnabled set, returns null while starting the service.
 */
package com.zalralix.belglobus.geo;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.BatteryManager;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoLocatorServiceTest {

    /**
     * The service runs in the foreground with its notification on its channel, announces itself and adds battery
     * info to each fix, once however often it is started; GPS events arrive as provider statuses; stopped, it hears no
     * more fixes and getInstance starts it again.
     */
    @Test
    public void serviceRunsInForegroundAndAddsBatteryInfo() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Application.getComponent().getLocationManager().init(); // as MainActivity does once location is granted
        // The broadcast is sent as sticky before the service is built, so the battery state is
        // already there when fixes arrive. Level 57 and charging are the values the fix must
        // carry.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        // The service is started twice, with start ids 1 and 2. The checks below expect one
        // foreground notification with id 2 and a single delivery per fix.
        ServiceController<GeoLocatorService> controller = Robolectric.buildService(GeoLocatorService.class).create().startCommand(0, 1).startCommand(0, 2);
        GeoLocatorService service = controller.get();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's channel must have an id and must be registered with the
        // NotificationManager.
        assertNotNull(notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        // The service announces itself with a broadcast carrying BROADCAST_ACTION.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> GeoLocatorService.BROADCAST_ACTION.equals(i.getAction())));

        List<LocationInfo> fixes = new ArrayList<>();
        List<Integer> statuses = new ArrayList<>();
        service.addLocationListener(new LocationHelper.Listener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                fixes.add(location);
            }

            @Override
            public void onProviderStatusChanged(String provider, int status) {
                statuses.add(status);
            }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.9);
        fix.setLongitude(27.56);
        // One simulated fix must reach the listener once, with latitude 53.9, battery level 57 and
        // the charging flag.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppDriver.idle();
        assertEquals(1, fixes.size());
        assertEquals(57, fixes.get(0).getBattery());
        assertTrue(fixes.get(0).isCharging());
        assertEquals(53.9, fixes.get(0).getLatitude(), 0);

        LocationHelper helper = Application.getComponent().getLocationManager();
        // The four GPS events give three statuses, in this order, ending at OUT_OF_SERVICE, which
        // getGpsStatus then reports.
        helper.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
        helper.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
        helper.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        helper.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals(Arrays.asList(LocationProvider.TEMPORARILY_UNAVAILABLE, LocationProvider.AVAILABLE, LocationProvider.OUT_OF_SERVICE), statuses);
        assertEquals(LocationProvider.OUT_OF_SERVICE, helper.getGpsStatus());

        controller.destroy();
        helper.onLocationChanged(fix); // the helper goes on with the activity's updates
        // The count stays at 1 because the destroyed service no longer passes fixes to its
        // listener.
        assertEquals(1, fixes.size());
        Application.getComponent().getKeyValueStorage().setBoolean("serviceEnabled", true);
        // Clearing the started services makes the next started service the one started by
        // getInstance.
        shadowOf(app).clearStartedServices();
        // No instance is running after destroy, so getInstance returns null and starts the service
        // because serviceEnabled is true.
        assertNull(GeoLocatorService.getInstance(app));
        assertEquals(GeoLocatorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
