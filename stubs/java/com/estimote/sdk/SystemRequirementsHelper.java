// Stand-in for the Estimote SDK's SystemRequirementsHelper (no registry serves a fitting version of the SDK): whether the device has Bluetooth LE, read from the package manager's features.
package com.estimote.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemRequirementsHelper {

    private SystemRequirementsHelper() {
    }

    public static boolean isBluetoothLeAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
