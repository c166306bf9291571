/*
 * Event telling a subscriber to show or hide a progress indicator, with an optional message
 * resource id that is -1 when none is given.
 */
package com.dravonor.android.login.EventBus;

public class EventShowProgress {

    public boolean show;
    public int progressMessageResId;

    public EventShowProgress(boolean show) {
        this(show, -1);
    }

    public EventShowProgress(boolean show, int progressMessageResId) {
        this.show = show;
        this.progressMessageResId = progressMessageResId;
    }
}
