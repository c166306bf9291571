/*
 * Receives a broadcast carrying an event text under KEY_EVENT and posts a high-priority
 * notification for it. onReceive only extracts the string; sendNotificationWithBackstack builds on
 * the app's default notification builder, attaches a tap action that opens MainActivity with its
 * parent stack, and posts the result under a fixed id.
 */
package com.dravonor.android.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.services.NotificationsHelper;

/**
 * Shows a notification for the event passed in KEY_EVENT
 */

public class EventNoticeBroadcast extends BroadcastReceiver {

    private static final String TAG = EventNoticeBroadcast.class.getSimpleName();

    public static final String KEY_EVENT = "key_event";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(KEY_EVENT);
        sendNotificationWithBackstack(context, event);
    }

    private void sendNotificationWithBackstack(Context context, String eventString){
        // The event text is inserted into a formatted string resource to form the expanded body,
        // while the bare text serves as title and ticker.
        String message = context.getString(R.string.event_notice_notification, eventString);

        NotificationCompat.Builder builder = NotificationsHelper.getDefaultNotificationBuilder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setLights(context.getResources().getColor(R.color.red_events), 1000, 1000)
                .setAutoCancel(true)
                .setTicker(eventString)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle(eventString)
                .setContentText(message);

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Adding the parent stack first makes Back from the opened MainActivity follow the parents
        // declared for it.
        taskStackBuilder.addParentStack(MainActivity.class);
        taskStackBuilder.addNextIntent(mainActivityIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, updating it each time
        // instead of creating another.
        final PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notif = builder.build();
        notif.defaults |= Notification.DEFAULT_SOUND;
        notif.defaults |= Notification.DEFAULT_VIBRATE;
        // The constant id 1001 makes each new event notice replace the previous one instead of
        // stacking.
        notificationManager.notify(1001, notif);
    }
}
