package com.zalralix.belglobus.geo;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoLocatorServiceTest {

    /** J47: the service runs in the foreground with its notification, announces itself and adds battery info to each fix. */
    @Test
    public void serviceRunsInForegroundAndAddsBatteryInfo() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Application.getComponent().getLocationManager().init(); // as MainActivity does once location is granted
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        GeoLocatorService service = Robolectric.buildService(GeoLocatorService.class).create().startCommand(0, 1).get();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> GeoLocatorService.BROADCAST_ACTION.equals(i.getAction())));

        List<LocationInfo> fixes = new ArrayList<>();
        service.addLocationListener(new LocationHelper.Listener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                fixes.add(location);
            }

            @Override
            public void onProviderStatusChanged(String provider, int status) {
            }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.9);
        fix.setLongitude(27.56);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppDriver.idle();
        assertEquals(1, fixes.size());
        assertEquals(57, fixes.get(0).getBattery());
        assertTrue(fixes.get(0).isCharging());
        assertEquals(53.9, fixes.get(0).getLatitude(), 0);
    }
}
