package com.dravonor.android.gcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the app's push messages and hands their type and body to PushService.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent(this, PushService.class);
        // Either value is null when the message data lacks that key.
        intent.putExtra("type", message.getData().get("type"));
        intent.putExtra("body", message.getData().get("body"));
        startService(intent);
    }
}
