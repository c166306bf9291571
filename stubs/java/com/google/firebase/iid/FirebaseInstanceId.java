// Stand-in for Firebase's FirebaseInstanceId (the old token API, not served in a fitting version): getToken() is the token a test set, otherwise an id generated once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;
    private static String sToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            // Never null here; the real call can return null.
            if (sToken == null) {
                sToken = UUID.randomUUID().toString();
            }
            return sToken;
        }
    }

    /** Test hook (not in the real API): the token getToken() returns from now on; null generates a new one at the next call. */
    public static synchronized void setToken(String token) {
        sToken = token;
    }
}
