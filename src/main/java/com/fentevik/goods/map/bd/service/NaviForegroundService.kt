/*
 * Keeps the app running as a foreground service that shows an ongoing navigation notification, and
 * tapping it brings the navigation activity back. Callers use the companion's start and stop
 * helpers. onCreate makes sure the notification channel exists before onStartCommand builds the
 * notification and promotes the service to the foreground. If building or posting the full
 * notification throws, a plainer notification is tried, and if that also fails the service stops
 * itself. onDestroy clears any pending main-looper tick and removes the notification.
 */
package com.fentevik.goods.map.bd.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.baidu.mapapi.BMapManager
import com.fentevik.baidu_navi.BaiduNaviActivity
import com.fentevik.baidu_navi.createNotificationIcon
import com.fentevik.baidu_navi.R

/**
 * 导航前台服务：在通知栏显示常驻的领航通知。
 * 通过 [start]/[stop] 启动或停止。
 */
class NaviForegroundService : Service() {

    companion object {
        const val NOTIFICATION_ID = 1001
        const val CHANNEL_ID = "hyb_navi_service_channel"
        const val CHANNEL_NAME = "货运通领航服务"

        /**
         * From API 26, a service started this way must call startForeground soon after it starts,
         * and onStartCommand does that on every start.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, NaviForegroundService::class.java)
            )
        }

        fun stop(context: Context) {
            // Stopping the service leads to onDestroy, which removes the notification.
            context.stopService(Intent(context, NaviForegroundService::class.java))
        }
    }

    /**
     * Counts ticks of tickRunnable, one for every ten seconds while it is posted.
     */
    private var elapsed = 0
    private val handler = Handler(Looper.getMainLooper())

    fun buildNotification(): Notification {
        val intent = Intent(this, BaiduNaviActivity::class.java).apply {
            // SINGLE_TOP reuses the navigation activity when it is already on top, instead of
            // stacking a second copy.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Android 12 and up requires FLAG_IMMUTABLE on PendingIntents. With request code 0,
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent on each rebuild and refreshes its
        // extras.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("示例货运通")
            .setContentText("正在持续为您领航")
            .setSmallIcon(R.mipmap.ic_notification_truck_navi)
        // The large icon is built from the map SDK's stored context, not from this service. If
        // this call throws, onStartCommand falls back to the plain notification.
        val context = BMapManager.getContext()
        return builder
            .setLargeIcon(createNotificationIcon(context))
            .setContentIntent(pendingIntent)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .setAutoCancel(false)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .build()
    }

    /**
     * Reposts itself every 10,000 ms on the main looper, so elapsed grows by one per ten seconds
     * until onDestroy removes it.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            elapsed++
            handler.postDelayed(this, 10_000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        createChannel()
    }

    fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channel settings are created only once. The null check keeps a later onCreate from
            // building the channel again.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "领航前台服务通知"
                }
                manager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * The service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback here means no tick runs after the service is destroyed.
        handler.removeCallbacks(tickRunnable)
        stopForeground(true) // STOP_FOREGROUND_REMOVE
    }

    /**
     * Runs on every start call. Calling startForeground again with the same NOTIFICATION_ID
     * replaces the shown notification instead of adding a second one.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val notification = buildNotification()
            // On API 34 and up, the foreground service type is passed explicitly as location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    NOTIFICATION_ID,
                    notification,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (e: Exception) {
            // The fallback uses the same channel but has no large icon, tap action or ongoing
            // flags, so it avoids the calls that may have failed above.
            val fallback = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("示例货运通")
                .setContentText("正在为您领航")
                .setSmallIcon(R.mipmap.ic_notification_truck_navi)
                .build()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(
                        NOTIFICATION_ID,
                        fallback,
                        android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                    )
                } else {
                    startForeground(NOTIFICATION_ID, fallback)
                }
            } catch (e2: Exception) {
                // If even the fallback cannot go foreground, the service ends itself.
                // START_NOT_STICKY keeps the system from recreating it.
                stopSelf()
                return START_NOT_STICKY
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. That calls
        // onStartCommand with a null intent, which this code does not read.
        return START_STICKY
    }
}
