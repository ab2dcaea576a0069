/*
 * Foreground service that keeps location updates running and forwards each fix, with battery
 * information added, to a single listener. onCreate registers a wrapper listener on the shared
 * LocationHelper. onStartCommand records the static instance, requests updates, sends
 * BROADCAST_ACTION and enters the foreground with a notification. onDestroy stops the updates,
 * removes the wrapper and clears the instance. startService only starts it when the stored
 * SERVICE_ENABLED_KEY flag is true.
 */
package com.zalralix.belglobus.geo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.utils.BatteryInfo;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.Logger;

import java.util.List;

public class GeoLocatorService extends Service {

    /**
     * Notification id for startForeground; Android requires it to be non-zero, and reusing it on
     * each start updates one notification instead of adding more.
     */
    private static final int ONGOING_NOTIFICATION_ID = 2;
    private static final String NOTIFICATION_CHANNEL_ID = "geo_service";
    /**
     * Static reference shared by all callers of getInstance; it is set on start and cleared on
     * destroy.
     */
    private static GeoLocatorService instance = null;
    private Thread thread;
    private Logger logger = Application.getComponent().getLogger();
    private LocationHelper locationManager = Application.getComponent().getLocationManager();
    /**
     * Single downstream listener: addLocationListener replaces any earlier one, and while it is
     * null, fixes and status changes are dropped.
     */
    private LocationHelper.Listener locationListener;
    private LocationHelper.Listener helperListener;

    public static final String BROADCAST_ACTION = "com.zalralix.belglobus.BroadcastAction";

    public GeoLocatorService() {
    }

    /**
     * instance is set only in onStartCommand, which runs after startService returns, and cleared in
     * onDestroy. So this returns null on the first call, on the first call after the service has
     * stopped, and always while "serviceEnabled" is false. Callers must handle null.
     */
    public static GeoLocatorService getInstance(Context context) {
        if (instance == null) {
            startService(context);
        }
        return instance;
    }

    public static void startService(Context context) {
        Application.getComponent().getLogger().d("someone start service");
        // The flag defaults to false, so nothing starts until it has been stored as true.
        if (Application.getComponent().getKeyValueStorage().getBoolean(Constants.SERVICE_ENABLED_KEY, false)) {
            context.startService(new Intent(context, GeoLocatorService.class));
        }
    }

    public void startServiceInForeground(Context context) {
        logger.d("start service in foreground");
        final Intent notificationIntent = new Intent(context, MainActivity.class);

        // Tapping the ongoing notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        final Notification.Builder notificationBuilder;
        // From Android 8 a foreground service's notification must have a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel is created on every start; creating a channel whose id
            // already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            notificationBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }

        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentText(context.getString(R.string.app_name));
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        startForeground(ONGOING_NOTIFICATION_ID, notification);
    }

    public static void stopService(Context context) {
        Application.getComponent().getLogger().d("someone stop service");
        // If the service is running this leads to onDestroy, which stops the location updates.
        context.stopService(new Intent(context, GeoLocatorService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.d("service onCreate");
        // Once per service: the wrapper listener is removed again in onDestroy.
        registerLocationListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.dd("service onStartCommand");

        // Runs on every startService call, not only the first.
        instance = this;
        // This has no effect until LocationHelper.init has been called, because
        // requestLocationUpdates returns early before that.
        locationManager.requestLocationUpdates();

        sendBroadcast();
        startServiceInForeground(this);

        // START_STICKY lets the system recreate the service after it is killed, calling
        // onStartCommand with a null intent, which this method does not read.
        return START_STICKY; // this is default
    }

    private void startThread() {
        if (thread == null) {
            thread = new Thread() {
                private int counter = 1;

                @Override
                public void run() {
                    while (!isInterrupted()) {
                        try {
                            Thread.sleep(10 * 1000);
                        } catch (InterruptedException e) {
                        }

                        logger.d("geo service thread is alive " + counter);
                        counter++;
                    }
                }
            };
        }
        if (!thread.isAlive() || thread.isInterrupted()) {
            thread.start();
        }
    }

    private void registerLocationListener() {
        helperListener = new LocationHelper.Listener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                // The same LocationInfo object goes to every LocationHelper listener, so listeners
                // called after this one also see the battery data.
                location.setBatteryInfo(BatteryInfo.getBatteryInfo(getContext()));
                if (locationListener != null) {
                    locationListener.onLocationChanged(location);
                }
            }

            @Override
            public void onProviderStatusChanged(String provider, int status) {
                if (locationListener != null) {
                    locationListener.onProviderStatusChanged(provider, status);
                }
            }
        };
        locationManager.addListener(helperListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.d("service onDestroy");
        // LocationHelper uses one platform listener for all its users, so this stops location
        // updates for every listener, not only for this service.
        locationManager.removeUpdates();
        locationManager.removeListener(helperListener);
        // After this, getInstance tries to start the service again.
        instance = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        logger.d("service onBind");

        // Binding is not supported; the service is only used in its started form.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.d("service onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        logger.d("service onRebind");
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services and matches on class name; on Android 8 and later the
        // platform only reports the app's own services here.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(100);
        if (runningServices != null) {
            for (ActivityManager.RunningServiceInfo info : runningServices) {
                if (info.service != null
                        && info.service.getClassName() != null
                        && (info.service.getClassName().equals(GeoLocatorService.class.getName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void sendBroadcast() {
        logger.d("service send broadcast");
        Intent intent = new Intent(BROADCAST_ACTION);
        // The broadcast carries only the action and no extras.
        sendBroadcast(intent);
    }

    public void addLocationListener(LocationHelper.Listener listener) {
        this.locationListener = listener;
    }

    private Context getContext() {
        return this;
    }
}
