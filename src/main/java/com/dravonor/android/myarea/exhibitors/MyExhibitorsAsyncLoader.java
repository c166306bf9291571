/*
 * Reads the list from DatabaseManager.getAllMyExhibitors on a worker thread and delivers it to the
 * loader callbacks. onStartLoading is not overridden, so the loader does not start a load by
 * itself and callers must call forceLoad.
 */
package com.dravonor.android.myarea.exhibitors;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;

import java.util.List;

public class MyExhibitorsAsyncLoader extends AsyncTaskLoader<List<ExhibitorSmall>> {

    public MyExhibitorsAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<ExhibitorSmall> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllMyExhibitors();
    }
}
