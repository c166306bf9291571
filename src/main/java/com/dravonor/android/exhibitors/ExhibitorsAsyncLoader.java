package com.dravonor.android.exhibitors;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;

import java.util.List;

/**
 * Loads every stored exhibitor from the local database off the main thread.
 */
public class ExhibitorsAsyncLoader extends AsyncTaskLoader<List<ExhibitorSmall>> {

    public ExhibitorsAsyncLoader(Context context) {
        super(context);
    }

    /**
     * Runs on a worker thread. The loader delivers the list to its callbacks on the main thread.
     */
    @Override
    public List<ExhibitorSmall> loadInBackground() {
        // ExhibitorsFragment sorts the result by company name once loading finishes.
        return DatabaseManager.getInstance(getContext()).getAllExhibitorSmall();
    }
}
