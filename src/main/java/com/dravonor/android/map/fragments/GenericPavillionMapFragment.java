/*
 * Shows the map of one pavilion picked from the grouped pavilion list, supplying the base map
 * fragment with the data it asks for through its abstract getters. getInstance builds a Pavilion
 * from the list entry and stores it, with a formatted title, in the argument bundle. onCreateView
 * reads both back before the base class inflates the view, so the getters are ready when the base
 * class calls them.
 */
package com.dravonor.android.map.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;

/**
 * This fragment shows the map of a single Pavillion
 */
public class GenericPavillionMapFragment extends PavillionFragment {
    private final static String KEY_PAVILION = "KEY_PAVILION";
    private final static String KEY_TITLE = "KEY_TITLE";
    @SuppressWarnings("unused")
    private final static String TAG = GenericPavillionMapFragment.class.getSimpleName();

    /**
     * @param context           context
     * @param pavilionGroupChild the pavilion entry as it comes from the expandable list
     * @param fragmentArgs      bundle, may be null
     * @return a new GenericPavillionFragment, with the passed bundle as argument
     */
    public static GenericPavillionMapFragment getInstance(Context context, PavilionGroup.PavilionGroupChild pavilionGroupChild, Bundle fragmentArgs) {
        // The entry's name fills a string-resource placeholder; the result is both the action bar
        // title and the Pavilion's name.
        String pavillionTitle = context.getString(R.string.pavillion_title_placeholder, pavilionGroupChild.getNomePadiglione());
        // The pavilion code is the ID, as a string, and also forms the image asset name: code 12
        // gives "codpad12.png".
        Pavilion pavilion = new Pavilion(context,
                String.valueOf(pavilionGroupChild.getCodicePadiglione()),
                pavillionTitle,
                "codpad" + pavilionGroupChild.getCodicePadiglione() + ".png");
        GenericPavillionMapFragment genericPavillionFragment = new GenericPavillionMapFragment();
        // A bundle passed in keeps its own entries and gets the two keys added; that same object
        // becomes the fragment's arguments.
        Bundle args = fragmentArgs != null ? fragmentArgs : new Bundle();
        args.putParcelable(KEY_PAVILION, pavilion);
        args.putString(KEY_TITLE, pavillionTitle);
        genericPavillionFragment.setArguments(args);
        return genericPavillionFragment;
    }

    private Pavilion mPavilion;
    private String mTitle;

    public GenericPavillionMapFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before super.onCreateView, which calls getPavillion to build the image helper.
        parseArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void parseArguments() {
        Bundle args = getArguments();
        mPavilion = args.getParcelable(KEY_PAVILION);
        mTitle = args.getString(KEY_TITLE);
    }

    @Override
    public String getActionBarTitle() {
        return mTitle;
    }

    @Override
    public String getPavillionID() {
        return mPavilion.getCodicePadiglione();
    }

    @Override
    public int getMapDrawable() {
        return 0;
    }

    @Override
    public Pavilion getPavillion() {
        return mPavilion;
    }
}
