// Stand-in for the Estimote SDK's internal BluetoothScannerAdapter (no registry serves a fitting version of the SDK): the radio the in-tree scanners switch on and off.
package com.estimote.sdk.service.internal;

public interface BluetoothScannerAdapter {

    /** False when scanning could not start. */
    boolean start();

    void stop();

    void destroy();
}
