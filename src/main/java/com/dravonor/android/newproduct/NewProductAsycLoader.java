/*
 * Background loader that asks the shared DatabaseManager for the new products of the category
 * given at construction and delivers the list to the LoaderManager callbacks that created it.
 */
package com.dravonor.android.newproduct;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.NewProducts;

import java.util.List;

/**
 * Loads the new products of a category from the local database.
 */

public class NewProductAsycLoader extends AsyncTaskLoader<List<NewProducts>>{

    private static final String TAG = NewProductAsycLoader.class.getSimpleName();
    /**
     * Passed unchanged to getAllNewProduct; NewProductListFragment passes null when it has no
     * filter.
     */
    private String mCat = null;

    public NewProductAsycLoader(Context context,String Category) {
        super(context);
        mCat = Category;
    }

    @Override
    public List<NewProducts> loadInBackground() {
        return DatabaseManager.getInstance(getContext()).getAllNewProduct(mCat);
    }
}
