// Stand-in for the Estimote SDK's internal ScanPeriodData (no registry serves a fitting version of the SDK): how long a scan lasts and how long to wait before the next.
package com.estimote.sdk.service.internal;

public final class ScanPeriodData {

    public final long scanPeriodMillis;
    public final long waitTimeMillis;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    @Override
    public String toString() {
        return "ScanPeriodData{scan=" + scanPeriodMillis + "ms, wait=" + waitTimeMillis + "ms}";
    }
}
