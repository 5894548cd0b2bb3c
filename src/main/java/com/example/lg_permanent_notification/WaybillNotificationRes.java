/*
 * Bean model of the notification payload, filled from JSON by FastJson.parseObject through its
 * setters, so property names follow the JSON keys. A payload carries one of two shapes.
 * newNotifyBarInfo holds nested content, a waybill badge and a time, and is drawn with the new
 * layout. notifyBarInfo is a flat record drawn with the old layout. WaybillNotificationUtils picks
 * the new shape whenever it is non-null, even if the old one is also present. All values, flags
 * and counts included, are kept as strings and are only ever compared or checked for emptiness.
 */
package com.example.lg_permanent_notification;

public class WaybillNotificationRes {

    /**
     * Checked first by dealData; when non-null, the notice type becomes "2" and notifyBarInfo is
     * ignored.
     */
    private NotifyBarInfo newNotifyBarInfo;
    /**
     * Used only when newNotifyBarInfo is null; its presence makes the notice type "1".
     */
    private NotificationInfo notifyBarInfo;

    public NotifyBarInfo getNewNotifyBarInfo() {
        return newNotifyBarInfo;
    }

    public NotificationInfo getNotifyBarInfo() {
        return notifyBarInfo;
    }

    public void setNewNotifyBarInfo(NotifyBarInfo newNotifyBarInfo) {
        this.newNotifyBarInfo = newNotifyBarInfo;
    }

    public void setNotifyBarInfo(NotificationInfo notifyBarInfo) {
        this.notifyBarInfo = notifyBarInfo;
    }

    /**
     * Source of the new-style notification: Content fills the start, end and arrow views,
     * WaybillInfo fills the badge bubble, and msgTime fills the time view.
     */
    public static class NotifyBarInfo {

        /**
         * Whatever the payload sends is overwritten in showNotificationInfo with the device's
         * current local time, formatted as HH:mm, for example "09:41".
         */
        private String msgTime; //时间 只得到具体时间，比如10:23
        private String headImgUrl;
        private Content content;
        private WaybillInfo waybillInfo;

        public static class Content {
            private String startName;
            private String endName;
            /**
             * Only the exact string "0" hides the middle image; null, "" or "1" all leave it
             * visible.
             */
            private String showSeparatedImgUrl; //0:否，1：是

            private String buriedId;
            private String type;

            public String getBuriedId() {
                return buriedId;
            }

            public String getEndName() {
                return endName;
            }

            /**
             * Compared with "0" in refreshRemoteViews to choose GONE or VISIBLE for the middle
             * image.
             */
            public String getShowSeparatedImgUrl() {
                return showSeparatedImgUrl;
            }

            /**
             * Written to the start view even when empty; an empty value is then hidden by a
             * visibility check.
             */
            public String getStartName() {
                return startName;
            }

            public String getType() {
                return type;
            }

            public void setBuriedId(String buriedId) {
                this.buriedId = buriedId;
            }

            public void setEndName(String endName) {
                this.endName = endName;
            }

            public void setShowSeparatedImgUrl(String showSeparatedImgUrl) {
                this.showSeparatedImgUrl = showSeparatedImgUrl;
            }

            public void setStartName(String startName) {
                this.startName = startName;
            }

            public void setType(String type) {
                this.type = type;
            }

        }

        /**
         * Badge data for the new layout; when this whole object is null, the bubble is hidden.
         */
        public static class WaybillInfo {
            private String skipUrl;
            private String buriedId;
            /**
             * Example: "3" shows a bubble with the text 3; null or "" sets the bubble to GONE.
             */
            private String count; //不为空表示有角标，显示count

            public String getBuriedId() {
                return buriedId;
            }

            /**
             * The string is shown as-is and is never parsed as a number, so any text is accepted.
             */
            public String getCount() {
                return count;
            }

            public String getSkipUrl() {
                return skipUrl;
            }

            public void setBuriedId(String buriedId) {
                this.buriedId = buriedId;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setSkipUrl(String skipUrl) {
                this.skipUrl = skipUrl;
            }

        }

        public WaybillInfo getWaybillInfo() {
            return waybillInfo;
        }

        public Content getContent() {
            return content;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setMsgTime(String msgTime) {
            this.msgTime = msgTime;
        }

        public void setWaybillInfo(WaybillInfo waybillInfo) {
            this.waybillInfo = waybillInfo;
        }
    }

    /**
     * Flat payload for the old layout. Each text is written only when non-empty, and its view is
     * hidden when empty.
     */
    public static class NotificationInfo {
        /**
         * Written to the notification_content view. An empty value leaves whatever text the layout
         * already holds, because no visibility rule covers this view.
         */
        private String content;
        private String headImgUrl;
        /**
         * Same rule as in the new shape: only "0" hides the middle image.
         */
        private String showSeparatedImgUrl;
        private String startName;
        private String endName;
        /**
         * An empty value hides the whole button view. A non-empty value also becomes the button
         * label.
         */
        private String buttonName;
        /**
         * Held with the rest of the payload, which is serialized whole into the launch intent
         * extras.
         */
        private String skipUrl;
        private String buriedId;

        public String getBuriedId() {
            return buriedId;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String getContent() {
            return content;
        }

        public String getEndName() {
            return endName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getShowSeparatedImgUrl() {
            return showSeparatedImgUrl;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public String getStartName() {
            return startName;
        }


        public void setBuriedId(String buriedId) {
            this.buriedId = buriedId;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndName(String endName) {
            this.endName = endName;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setShowSeparatedImgUrl(String showSeparatedImgUrl) {
            this.showSeparatedImgUrl = showSeparatedImgUrl;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public void setStartName(String startName) {
            this.startName = startName;
        }

    }
}
