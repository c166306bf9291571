/*
 * Data-free event that RegisterFragment posts once registration and login both succeed.
 */
package com.dravonor.android.login.EventBus;

public class EventTransactToThanksFragment {

    private final static String TAG = EventTransactToThanksFragment.class.getSimpleName();
}
