// Stand-in for the Estimote SDK's Beacon (no registry serves a fitting version of the SDK): one beacon seen by a scan; a test makes them and puts them in range with BeaconManager.setBeaconsInRange.
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {

    final UUID proximityUUID;
    private final int mMajor;
    private final int mMinor;
    private final int mRssi;

    /** Test hook (the real constructor takes more): a beacon of that proximity UUID, major and minor, seen with that signal strength (dBm; higher is nearer). */
    public Beacon(UUID proximityUUID, int major, int minor, int rssi) {
        this.proximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
        mRssi = rssi;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public String toString() {
        return "Beacon{uuid=" + proximityUUID + ", major=" + mMajor + ", minor=" + mMinor + ", rssi=" + mRssi + "}";
    }
}
