/*
 * Holds no data, so an instance conveys nothing beyond its type.
 */
package com.dravonor.android.myarea.eventbus;

public class EventTransactToMyPath {
    private static final String TAG = EventTransactToMyPath.class.getSimpleName();

    public EventTransactToMyPath(){
    }
}
