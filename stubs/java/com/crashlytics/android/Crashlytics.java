// Stand-in for Crashlytics (Fabric era, not served in a fitting version): a kit that Fabric.with accepts; crash reports go nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
