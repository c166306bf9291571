/*
 * Shows one stored place on an embedded map and can hand its coordinates to an external map app.
 * getInstance packs the type and id into the arguments; onCreateView reads them, forwards onCreate
 * to the MapView, asks for the map asynchronously, picks a pin icon from the type and loads the
 * place from DatabaseManager. Drawing the marker needs both the GoogleMap and the loaded info, and
 * moving the camera also needs the map's first layout, so updateMarkers and updateMapCamera are
 * called from more than one place and return early until their inputs exist. Lifecycle callbacks
 * are passed on to the MapView by hand.
 */
package com.dravonor.android.around_vioro.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.around_vioro.list.AroundVioroMapInfoWindow;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AroundVioroDetailMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private static final String TYPE_KEY = "type_key";
    private static final String INFO_ID = "info_id";
    private static final String TAG = AroundVioroDetailMapFragment.class.getSimpleName();
    /**
     * Assigned by AroundVioroDetailMapFragment_ViewBinding during bind and set back to null by
     * unbind, which is why callbacks that can run after onDestroyView check it for null.
     */
    MapView mMapView;
    int mType;
    private GoogleMap mMap;
    /**
     * Set in onMapReady; together with a non-null mInfo it lets updateMarkers draw.
     */
    private boolean mIsMapInitialized = false;
    /**
     * Set only by the OnMapLoadedCallback, it keeps updateMapCamera from animating before the map
     * has been laid out.
     */
    private boolean mMapLayoutCompleted = false;
    private AroundVicenzaInfo mInfo;
    private int mInfoId;
    /**
     * Drawable id for the marker icon; a type other than FOOD, BAR or SHOP leaves it at 0.
     */
    private int mMapPin;
    private Unbinder mBinder;
    /**
     * The single marker added by updateMarkers; updateMapCamera centres on its position and does
     * nothing while it is null.
     */
    private Marker mMarker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_vioro_detail_map, container, false);
        mBinder = ButterKnife.bind(this, rootView);

        // Must run before init, which reads mType for the pin and mInfoId for the database lookup;
        // the arguments exist only when the fragment was built through getInstance.
        parseArguments();

        // Passes the saved state on so the MapView can restore its own state.
        mMapView.onCreate(savedInstanceState);
        init();

        return rootView;
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        mType = arguments.getInt(TYPE_KEY);
        mInfoId = arguments.getInt(INFO_ID);
    }

    private void init() {
        // The GoogleMap arrives later in onMapReady; until then mIsMapInitialized is false.
        mMapView.getMapAsync(this);
        switch (mType) {
            case AroundVioroListFragment.FOOD:
                mMapPin = R.drawable.ic_map_pin_food;
                break;
            case AroundVioroListFragment.BAR:
                mMapPin = R.drawable.ic_map_pin_bar;
                break;
            case AroundVioroListFragment.SHOP:
                mMapPin = R.drawable.ic_map_pin_shop;
                break;
        }

        loadData();
    }

    private void loadData() {
        mInfo = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(mInfoId);
        // If the map is not ready yet this returns without drawing, and onMapReady calls it again.
        updateMarkers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView, which runs before onDestroy, forwards onDestroy and then clears mMapView
        // by unbind, hence the null check.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        // Marks the layout as done and retries the camera, covering the case where the marker was
        // placed before the map could animate.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapLayoutCompleted = true;
                updateMapCamera();
            }
        });

        // Set before the updateMarkers call at the end of this method so that call can draw.
        mIsMapInitialized = true;

        // Check permission or request it
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            // Either fine or coarse access is enough to enable the my-location layer directly;
            // otherwise the dispatcher asks for fine access and calls requestLocationPermission
            // once it is granted.
            AroundVioroDetailMapFragmentPermissionsDispatcher.requestLocationPermissionWithCheck(this);
        }

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // The adapter fills the info window with the name and address stored in the marker's tag.
        mMap.setInfoWindowAdapter(new InfoWindowAdapter(getContext()));
        mMap.setOnInfoWindowClickListener(this);

        // Covers the order where the info was loaded before the map became ready.
        updateMarkers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AroundVioroDetailMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when fine location is granted; it enables the my-location layer,
     * and does nothing if onMapReady has not run yet.
     */
    protected void requestLocationPermission() {
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    private void updateMarkers() {
        // Whichever of loadData and onMapReady runs second is the one that gets past this check.
        if (!mIsMapInitialized || mInfo == null)
            return;

        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(mInfo.getLatitude(), mInfo.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(mMapPin)));
        // The tag carries the info to InfoWindowAdapter.getInfoContents, which returns null for a
        // marker without a tag.
        marker.setTag(mInfo);
        marker.showInfoWindow();

        mMarker = marker;

        updateMapCamera();
    }

    private void updateMapCamera() {
        if (!mIsMapInitialized || !isAdded() || mMarker == null)
            return;

        // Both the loaded flag and a positive measured width are required; onMapLoaded retries
        // once the flag is set.
        if (!mMapLayoutCompleted || mMapView.getMeasuredWidth() <= 0) {
            // The map's layout is not completed yet, so we can't update the camera
            return;
        }

        // animateCamera can throw IllegalStateException here; it is logged rather than allowed to
        // crash the screen.
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), 16));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Catched an illegal state exception animating camera in updateMapCamera()", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
        mBinder.unbind();
    }

    /**
     * Because getInfoWindow returns null, the map keeps its default window frame and uses
     * getInfoContents only for the inner content.
     */
    private class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context mContext;

        public InfoWindowAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getInfoContents(Marker marker) {

            if (marker.getTag() == null) {
                return null;
            }

            // A fresh view is built on each call, filled from the marker's AroundVicenzaInfo.
            final AroundVioroMapInfoWindow titleWindow = new AroundVioroMapInfoWindow(mContext);

            AroundVicenzaInfo info = (AroundVicenzaInfo) marker.getTag();
            titleWindow.mTitle.setText(info.getNome());
            titleWindow.mSubtitle.setText(info.getCompleteAddress());

            return titleWindow;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    public void onViewClicked() {

        // US symbols with '.' forced, no grouping and the pattern "#0.00000" give
        // locale-independent coordinates, e.g. 45.5479 and 11.5477 become
        // "geo:0,0?q=45.54790,11.54770".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat("#0.00000", symbols);
        decimalFormat.setGroupingUsed(false);

        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + decimalFormat.format(mInfo.getLatitude()) + "," + decimalFormat.format(mInfo.getLongitude()));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(gmmIntentUri);

        // The intent is started only when some installed app handles it, which avoids
        // ActivityNotFoundException.
        if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    /**
     * The arguments bundle set here is kept when the fragment is recreated, and parseArguments
     * reads both values back.
     */
    public static AroundVioroDetailMapFragment getInstance(int type, int infoId) {
        AroundVioroDetailMapFragment fragment = new AroundVioroDetailMapFragment();

        Bundle extras = new Bundle();
        extras.putInt(TYPE_KEY, type);
        extras.putInt(INFO_ID, infoId);

        fragment.setArguments(extras);

        return fragment;
    }
}
