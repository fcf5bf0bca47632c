/*
 * Deletes everything under the app's cache directory but keeps the directory, recursing
 * depth-first so each folder is emptied before its own delete; also converts dp to pixels.
 */
package common;

import android.content.Context;

import java.io.File;

/** Empties the app's cache folder (done when an old database is upgraded). */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear(Context context) {
        if (context != null) {
            delete(context.getCacheDir(), false);
        }
    }

    private static void delete(File file, boolean self) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        // Only the root call passes false, so the cache directory itself survives.
        if (self) {
            file.delete();
        }
    }

    /** Density-independent pixels to pixels. */
    public static int dpToPx(int dp, Context context) {
        // For example, 10 dp at density 1.5 rounds to 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
