/*
 * Maps a voice URL to a fixed file in the voice cache folder, creating the folder on demand, and
 * checks whether a path is an existing regular file.
 */
package common;

import android.content.Context;

import java.io.File;

/** The cache of downloaded voices: one file per URL under cache/voice. */
public final class AudioUtils {
    private AudioUtils() {
    }

    public static String getVoiceCacheByKey(String url, Context context) {
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the hex form of String.hashCode, so URLs with equal hashes share one file;
        // e.g. a hash of 255 gives "ff".
        return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }
}
