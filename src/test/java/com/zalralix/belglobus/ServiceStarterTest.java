/*
 * Checks the triggers that restart GeoLocatorService. The repeating alarm scheduled at app start,
 * the TIME_TICK broadcast, boot and the restart action each start the service only when the stored
 * serviceEnabled flag is true. Boot also needs start_service_by_start_device, and a service the
 * ActivityManager already lists as running is not started again. Starts are read from
 * Robolectric's queue, where each getNextStartedService call takes one entry, so a null result
 * means no further start happened.
 */
package com.zalralix.belglobus;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalralix.belglobus.geo.GeoLocatorService;
import com.zalralix.belglobus.utils.KeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceStarterTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final KeyValueStorage storage = Application.getComponent().getKeyValueStorage();

    /** App start registers the alarm and the TIME_TICK receiver, which start the service once enabled. */
    @Test
    public void appStartRegistersRestarter() throws Exception {
        // Takes the first pending alarm, which app start must have set as RTC_WAKEUP repeating
        // every 60 000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(60_000, alarm.getIntervalMs());

        // Fires the alarm's PendingIntent and a TIME_TICK while the flag is still unset; neither
        // may start the service.
        alarm.operation.send();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppDriver.idle();
        assertNull(shadowApp.getNextStartedService()); // serviceEnabled defaults to false

        // Once the flag is enabled, the alarm and then TIME_TICK each start the service once.
        // assertStarted takes each start off the queue, and the final null proves there was no
        // extra start.
        storage.setBoolean("serviceEnabled", true);
        alarm.operation.send();
        AppDriver.idle();
        assertStarted();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppDriver.idle();
        assertStarted();
        assertNull(shadowApp.getNextStartedService());
    }

    /** Boot needs start_service_by_start_device (default true); a running service is not started again. */
    @Test
    public void receiverRules() {
        // Boot with the default start_service_by_start_device (true) starts the service; with that
        // flag set to false, a second boot starts nothing.
        storage.setBoolean("serviceEnabled", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        assertStarted();
        storage.setBoolean("start_service_by_start_device", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        assertNull(shadowApp.getNextStartedService());

        // Listing GeoLocatorService as running makes the restart broadcast start nothing, even
        // though serviceEnabled is true.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GeoLocatorService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.sendBroadcast(new Intent(ServiceStarter.ACTION_RESTART_SERVICE));
        AppDriver.idle();
        assertNull(shadowApp.getNextStartedService());
    }

    /**
     * Takes one entry off the started-service queue, so two starts need two calls. If nothing was
     * started, started is null and the call throws NullPointerException.
     */
    private void assertStarted() {
        Intent started = shadowApp.getNextStartedService();
        assertEquals(GeoLocatorService.class.getName(), started.getComponent().getClassName());
    }
}
