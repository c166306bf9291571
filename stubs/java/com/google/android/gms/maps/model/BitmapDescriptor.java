// Stand-in for the Google Maps Android API's BitmapDescriptor: names a marker's image (here a drawable resource id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
