// Stand-in for the Estimote SDK's internal Preconditions (no registry serves a fitting version of the SDK), as the in-tree scanners call it.
package com.estimote.sdk.internal;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
