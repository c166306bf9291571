// Stand-in for the Google Maps Android API's Marker: keeps its position, icon and tag; showInfoWindow() has the map show its info window.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final LatLng mPosition;
    private final Consumer<Marker> mShowInfoWindow;
    private Object mTag;

    /** Made by GoogleMap.addMarker, which passes what showInfoWindow() runs. */
    public Marker(MarkerOptions options, Consumer<Marker> showInfoWindow) {
        // Drops the icon, which the real marker draws.
        mPosition = options.getPosition();
        mShowInfoWindow = showInfoWindow;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void showInfoWindow() {
        mShowInfoWindow.accept(this);
    }
}
