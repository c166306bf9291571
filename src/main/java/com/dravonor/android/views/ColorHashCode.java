/*
 * Derives a repeatable RGB color from a string's hash code, so equal strings always get equal
 * colors.
 */
package com.dravonor.android.views;

import android.graphics.Color;

public class ColorHashCode {
    private static final int R_RANDOMIZER = 3;
    private static final int G_RANDOMIZER = 23;
    private static final int B_RANDOMIZER = 67;

    public static int getAsColor(String string) {
        return Color.rgb(getHash256(string, R_RANDOMIZER), getHash256(string, G_RANDOMIZER), getHash256(string, B_RANDOMIZER));
    }

    private static int getHash256(String string, int randomizer) {
        // Example: a hash of 1000 gives 113, 43 and 14 for divisors 3, 23 and 67.
        return (Math.abs(string.hashCode()) / randomizer) % 220;
    }
}
