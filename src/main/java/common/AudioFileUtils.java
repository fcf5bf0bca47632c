package common;

import android.content.Context;

import java.io.File;

/** Where a downloaded audio file is cached: cache/audio/, named after the URL's hash and keeping its extension. */
public final class AudioFileUtils {

    private AudioFileUtils() {
    }

    /** Deletes a recording (nothing when the path is null). */
    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static String getLocalFilePath(String url, Context context) {
        String name = Integer.toHexString(url.hashCode());
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        if (dot > slash && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        File dir = new File(context.getCacheDir(), "audio");
        return new File(dir, name).getAbsolutePath();
    }
}
