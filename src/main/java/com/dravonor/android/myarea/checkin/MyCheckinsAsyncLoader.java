/*
 * Returns the list from DatabaseManager.getAllMyEvents, read on AsyncTaskLoader's worker thread.
 * MyCheckinFragment creates this loader for id 1006 and starts it with forceLoad, and the result
 * is delivered to its onLoadFinished.
 */
package com.dravonor.android.myarea.checkin;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;

import java.util.List;

public class MyCheckinsAsyncLoader extends AsyncTaskLoader<List<Event>> {

    private static final String TAG = MyCheckinsAsyncLoader.class.getSimpleName();

    public MyCheckinsAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<Event> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllMyEvents();
    }
}
