/*
 * Event object that carries a push payload Bundle and hands it back unchanged through its getter.
 */
package com.et.pushlibrary.event;

import android.os.Bundle;

public class EventPushRecieved {
    //Atributtes
    private Bundle mBundle;

    //Constructor
    public EventPushRecieved(Bundle bundle) {
        this.mBundle = bundle;
    }

    //Getters
    public Bundle getBundle() {
        return mBundle;
    }
}
