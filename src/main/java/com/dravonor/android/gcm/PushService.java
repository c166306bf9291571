/*
 * Turns incoming push intents into tray notifications and, for appointment-related pushes,
 * refreshes the locally stored appointments. onHandleIntent reads the type and body extras, picks
 * a branch by type, and hands the body to one of two notification builders that differ only in how
 * the tap intent is wrapped. Both builders post under the same id, so each push replaces the
 * notification already shown instead of adding another. Appointment pushes, and any push of
 * another type that carries a body, also start a download of all appointments, and a successful
 * result is written to the database.
 */
package com.dravonor.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

/**
 * Handles all incoming push notifications.
 */
public class PushService extends IntentService {

    private static final String TAG = PushService.class.getSimpleName();

    /**
     * Keys of the string extras read from each push intent; an extra that is not present comes
     * back as null.
     */
    private static final String NOTIFICATION_MESSAGE_BODY = "body";
    private static final String NOTIFICATION_MESSAGE_TYPE = "type";

    public PushService() {
        // Used to name the worker thread, important only for debugging.
        super("PushService");
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time. Examples: type
     * "preferred-number" opens MainActivity plainly; "ask-appointment-notify" opens it flagged for
     * the appointments screen and refreshes appointments; any other type with a body does the same
     * as the appointment case; any other type with a null body does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Push received");
        String type = intent.getStringExtra(NOTIFICATION_MESSAGE_TYPE);
        String body = intent.getStringExtra(NOTIFICATION_MESSAGE_BODY);

        // Mapping a missing type to "" lets the equals checks below run without a null check and
        // sends such pushes to the final branch.
        type = (type == null) ? "" : type;

        // if the notification is an assigned number
        if (type.equals("preferred-number")) {
            sendNotification(body, new Intent(this, MainActivity.class));
        } else if (type.equals("reply-appointment-notify") || type.equals("ask-appointment-notify")) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra(MainActivity.KEY_TRANSACT_TO_MY_APPOINTMENTS, true);
            sendNotificationWithBackstack(this, body, i);

            // On success the fetched list is handed to the database; on error nothing is written,
            // so the stored appointments stay as they were.
            ViOroNetworkManager.getInstance(this).getAllMyAppointments(new ResultCallback<List<Appointment>>() {
                @Override
                public void onSuccess(List<Appointment> result) {
                    DatabaseManager.getInstance(PushService.this).updateAppointments(result);
                }

                @Override
                public void onError(int errorCode) {}
            });
        } else {
            // Pushes of any other type are shown only when they carry a body, and then take the
            // same path as appointment pushes.
            if (body != null) {
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra(MainActivity.KEY_TRANSACT_TO_MY_APPOINTMENTS, true);
                sendNotificationWithBackstack(this, body, i);

                ViOroNetworkManager.getInstance(this).getAllMyAppointments(new ResultCallback<List<Appointment>>() {
                    @Override
                    public void onSuccess(List<Appointment> result) {
                        DatabaseManager.getInstance(PushService.this).updateAppointments(result);
                    }

                    @Override
                    public void onError(int errorCode) {}
                });
            }
        }
    }


    /**
     * Builds the notification and opens the given intent directly on tap, without a task stack.
     */
    private void sendNotification(String body, Intent intent) {

        // Low priority, the light blinks on for 1000 ms and off for 1000 ms in red_events, the
        // body shows as expandable big text, and a tap dismisses it.
        NotificationCompat.Builder builder = NotificationsHelper
                .getDefaultNotificationBuilder(this)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(Notification.PRIORITY_LOW)
                .setLights(getResources().getColor(R.color.red_events), 1000, 1000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setTicker(body) // Sets the message to display when the notification first appears in the status bar
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body);


        // Request code 0 with FLAG_UPDATE_CURRENT means a later push with an equal intent reuses
        // this PendingIntent and overwrites its extras instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying again with id 1000 replaces the earlier notification, and
        // sendNotificationWithBackstack uses the same id.
        int notId = 1000;
        Notification notification = builder.build();
        // Sound and vibration are OR'd into the built notification's defaults, adding to whatever
        // the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(notId, notification);
    }


    /**
     * Shows a notification in the notification tray of the phone with a backstack.
     *
     * @param context Context of the app
     * @param body Body of push notification
     */
    public static void sendNotificationWithBackstack(Context context, String body, Intent intent) {

        NotificationCompat.Builder builder = NotificationsHelper
                .getDefaultNotificationBuilder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(Notification.PRIORITY_LOW)
                .setLights(context.getResources().getColor(R.color.red_events), 1000, 1000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setTicker(body) // Sets the message to display when the notification first appears in the status bar
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(body);


        // Only the given intent is added, so the stack holds that single activity, which
        // TaskStackBuilder launches in a fresh task.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Adds a PendingIntent to the notification
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id as sendNotification, so notifications from either method replace each other.
        int notId = 1000;
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(notId, notification);
    }
}
