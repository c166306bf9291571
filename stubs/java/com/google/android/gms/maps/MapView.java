// Stand-in for the Google Maps Android API's MapView: a plain FrameLayout (no tiles) that hands its one GoogleMap to getMapAsync on the main thread and shows the open info window as a centred child.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;
    private View mInfoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The map is handed over later, on the main thread, never from inside this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            mMap = new GoogleMap(this);
        }
        final GoogleMap map = mMap;
        postOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Lifecycle calls do nothing here; the real view must get them forwarded to draw the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMap != null && right - left > 0) {
            mMap.mapLaidOut();
        }
    }

    void postOnMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /** Replaces the info window on show (null: none). */
    void showInfoWindow(View window) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
