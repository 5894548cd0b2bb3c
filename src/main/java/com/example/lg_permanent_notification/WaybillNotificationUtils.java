/*
 * Singleton that turns a JSON payload into an ongoing notification built from a custom RemoteViews
 * layout. showNotificationInfo parses the payload, stamps the current time and calls dealData.
 * dealData records noticeType "2" (new layout) or "1" (old layout) and calls
 * ForegroundService.start. createNotification then reads the shared fields mWaybillNotificationRes
 * and noticeType to build the Notification. destory clears the payload and views and stops the
 * service. Every step reads AppManager's context, so AppManager.setContext must run before any of
 * them.
 */
package com.example.lg_permanent_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WaybillNotificationUtils {
    /**
     * Last successfully parsed payload, shared by showNotificationInfo, createNotification and the
     * refresh methods. It is null before the first payload and after destory.
     */
    private WaybillNotificationRes mWaybillNotificationRes;
    /**
     * Replaced on each createNotification call by the layout that matches noticeType. Both refresh
     * methods write into it.
     */
    private RemoteViews              mRemoteViews;

    /**
     * The instance is created when Holder is first initialized, which the JVM does exactly once
     * and thread-safely on the first getInstance call.
     */
    public static class Holder {
        private static final WaybillNotificationUtils instance = new WaybillNotificationUtils();

        private Holder() {}

        public static WaybillNotificationUtils getInstance() {

            return Holder.instance;
        }

    }

    /**
     * Set to "" when the payload has neither part. createNotification treats any value other than
     * "2" as the old layout.
     */
    private String noticeType; //1旧款 2新款

    public void showNotificationInfo(String info) {

        NotificationManagerCompat notification = NotificationManagerCompat.from(AppManager
                .getContext());
        // With notifications disabled, the method returns before parsing, so the previous payload
        // and any running service are left as they were.
        boolean isEnabled = notification.areNotificationsEnabled();
        //未打开通知权限，不在前台显示
        if (!isEnabled) {
            return;
        }

        // An empty payload means nothing should be shown, so the current notification state is
        // torn down.
        if (TextUtils.isEmpty(info)) {
            destory();
            return;
        }
        WaybillNotificationRes mWaybillNotificationRes = FastJson.parseObject(info, WaybillNotificationRes.class);

        // A null parse result, for example from the JSON text null, is handled the same way as
        // empty input.
        if (mWaybillNotificationRes == null) {
            destory();
            return;
        } else {
            this.mWaybillNotificationRes = mWaybillNotificationRes;
        }
        // Only the new shape has a time view, so only it gets the stamp. It is applied before
        // dealData so the notification built later shows the time of receipt.
        if (mWaybillNotificationRes.getNewNotifyBarInfo() != null)
            mWaybillNotificationRes.getNewNotifyBarInfo().setMsgTime(getTime());
        dealData();

    }

    public static WaybillNotificationUtils getInstance() {
        return Holder.getInstance();
    }

    private void dealData() {
        //主通知栏显示的数据
        if (mWaybillNotificationRes != null) {
            // The new shape takes precedence. A payload containing both newNotifyBarInfo and
            // notifyBarInfo yields noticeType "2".
            if (mWaybillNotificationRes.getNewNotifyBarInfo() != null) {  //展示新款通知
                noticeType = "2";
                ForegroundService.start(AppManager.getApplication());
            } else if (mWaybillNotificationRes.getNotifyBarInfo() != null) {//展示旧款通知
                noticeType = "1";
                ForegroundService.start(AppManager.getApplication());
            } else {
                noticeType = "";
                destory();
            }
        } else {
            noticeType = "";
            destory();
        }
    }

    /**
     * Private so that the Holder instance is the only one.
     */
    private WaybillNotificationUtils() {

    }


    /**
     * Returns null when no context has been set, when there is no payload, or when any exception
     * is thrown while building. Otherwise it returns an ongoing notification whose tap opens the
     * app's launcher activity with the serialized payload.
     */
    public Notification createNotification() {
        try {
            if (AppManager.getApplication() == null) {
                return null;
            }
            if (mWaybillNotificationRes == null) {
                return null;
            }
            final Intent launchIntent = getLaunchIntent(AppManager.getContext());
            launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION_DATA", FastJson.toJSONString(mWaybillNotificationRes));
            launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION", "MSG_WAYBILL_NOTIFICATION");
            // The tap type extra is "4" for the new layout and "5" for the old one. The badge area
            // uses "2" in intentYdRemoteViews.
            if ("2".equals(noticeType)) {
                launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION_TYPE", "4");   //新通知
            } else {
                launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION_TYPE", "5");   //旧通知
            }

            // Both PendingIntents target the same activity, and extras do not count toward
            // PendingIntent identity. The request codes myPid()+1 here and myPid()+3 for the badge
            // area keep them separate. FLAG_UPDATE_CURRENT swaps in the newest extras.
            PendingIntent contentIntent = PendingIntent.getActivity(AppManager.getApplication(), android.os.Process.myPid() + 1, launchIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotificationManager = (NotificationManager) AppManager.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // From Android O a notification must name a channel. Calling createNotificationChannel
            // again with the same id and values does nothing, so repeating this on every build is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(AppManager.getApplication(), "waybill_notice");
                String NOTIFICATION_CHANNEL_ID = "waybill_notice";
                String channelName = "运单消息通知";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel  mChannel       = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);
            } else
                builder = new NotificationCompat.Builder(AppManager.getApplication());
            // Ongoing and not auto-cancelled, so tapping or swiping does not remove the
            // notification; only code can.
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.ic_notification_bg_loc_small);
            builder.setLargeIcon(SacleUtilKt.getLargeIconBitmap(AppManager.getApplication()));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContentIntent(contentIntent);
            builder.setOngoing(true);
            if ("2".equals(noticeType)) {   //新通知
                // Each create call must come before its refresh, because both refresh methods do
                // nothing while mRemoteViews is null.
                createRemoteViews();
                refreshRemoteViews();
            } else {
                createOldRemoteViews();
                refreshOldRemoteViews();
            }
            // The same RemoteViews backs the collapsed view, the heads-up view and the setContent
            // view.
            builder.setCustomContentView(mRemoteViews);
            builder.setCustomHeadsUpContentView(mRemoteViews);
            builder.setContent(mRemoteViews);
            builder.setDefaults(Notification.DEFAULT_ALL);
            // setWhen(0) gives a fixed timestamp; the visible time comes from the tx_time view
            // instead.
            builder.setWhen(0);
            final Notification notification = builder.build();
            // Build.BRAND is guarded against null before the case-insensitive compare. On "honor"
            // devices the icon view is hidden; on every other brand it shows the large mipmap.
            String                         brand        = Build.BRAND;
            if (brand == null) brand = "";
            if (brand.equalsIgnoreCase("honor")) {
                mRemoteViews.setViewVisibility(R.id.icon, View.GONE);
            } else {
                mRemoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
                mRemoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_notification_bg_loc_large);
            }
            return notification;

        } catch (Exception e) {
            // Any failure is swallowed and reported to the caller as a null notification.
            return null;

        }
    }

    /**
     * Replaces the shared view on each call, so earlier views are not reused.
     */
    private RemoteViews createRemoteViews() {
        mRemoteViews = new RemoteViews(AppManager.getApplication().getPackageName(), R.layout.waybill_notification_view_new);
        return mRemoteViews;
    }

    private RemoteViews createOldRemoteViews() {
        mRemoteViews = new RemoteViews(AppManager.getApplication().getPackageName(), R.layout.waybill_notification_view);
        return mRemoteViews;
    }

    /**
     * Returns the package's default launcher intent, or null if the package has none. NEW_TASK
     * lets it start from a notification; SINGLE_TOP reuses an instance already on top.
     */
    private static Intent getLaunchIntent(Context mContext) {
        String packageName = mContext.getPackageName();
        //得到应用的默认启动根Activity
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != launchIntent)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return launchIntent;
    }

    /**
     * 刷新标准通知栏
     */
    private void refreshOldRemoteViews() {
        // Depends on getNotifyBarInfo being non-null. dealData ensures this whenever this
        // old-layout path is reached with a payload present.
        if (mRemoteViews != null) {
            //按钮文案
            if (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getButtonName()))
                mRemoteViews.setTextViewText(R.id.waybill_txt, mWaybillNotificationRes.getNotifyBarInfo().getButtonName());
            // Each text is written only when non-empty, and the visibility rules below then hide
            // the empty start, end and button views.
            if (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getStartName())) {
                mRemoteViews.setTextViewText(R.id.start, mWaybillNotificationRes.getNotifyBarInfo().getStartName());
            }
            if (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getEndName())) {
                mRemoteViews.setTextViewText(R.id.end, mWaybillNotificationRes.getNotifyBarInfo().getEndName());
            }
            if (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getContent())) {
                mRemoteViews.setTextViewText(R.id.notification_content, mWaybillNotificationRes.getNotifyBarInfo().getContent());
            }
            //设置是否显示中间箭头
            mRemoteViews.setViewVisibility(R.id.img, ("0".equals(mWaybillNotificationRes.getNotifyBarInfo().getShowSeparatedImgUrl()) ? View.GONE : View.VISIBLE));
            //设置终点文案是否显示
            mRemoteViews.setViewVisibility(R.id.end, (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getEndName()) ? View.VISIBLE : View.GONE));
            //设置起点文案是否显示
            mRemoteViews.setViewVisibility(R.id.start, (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getStartName()) ? View.VISIBLE : View.GONE));
            //设置按钮是否显示
            mRemoteViews.setViewVisibility(R.id.waybill_btn, (!TextUtils.isEmpty(mWaybillNotificationRes.getNotifyBarInfo().getButtonName()) ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Fills the new layout. The badge bubble shows the count only when WaybillInfo exists and has
     * a non-empty count. Start and end come from Content, and the time comes from msgTime. The
     * click target is attached even when there is no payload.
     */
    private void refreshRemoteViews() {
        if (mRemoteViews != null) {
            if (mWaybillNotificationRes != null && mWaybillNotificationRes.getNewNotifyBarInfo() != null) {
                WaybillNotificationRes.NotifyBarInfo.WaybillInfo waybillInfo = mWaybillNotificationRes.getNewNotifyBarInfo().getWaybillInfo();
                if (waybillInfo != null) {
                    if (!TextUtils.isEmpty(mWaybillNotificationRes.getNewNotifyBarInfo().getWaybillInfo().getCount())) {
                        mRemoteViews.setTextViewText(R.id.txt_yd_bub, mWaybillNotificationRes.getNewNotifyBarInfo().getWaybillInfo().getCount());
                        mRemoteViews.setViewVisibility(R.id.txt_yd_bub, View.VISIBLE);
                    } else {
                        mRemoteViews.setViewVisibility(R.id.txt_yd_bub, View.GONE);
                    }
                } else {
                    mRemoteViews.setViewVisibility(R.id.txt_yd_bub, View.GONE);
                }

                //主标题
                if (mWaybillNotificationRes.getNewNotifyBarInfo().getContent() != null) {
                    // Start and end are written even when null or empty; the visibility rules that
                    // follow hide whichever is empty.
                    mRemoteViews.setTextViewText(R.id.start, mWaybillNotificationRes.getNewNotifyBarInfo().getContent().getStartName());
                    mRemoteViews.setTextViewText(R.id.end, mWaybillNotificationRes.getNewNotifyBarInfo().getContent().getEndName());

                    //设置是否显示中间图标
                    mRemoteViews.setViewVisibility(R.id.img, ("0".equals(mWaybillNotificationRes.getNewNotifyBarInfo().getContent().getShowSeparatedImgUrl()) ? View.GONE : View.VISIBLE));
                    //设置终点文案是否显示
                    mRemoteViews.setViewVisibility(R.id.end, (!TextUtils.isEmpty(mWaybillNotificationRes.getNewNotifyBarInfo().getContent().getEndName()) ? View.VISIBLE : View.GONE));
                    //设置起点文案是否显示
                    mRemoteViews.setViewVisibility(R.id.start, (!TextUtils.isEmpty(mWaybillNotificationRes.getNewNotifyBarInfo().getContent().getStartName()) ? View.VISIBLE : View.GONE));
                }
                //设置时间
                mRemoteViews.setTextViewText(R.id.tx_time, mWaybillNotificationRes.getNewNotifyBarInfo().getMsgTime());

            }
            // Attaches the badge-area tap separately from the whole-notification tap set in
            // createNotification.
            intentYdRemoteViews();
        }
    }

    /**
     * Makes the ll_yd area open the launcher activity with type "2" and the current payload. The
     * request code myPid()+3 keeps this intent apart from the main one.
     */
    private void intentYdRemoteViews() {
        final Intent launchIntent = getLaunchIntent(AppManager.getContext());
        launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION_DATA", FastJson.toJSONString(mWaybillNotificationRes));
        launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION", "MSG_WAYBILL_NOTIFICATION");
        launchIntent.putExtra("MSG_WAYBILL_NOTIFICATION_TYPE", "2");   //新通知
        PendingIntent contentIntent = PendingIntent.getActivity(AppManager.getApplication(), android.os.Process.myPid() + 3, launchIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_yd, contentIntent);
    }


    /**
     * Clears the payload and views but leaves noticeType unchanged. The service is stopped only if
     * it reports that it is running, and any exception is printed rather than thrown.
     */
    public void destory() {
        mRemoteViews = null;
        mWaybillNotificationRes = null;
        try {
            if (ForegroundService.isRunning()) {
                ForegroundService.stop(AppManager.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats with a new SimpleDateFormat on each call, in 24-hour HH:mm using the default time
     * zone. For example, 2:05 pm gives "14:05".
     */
    private static String getTime() {
        long            currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter   = new SimpleDateFormat("HH:mm"); //24小时制
        String strCurrentTime = formatter.format(new Date(currentTime));
        return strCurrentTime;
    }

}
