// Stand-in for Firebase's push message, built from the extras of a message as a device hands
// them over: "from" and the notification part under "gcm.notification.title" and
// "gcm.notification.body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String from;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        String title = NOTIFICATION_PREFIX + "title";
        String body = NOTIFICATION_PREFIX + "body";
        notification = bundle.containsKey(title) || bundle.containsKey(body)
                ? new Notification(bundle.getString(title), bundle.getString(body)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }
}
