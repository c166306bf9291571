package com.dravonor.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Helper class to load typefaces from the assets of this application.
 * Only ttf (TrueTypeFont) files are looked up.
 */
public class Typefaces {

    private static final String TAG = Typefaces.class.getSimpleName();

    /**
     * Contains the cached typefaces.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    /**
     * Retrieve the typeface defined by the given name.
     * The name is used to find the typeface in the assets.
     * If the typeface is already in the cache it won't be reloaded.
     * Returns null if the typeface could not be loaded.
     */
    public static Typeface get(Context context, String name) {
        // The whole check-load-store sequence runs under the lock, so two threads never load the
        // same font twice.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    // The asset name is the given name plus ".ttf", so callers pass names without
                    // an extension.
                    Typeface t = Typeface.createFromAsset(context.getAssets(),
                            String.format("%s.ttf", name));
                    cache.put(name, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + name
                            + "' because " + e.getMessage());
                    e.printStackTrace();
                    // Failures are not cached, so a later call retries the load.
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
