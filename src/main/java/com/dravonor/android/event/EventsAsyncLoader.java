package com.dravonor.android.event;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;

import java.util.List;

/**
 * Asynchronous loader for events
 * Extends {@link android.support.v4.content.AsyncTaskLoader}
 */

public class EventsAsyncLoader extends AsyncTaskLoader<List<Event>> {

    private static final String TAG = EventsAsyncLoader.class.getSimpleName();

    /**
     * Event type passed to getAllEvents; 0 unless set by the constructor.
     */
    private int tipo = 0;

    public EventsAsyncLoader(Context context, int tipo){
        super(context);
        this.tipo = tipo;
    }

    /**
     * A load forced before the loader was started (a tab whose start the pager deferred) is
     * delivered to nobody: each start loads again, so such a tab shows the stored events.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /**
     * Runs off the main thread; the database query must not touch views.
     */
    @Override
    public List<Event> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllEvents(tipo);
    }
}
