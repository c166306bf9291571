/*
 * Event that carries a newly obtained registration id; RegistrationIDService posts it on the
 * default EventBus after saving the id.
 */
package com.et.pushlibrary.event;

public class EventRetrievedRegistrationId {

    //Const
    private static final String TAG = EventRetrievedRegistrationId.class.getSimpleName();

    //Atributtes
    private String mRegistrationId;

    public EventRetrievedRegistrationId(String registrationId) {
        this.mRegistrationId = registrationId;
    }

    //Getters

    public String getRegistrationId() {
        return mRegistrationId;
    }
}
