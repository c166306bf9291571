// Stand-in for CWAC-Provider's StreamProvider (not served in a fitting version): a support-library FileProvider; getUriForFile(authority, file) hands on to FileProvider.getUriForFile with the application's context.
package com.commonsware.cwac.provider;

import android.app.ActivityThread;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Declared in the manifest like a FileProvider (exported="false", grantUriPermissions="true"),
 * with its paths in the meta-data "android.support.FILE_PROVIDER_PATHS".
 */
public class StreamProvider extends FileProvider {

    public static Uri getUriForFile(String authority, File file) {
        forgetCachedRoots();
        // The application, not a provider instance: Robolectric creates providers only on first use.
        return FileProvider.getUriForFile(ActivityThread.currentApplication(), authority, file);
    }

    /**
     * FileProvider caches each authority's roots as absolute paths for the life of the process;
     * Robolectric gives every test its own data directory, so the roots are read afresh.
     */
    private static void forgetCachedRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            Map<?, ?> roots = (Map<?, ?>) cache.get(null);
            synchronized (roots) {
                roots.clear();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // A FileProvider without that cache has nothing stale to forget.
        }
    }
}
