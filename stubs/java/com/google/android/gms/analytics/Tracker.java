// Stand-in for Play services analytics' Tracker: accepts each hit and only logs it (tag "Tracker"), sending nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", mTrackingId + " " + params);
    }
}
