/*
 * Runs a foreground service for the waybill notification. start and stop send intents to the
 * service. Each start command asks WaybillNotificationUtils for the current notification, then
 * either goes to the foreground with it or stops the service. A static flag records whether an
 * instance exists, from onCreate to onDestroy.
 */
package com.example.lg_permanent_notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

/**
 * Keeps the waybill notification in the foreground. Every start command shows the notification
 * built from the current payload; without one the service stops itself.
 */
public class ForegroundService extends Service {
    /**
     * One fixed id, so each startForeground replaces the same notification rather than adding
     * another.
     */
    private static final int NOTIFICATION_ID = 0x5741;
    /**
     * isRunning reads this flag; it is true only between onCreate and onDestroy.
     */
    private static boolean running;

    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, ForegroundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ForegroundService.class));
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = WaybillNotificationUtils.getInstance().createNotification();
        if (notification == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // From Android 10 the three-argument form declares the service type, here location;
        // earlier releases take no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // true also removes the notification from the shade.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
