/*
 * Loads all of the user's appointments from the local database on a loader background thread and
 * delivers the list to the loader's callbacks.
 */
package com.dravonor.android.myarea.appointments;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;

import java.util.List;

public class MyAppointmentsAsyncLoader extends AsyncTaskLoader<List<Appointment>>{

    private static final String TAG = MyAppointmentsAsyncLoader.class.getSimpleName();

    public MyAppointmentsAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<Appointment> loadInBackground() {
        // The whole list is read in one query call, with no filtering or caching here.
        return DatabaseManager.getInstance(getContext()).getAllMyAppointments();
    }
}
