// Stand-in for the push SDK's client (io.rong.push.RongPushClient): not the push service. It
// keeps the app's listener; deliverNotificationClick is the one entry through which "the push
// service" reports a click on a notification, as the real service would.
package io.rong.push;

import android.content.Context;
import io.rong.push.notification.PushNotificationMessage;

public class RongPushClient {
    private static PushEventListener listener;

    public static void setPushEventListener(PushEventListener pushEventListener) {
        listener = pushEventListener;
    }

    /** The push service reports a click on a notification; false when no listener took it. */
    public static boolean deliverNotificationClick(Context context, String pushData, String pushId, String extra) {
        PushEventListener current = listener;
        return current != null
                && current.onNotificationMessageClicked(context, PushType.RONG, new PushNotificationMessage(pushData, pushId, extra));
    }
}
