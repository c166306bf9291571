// Stand-in for the Google Maps Android API's GoogleMap (play-services-maps is not served in a fitting version): no tiles are drawn; it keeps the markers, tags, camera and listeners the app sets, and has test hooks to tap a marker or its info window.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean mMyLocationEnabled;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    /** The callback runs once, on the main thread, when the map view has been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mMapView.getWidth() > 0) {
            mapLaidOut();
        }
    }

    /** Called by MapView after a layout with a size. */
    void mapLaidOut() {
        final OnMapLoadedCallback callback = mOnMapLoadedCallback;
        mOnMapLoadedCallback = null;
        if (callback != null) {
            mMapView.postOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** Like the real map, enabling the location layer needs a location permission (SecurityException otherwise). */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mMapView.getContext();
        if (enabled
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        mMarkers.add(marker);
        return marker;
    }

    /** The move ends at once: the camera is at the target when this returns. */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /** Shows the marker's info window in the map view (one at a time): the adapter's window, else its contents, else nothing. */
    private void showInfoWindow(Marker marker) {
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents fill the whole window here; the real map wraps them in its default
                // frame.
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        mMapView.showInfoWindow(window);
    }

    /** Test hook (not in the real API): the markers added so far, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    /** Test hook (not in the real API): a tap on the marker; as the real map does with no marker-click listener, it shows the marker's info window and centres the camera on it. */
    public void clickMarker(Marker marker) {
        marker.showInfoWindow();
        mCameraPosition = new CameraPosition(marker.getPosition(), mCameraPosition.zoom);
    }

    /** Test hook (not in the real API): a tap on the marker's info window, delivered to the info-window click listener. */
    public void clickInfoWindow(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
