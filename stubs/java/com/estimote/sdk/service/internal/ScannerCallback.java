// Stand-in for the Estimote SDK's internal ScannerCallback (no registry serves a fitting version of the SDK): told by the in-tree scanners when a scan cycle ends.
package com.estimote.sdk.service.internal;

public interface ScannerCallback {
    void onScanCycleCompleted();
}
