/*
 * Holds no data, so an instance conveys nothing beyond its type.
 */
package com.dravonor.android.myarea.eventbus;

public class EventTransactToMyExhibitors {
    private static final String TAG = EventTransactToMyExhibitors.class.getSimpleName();
    public EventTransactToMyExhibitors(){
    }
}
