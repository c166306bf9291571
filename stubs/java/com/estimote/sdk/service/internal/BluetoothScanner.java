// Stand-in for the Estimote SDK's internal BluetoothScanner (no registry serves a fitting version of the SDK): what the in-tree CycleBluetoothScanner and NoCycleBluetoothScanner implement.
package com.estimote.sdk.service.internal;

public interface BluetoothScanner {

    void setScanPeriods(ScanPeriodData scanPeriodData);

    boolean start();

    void stop();

    void destroy();

    /** The scan alarm went off. */
    void alarmTick();
}
