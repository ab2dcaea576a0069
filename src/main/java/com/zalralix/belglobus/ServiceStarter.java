/*
 * Restarts the location service when it is meant to run but has stopped. registerRestarter, called
 * from Application.onCreate, sets two triggers: a receiver registered at runtime for the system's
 * minute ticks, and a repeating alarm that broadcasts ACTION_RESTART_SERVICE, an action onReceive
 * accepts. On each delivery, onReceive reads storage and logger from Application's component and
 * decides whether to start GeoLocatorService.
 */
package com.zalralix.belglobus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalralix.belglobus.geo.GeoLocatorService;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.Logger;

public class ServiceStarter extends BroadcastReceiver {

    public final static String ACTION_RESTART_SERVICE = "com.zalralix.belglobus.RESTART_SERVICE";

    private KeyValueStorage keyValueStorage;
    private Logger logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Application's static component is read on delivery: the host may create the manifest's
        // receivers before Application.onCreate has set it.
        keyValueStorage = Application.getComponent().getKeyValueStorage();
        logger = Application.getComponent().getLogger();
        // The trigger must be the restart action, a time tick, or boot with the boot flag (default
        // true). On top of that, the enable flag (default false) must be stored true and the
        // service must not already be running, so nothing starts before enabling is saved.
        if (
            (ACTION_RESTART_SERVICE.equals(intent.getAction()) ||
            Intent.ACTION_TIME_TICK.equals(intent.getAction()) ||
                (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && keyValueStorage.getBoolean(Constants.START_SERVICE_BY_START_DEVICE_KEY, true) )
            ) &&
            keyValueStorage.getBoolean(Constants.SERVICE_ENABLED_KEY, false) && !GeoLocatorService.isServiceRunning(context)){
               logger.d("we gonna restart service");
                GeoLocatorService.startService(context);
        }
    }

    public static void registerRestarter(Context context){
        registerTimeTicker(context);
        registerAlarm(context);
    }

    public static void registerAlarm(Context context){
        AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_RESTART_SERVICE), 0);

        // The first broadcast comes 30,000 ms from now, then one every 60,000 ms, and each wakes
        // the device if it is asleep.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000 * 30,
                1000 * 60,
                pendingIntent);
    }

    public static void registerTimeTicker(Context context){
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        ServiceStarter receiver = new ServiceStarter();
        context.registerReceiver(receiver, filter);
    }


}
