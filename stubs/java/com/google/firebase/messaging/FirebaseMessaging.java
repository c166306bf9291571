// Stand-in for Firebase Messaging's FirebaseMessaging (no registry serves a pre-AndroidX fit that runs here): topic (un)subscriptions are kept in memory and logged.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    private final Set<String> mTopics = new TreeSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public synchronized void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribe " + topic);
        // Any name is kept; the real call rejects invalid topic names.
        mTopics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Log.d("FirebaseMessaging", "unsubscribe " + topic);
        mTopics.remove(topic);
    }

    /** Test hook (not in the real API): the topics currently subscribed. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new TreeSet<>(mTopics));
    }
}
