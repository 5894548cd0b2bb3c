// Stand-in for the push SDK's PushEventListener: the callbacks the app overrides.
package io.rong.push;

import android.content.Context;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.pushconfig.PushConfig;
import java.util.List;
import java.util.Map;

public interface PushEventListener {
    boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    void onThirdPartyPushState(PushType pushType, String action, long resultCode);

    void onTokenReceived(PushType pushType, String token);

    void onTokenReportResult(PushType reportType, int code, PushType finalType, String finalToken);

    default List<PushType> onStartTokenReport(List<PushType> types) {
        return types;
    }

    default void onGetTokenError(PushType pushType, long errorCode, String errorMessage) {
    }

    default void onPreferPushType(List<PushType> types) {
    }

    default void onPushConfigInitFinish(PushConfig.Builder builder) {
    }

    default void onStartRegister(List<PushType> types) {
    }

    default void onGetTokenServer(boolean success) {
    }

    default void onTokenReportResult(PushType reportType, int code, PushType finalType, String finalToken, String message) {
    }

    default void onTokenReportResult(PushType reportType, int code, PushType finalType, String finalToken, String message,
            Map<String, Object> extras) {
    }
}
