// Stand-in for the Estimote SDK's Region (no registry serves a fitting version of the SDK): the beacons of a proximity UUID, major and minor, where a null is a wildcard.
package com.estimote.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Region {

    final String identifier;
    private final UUID mProximityUUID;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }

    /** The beacons of the list that belong to this region, in the list's order. */
    List<Beacon> filter(List<Beacon> beacons) {
        List<Beacon> matching = new ArrayList<>();
        for (Beacon beacon : beacons) {
            if ((mProximityUUID == null || mProximityUUID.equals(beacon.proximityUUID))
                    && (mMajor == null || mMajor == beacon.getMajor())
                    && (mMinor == null || mMinor == beacon.getMinor())) {
                matching.add(beacon);
            }
        }
        return matching;
    }

    @Override
    public String toString() {
        return "Region{" + identifier + ", uuid=" + mProximityUUID + ", major=" + mMajor + ", minor=" + mMinor + "}";
    }
}
