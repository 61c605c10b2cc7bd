/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification payload into a
 * system notification that opens MainActivity when tapped. onMessageReceived passes the payload
 * body to sendNotification. sendNotification builds the notification and, on Android 8.0 and
 * later, first registers the "Default" channel that the builder names.
 */
package com.user.gentack.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.user.gentack.R;
import com.user.gentack.ui.activities.MainActivity;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Message";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Shows the body of the notification payload; a data-only message has none.
        if (remoteMessage.getNotification() != null) sendNotification(remoteMessage.getNotification().getBody());

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification());
    }

    private void sendNotification(String messageBody) {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and updates it in place instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel that already exists
        // does not add another, so doing this for every message keeps a single "Default" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, builder.build());
        }
    }
}
