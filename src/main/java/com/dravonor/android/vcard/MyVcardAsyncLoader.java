/*
 * Reads every stored vcard from the database on a background thread and hands the list to the
 * loader callbacks, which the fragment implements.
 */
package com.dravonor.android.vcard;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;

import java.util.List;

public class MyVcardAsyncLoader extends AsyncTaskLoader<List<VCard>> {

    public MyVcardAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<VCard> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllMyVCards();
    }
}
