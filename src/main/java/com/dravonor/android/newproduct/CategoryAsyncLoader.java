/*
 * Runs a background load of all stored new-product category entries through the shared
 * DatabaseManager and delivers the list to the LoaderManager callbacks that created the loader.
 */
package com.dravonor.android.newproduct;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.NewProducts;

import java.util.List;

/**
 * Loads the new product categories from the local database.
 */

public class CategoryAsyncLoader extends AsyncTaskLoader<List<NewProducts>> {

    private static final String TAG = CategoryAsyncLoader.class.getSimpleName();

    public CategoryAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public List<NewProducts> loadInBackground() {
        // Runs on a worker thread once forceLoad is called, since this loader does not start
        // itself.
        return DatabaseManager.getInstance(getContext()).getAllCategory();
    }
}
