/*
 * Firebase Cloud Messaging service that turns each incoming data message into a Bundle for
 * FcmNotifier. When FCM issues a new token, it asks ApiClient to store it with the server.
 * createNotificationChannels is separate and static, and on Android 8 and above it has to have run
 * before anything is posted on those channel ids.
 */
package com.quadarix.bobbleapp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.R;

import java.util.Map;

import app.network.ApiClient;
import app.util.FcmNotifier;

/**
 * Receives the app's FCM messages: each data payload goes to FcmNotifier as a bundle, and a new
 * token is sent to the server.
 */
public class BobbleMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle bundle = new Bundle();
        // Only the data map is copied, with every value as a string; an empty data map still
        // reaches FcmNotifier as an empty bundle.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FcmNotifier.handleNotification(this, bundle);
    }

    @Override
    public void onNewToken(String token) {
        // Runs whenever FCM issues a new token for this install, so the server is told again.
        ApiClient.syncStoreGcm(this);
    }

    /** Creates the channels FcmNotifier posts on (Android 8 and above). */
    public static void createNotificationChannels(Context context) {
        // Notification channels exist only from API 26 on, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this again with the same ids does not reset a channel: Android keeps any
            // importance the user has changed and updates only the name. These id strings must
            // match the ones FcmNotifier posts with.
            manager.createNotificationChannel(new NotificationChannel("com.quadarix.bobbleapp.MEDIUM",
                    context.getString(R.string.notification_channel_general), NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel("com.quadarix.bobbleapp.SOTD",
                    context.getString(R.string.story_of_the_day), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
