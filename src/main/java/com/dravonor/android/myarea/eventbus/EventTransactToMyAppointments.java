/*
 * Holds no data and has only a no-argument constructor, so an instance conveys nothing beyond its
 * type.
 */
package com.dravonor.android.myarea.eventbus;

public class EventTransactToMyAppointments {
    private static final String TAG = EventTransactToMyAppointments.class.getSimpleName();
    public EventTransactToMyAppointments(){
        //empty constructor
    }
}
