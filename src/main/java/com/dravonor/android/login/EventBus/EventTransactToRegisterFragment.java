/*
 * Event with no data, so its type alone carries the meaning when posted.
 */
package com.dravonor.android.login.EventBus;

public class EventTransactToRegisterFragment {

    public EventTransactToRegisterFragment() {
        //Nothing to do
    }
}
