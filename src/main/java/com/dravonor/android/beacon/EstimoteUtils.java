/*
 * Picks the beacon with the highest RSSI, the strongest signal, from a list; an empty list gives
 * null.
 */
package com.dravonor.android.beacon;

import com.estimote.sdk.Beacon;

import java.util.List;

public class EstimoteUtils {

    public static final String TAG = EstimoteUtils.class.getSimpleName();

    public static Beacon findNearestBeacon(List<Beacon> beaconList) {
        Beacon nearestBeacon = null;
        for (Beacon beacon : beaconList) {
            if (nearestBeacon == null) {
                nearestBeacon = beacon;
            }
            // The strict comparison keeps the first of equal readings; for -70, -60, -60, the
            // first -60 wins.
            if (beacon.getRssi() > nearestBeacon.getRssi()) {
                nearestBeacon = beacon;
            }
        }

        return nearestBeacon;
    }
}
