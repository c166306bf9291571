// Stand-in for Fabric's entry point (not served in a fitting version): with() keeps the kits, the first call wins and later ones are no-ops; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            // Kits are only logged here, not started as real Fabric does.
            for (Kit kit : kits) {
                Log.d("Fabric", "Initialized kit " + kit.getClass().getName());
            }
        }
        return sInstance;
    }
}
