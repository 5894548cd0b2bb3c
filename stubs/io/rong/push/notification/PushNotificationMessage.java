// Stand-in for the push SDK's PushNotificationMessage: what a push notification carries.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushData;
    private final String pushId;
    private final String extra;

    public PushNotificationMessage(String pushData, String pushId, String extra) {
        this.pushData = pushData;
        this.pushId = pushId;
        this.extra = extra;
    }

    public String getPushData() {
        return pushData;
    }

    public String getPushId() {
        return pushId;
    }

    public String getExtra() {
        return extra;
    }
}
