// Stand-in for Firebase Messaging's RemoteMessage: a push read from the extras that deliver it; getData() is its data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mBundle;

    /** Builds a message from the extras of a push intent: every String extra whose key is not a reserved one ("from", "google.*", "gcm.*", ...) is data. */
    public RemoteMessage(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            String value = isReserved(key) ? null : mBundle.getString(key);
            if (value != null) {
                data.put(key, value);
            }
        }
        return data;
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("message_type") || key.equals("collapse_key");
    }
}
