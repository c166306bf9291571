// Stand-in for the Estimote SDK's SystemRequirementsChecker (no registry serves a fitting version of the SDK): checks the location permission, location setting and Bluetooth state that scanning needs, read from the (shadowed) framework.
package com.estimote.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.EnumSet;

public final class SystemRequirementsChecker {

    public enum Requirement {
        LOCATION_PERMISSION,
        LOCATION_DISABLED,
        BLUETOOTH_DISABLED
    }

    public interface Callback {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    private SystemRequirementsChecker() {
    }

    /** True when nothing is missing; otherwise the callback gets the missing requirements (in the enum's order) and false is returned. */
    public static boolean check(Context context, Callback callback) {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Requirement.LOCATION_PERMISSION);
            }
            if (!isLocationEnabled(context)) {
                missing.add(Requirement.LOCATION_DISABLED);
            }
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            missing.add(Requirement.BLUETOOTH_DISABLED);
        }
        if (missing.isEmpty()) {
            return true;
        }
        callback.onRequirementsMissing(missing);
        return false;
    }

    private static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
