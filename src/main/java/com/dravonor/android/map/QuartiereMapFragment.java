/*
 * Fragment that shows the whole fair map as a zoomable tiled image. onCreateView builds a
 * TiledMapImageHelper around a QuartiereFieristico pavilion with callbacks that do nothing, and
 * starts it. onActivityCreated sends the same map-view event to both Google Analytics and Firebase
 * Analytics. It then resolves the helper's image and starts click listening without a stand list.
 */
package com.dravonor.android.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.map.pavillion.QuartiereFieristico;

/**
 * This fragment is used to show the maps of the entire quartiere fieristico.
 *
 */
public class QuartiereMapFragment extends CustomActionBarFragment {

    private static final String TAG = QuartiereMapFragment.class.getSimpleName();

    MapImageHelper mMapImageHelper;

    public QuartiereMapFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.fragment_map, container, false);

        SubsamplingScaleImageView mapImageView = (SubsamplingScaleImageView) toReturn.findViewById(R.id
                .map_image_view);

        // Both load callbacks are empty, so this fragment takes no action when the image loads or
        // fails to load.
        mMapImageHelper = new TiledMapImageHelper(this, mapImageView, new QuartiereFieristico(getActivity(),
                "Padiglione1"), new MapImageHelper.MapImageHelperCallback() {
            @Override
            public void onImageLoaded() { }

            @Override
            public void onImageLoadFailure() { }
        });
        // Runs here because the helper needs the inflated image view before onActivityCreated uses
        // it.
        mMapImageHelper.onCreateView();

        return toReturn;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.map);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Track the map view event
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        // The label uses the fixed code "fiera" where other map screens would use a pavilion code.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Mappa")
                .setAction("Padiglione")
                .setLabel("codicePadiglione=" + "fiera")
                .build());

        // The Firebase event mirrors the Google Analytics one as a SELECT_CONTENT event with the
        // same item id.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codicePadiglione=" + "fiera");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mappa / Padiglione");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics
                .Event.SELECT_CONTENT, bundle);

        // onActivityCreated must come first so the image URI is resolved before click listening
        // starts; null means no stands are passed in.
        mMapImageHelper.onActivityCreated();
        mMapImageHelper.startListeningForClicks(null);
    }
}
