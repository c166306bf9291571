// Stand-in for Fabric's Kit (the Fabric/Crashlytics SDK is not served in a fitting version): the base of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
