/*
 * Holds a custom permission name as a constant in a nested permission class.
 */
package com.dravonor.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="it.vicenzafiera.hitshow.permission.C2D_MESSAGE";
    }
}
