/*
 * Gson model of a notification message shaped as {"data": {"title", "desc", "longDesc", "action",
 * "buttons": [{"title", "action"}]}}. AlarmReceiver builds such JSON, parses it into this model,
 * and reads the title, long description, action URI and buttons through the public getters. The
 * three nested types are inner classes. Each field is filled from the exact JSON key named in its
 * SerializedName annotation.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model class to parse message object for notifications.
 */
public class NotificationPayload implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private NotificationContent data = new NotificationContent();

    @SuppressWarnings("unused")
    private void setData(NotificationContent data) {
        this.data = data;
    }

    public final NotificationContent getData() {
        return data;
    }

    public final class NotificationContent implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String desc;

        @SerializedName("longDesc")
        private String longDesc;

        /**
         * A missing "buttons" key leaves this null, not an empty list. The reminders built in
         * AlarmReceiver never include the key, so their getButtons() is null.
         */
        @SerializedName("buttons")
        private List<NotificationButton> buttons;

        /**
         * A URI string: AlarmReceiver passes it to Uri.parse and opens it in ParseDeepLinkActivity
         * when the notification is tapped.
         */
        @SerializedName("action")
        private String action;

        @SuppressWarnings("unused")
        private void setTitle(String title) {
            this.title = title;
        }

        @SuppressWarnings("unused")
        private void setButtons(List<NotificationButton> buttons) {
            this.buttons = buttons;
        }

        @SuppressWarnings("unused")
        private void setDesc(String desc) {
            this.desc = desc;
        }

        @SuppressWarnings("unused")
        private void setLongDesc(String longDesc) {
            this.longDesc = longDesc;
        }

        @SuppressWarnings("unused")
        private void setAction(String action) {
            this.action = action;
        }

        /**
         * Private, so outside code reads only longDesc. AlarmReceiver uses longDesc for the
         * collapsed text, the expanded text and the ticker.
         */
        @SuppressWarnings("unused")
        private String getDesc() {
            return desc;
        }

        public final String getTitle() {
            return title;
        }

        public final String getLongDesc() {
            return longDesc;
        }

        public final List<NotificationButton> getButtons() {
            return buttons;
        }

        public final String getAction() {
            return action;
        }

        public final class NotificationButton implements Serializable {
            private static final long serialVersionUID = 1L;

            @SerializedName("title")
            private String title;

            @SerializedName("action")
            private String action;

            private NotificationButton() {
            }

            @SuppressWarnings("unused")
            private void setTitle(String title) {
                this.title = title;
            }

            @SuppressWarnings("unused")
            private void setAction(String action) {
                this.action = action;
            }

            public final String getTitle() {
                return title;
            }

            public final String getAction() {
                return action;
            }
        }
    }
}
