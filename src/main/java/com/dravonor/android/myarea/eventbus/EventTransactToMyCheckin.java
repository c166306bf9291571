/*
 * Holds no data, so an instance conveys nothing beyond its type.
 */
package com.dravonor.android.myarea.eventbus;

public class EventTransactToMyCheckin {
    private static final String TAG = EventTransactToMyCheckin.class.getSimpleName();
}
