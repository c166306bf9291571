/*
 * Displays a pavilion map while fetching its stand list, then makes the stands clickable on the
 * map. onCreateView resets the two completion flags and creates a tiled image helper whose
 * callbacks set the image flag. onActivityCreated logs analytics events, shows the loading dialog
 * and requests the stand list, whose callbacks set the network flag. Each callback, under one
 * lock, dismisses the dialog only when the other flag is already set. Subclasses supply the
 * pavilion, its ID and a drawable through the abstract methods.
 */
package com.dravonor.android.map.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.map.MapImageHelper;
import com.dravonor.android.map.TiledMapImageHelper;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.PavilionImageView;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import java.util.List;

/**
 * Base map fragment: a loading dialog stays up until both the map image and the stand list have
 * finished, whichever finishes last dismisses it, or until the view is torn down.
 */
public abstract class PavillionFragment extends CustomActionBarFragment {
    private static final String TAG = PavillionFragment.class.getSimpleName();

    public static final String STAND_KEY = "stand_key";
    public static final String BEACON_GEO_KEY = "beacon_geo_key";
    /**
     * Both flags are read and written inside the mapHelperSynch block by all four callbacks.
     */
    private boolean imageHasEnded = false;
    private boolean networkEnded = false;
    private PavilionImageView mMapImageView;
    private CoordinatorLayout mCoordinatorLayout;
    private CustomDialog mDialog;
    private MapImageHelper mMapImageHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        Log.d(TAG, "onCreateView");
        // Reset on each view creation because the fragment can outlive its view; true values left
        // from an earlier view would let the first new callback close the dialog early.
        networkEnded = false;
        imageHasEnded = false;
        mMapImageView = (PavilionImageView) view.findViewById(R.id.map_image_view);
        mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        // getPavillion is called here, so a subclass must have its pavilion ready before it calls
        // super.onCreateView.
        mMapImageHelper = new TiledMapImageHelper(this, mMapImageView, getPavillion(), new MapImageHelper.MapImageHelperCallback() {
            @Override
            public void onImageLoaded() {
                synchronized (mapHelperSynch) {
                    Log.d(TAG, "onImageLoaded()");
                    imageHasEnded = true;
                    if (isAdded() && networkEnded && mDialog.isShowing()) {
                        Log.d(TAG, "onImageLoaded() hiding dialog");
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onImageLoadFailure() {
                synchronized (mapHelperSynch) {
                    Log.d(TAG, "onImageLoadFailure()");
                    // A failed image still counts as finished, so an image error does not keep the
                    // dialog open once the stand list is done.
                    imageHasEnded = true;
                    if (isAdded() && networkEnded && mDialog.isShowing()) {
                        Log.d(TAG, "onImageLoadFailure() hiding dialog");
                        mDialog.dismiss();
                    }
                }
            }
        });
        // Forwards this lifecycle step to the helper; the helper's onActivityCreated follows from
        // this fragment's onActivityCreated.
        mMapImageHelper.onCreateView();
        return view;
    }

    // guards the image and network completion flags; the dialog is dismissed once both are done
    private static final Object mapHelperSynch = new Object();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A "Mappa"/"Padiglione" event labelled with the pavilion ID goes to the application's
        // default tracker, then the same view goes to Firebase as a SELECT_CONTENT event.
        Log.d(TAG, "onActivityCreated");
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                .setCategory("Mappa")
                .setAction("Padiglione")
                .setLabel("codicePadiglione=" + getPavillionID())
                .build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codicePadiglione=" + getPavillionID());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mappa / Padiglione");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        mMapImageHelper.onActivityCreated();
        // The dialog is created and shown before the stand request starts.
        mDialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.updating_data), CustomDialog.DIALOG_TYPE.LOADING);
        mDialog.show();
        ViOroNetworkManager.getInstance(getActivity()).getStandListForMap(getPavillionID(), new ResultCallback<List<Stand>>() {
            @Override
            public void onSuccess(List<Stand> standList) {
                synchronized (mapHelperSynch) {
                    Log.d(TAG, "onSuccess()");
                    networkEnded = true;
                    // As in the image callbacks, a detached fragment leaves dialog and map alone.
                    if (isAdded() && imageHasEnded && mDialog.isShowing()) {
                        Log.d(TAG, "onSuccess() hiding dialog");
                        mDialog.dismiss();
                    }
                    if (isAdded()) {
                        // Stand clicks are wired only once the list arrives; on error no click
                        // handling is started and the map stays view-only.
                        mMapImageHelper.startListeningForClicks(standList);
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                synchronized (mapHelperSynch) {
                    Log.d(TAG, "onError()");
                    networkEnded = true;
                    if (isAdded() && imageHasEnded && mDialog.isShowing()) {
                        Log.d(TAG, "onError() hiding dialog");
                        mDialog.dismiss();
                    }
                    if (isAdded()) {
                        // The error dialog appears whatever the image state, only while the
                        // fragment is attached.
                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to this view: it goes with it, whatever is still loading.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Used for the analytics labels and as the key of the stand-list request.
     */
    public abstract String getPavillionID();

    public abstract Pavilion getPavillion();

    public abstract int getMapDrawable();
}
