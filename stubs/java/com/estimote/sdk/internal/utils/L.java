// Stand-in for the Estimote SDK's internal logger L (no registry serves a fitting version of the SDK): debug lines go to logcat under the tag "EstimoteSDK".
package com.estimote.sdk.internal.utils;

import android.util.Log;

public final class L {

    private L() {
    }

    public static void d(String message) {
        Log.d("EstimoteSDK", message);
    }
}
