/*
 * Builds notifications on the channel named by R.string.notification_channel_id and, on Android O
 * and later, creates that channel with minimum importance on first use. The same builder path puts
 * a Service into the foreground with an ongoing notification under a fixed ID, and stopForeground
 * takes it out again. Separately, subscribeTopics registers the device with Firebase Messaging for
 * a broadcast topic and a topic for the current language, Italian or English, and drops the other
 * language's topic.
 */
package com.dravonor.android.services;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dravonor.android.R;

import java.util.Locale;

public class NotificationsHelper {

    private static final String TAG = NotificationsHelper.class.getSimpleName();

    /**
     * One fixed ID for every foreground notification started here, so a later call replaces the
     * notification shown by an earlier one.
     */
    private static final int NOTIFICATION_ID = 1002;


    public static NotificationCompat.Builder getDefaultNotificationBuilder(@NonNull Context context) {
        return getNotificationBuilder(context, context.getString(R.string.notification_channel_id), NotificationManager.IMPORTANCE_MIN);
    }

    public static void createAndShowForegroundNotification(Service service, int titleResId) {
        final NotificationCompat.Builder builder = getNotificationBuilder(service, service.getString(R.string.notification_channel_id), NotificationManager.IMPORTANCE_MIN);
        builder
                .setOngoing(true)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(service.getString(titleResId))
                .build();

        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    public static void stopForeground(Service service) {
        // Passing true also removes the notification that startForeground showed.
        service.stopForeground(true);
    }

    private static NotificationCompat.Builder getNotificationBuilder(@NonNull Context context, @NonNull String channelId, int importance) {
        final NotificationCompat.Builder builder;
        // Channels exist only from API 26; the older constructor takes no channel, so channelId
        // and importance go unused below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel(context, channelId, importance);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void prepareChannel(Context context, @NonNull String id, int importance) {
        final String appName = context.getString(R.string.app_name);
        final String description = context.getString(R.string.notification_channel_description);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the channel only if it is missing. An existing channel keeps its first settings,
        // so a different importance passed later has no effect on that device.
        if (notificationManager != null && notificationManager.getNotificationChannel(id) == null) {
            final NotificationChannel channel = new NotificationChannel(id, appName, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void subscribeTopics() {
        final String allTopic = "it.vicenzafiera.hitshow.ALL";
        Log.d(TAG, "Subscribing to firebase topic: " + allTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(allTopic);

        final String currentLanguageTopic = "it.vicenzafiera.hitshow." + getCurrentTopicLanguage();
        Log.d(TAG, "Subscribing to firebase topic: " + currentLanguageTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(currentLanguageTopic);

        // Unsubscribing from the other language's topic moves the device between language topics
        // when the locale changes; the broadcast topic stays subscribed.
        final String oldLanguageTopic = "it.vicenzafiera.hitshow." + getOtherTopicLanguage();
        Log.d(TAG, "Unsubscribing from firebase topic: " + oldLanguageTopic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(oldLanguageTopic);
    }

    private static String getCurrentTopicLanguage() {
        // Any language code starting with "IT" maps to IT, and every other code, such as "de",
        // falls back to EN.
        final String currentLocaleLang = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
        if (currentLocaleLang.startsWith("IT")) {
            return "IT";
        } else {
            return "EN";
        }
    }

    private static String getOtherTopicLanguage() {
        if (getCurrentTopicLanguage().equals("IT")) {
            return "EN";
        } else {
            return "IT";
        }
    }

}
