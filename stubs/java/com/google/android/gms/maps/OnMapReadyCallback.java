// Stand-in for the Google Maps Android API's OnMapReadyCallback (play-services-maps is not served in a fitting version): receives the map from MapView.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
