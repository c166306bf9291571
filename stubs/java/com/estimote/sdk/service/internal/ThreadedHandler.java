// Stand-in for the Estimote SDK's internal ThreadedHandler (no registry serves a fitting version of the SDK): here it runs the scanners' work on the main looper, so scanning follows the (Robolectric) main clock.
package com.estimote.sdk.service.internal;

import android.os.Handler;
import android.os.Looper;

public class ThreadedHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
