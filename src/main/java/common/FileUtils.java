package common;

import java.io.File;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The app's cache file for a web address. */
    public static String getFilePath(String url) {
        File dir = new File(com.quavivik.hjclass.MainApplication.getContext().getCacheDir(), "download");
        return new File(dir, Integer.toHexString(url.hashCode())).getPath();
    }

    /** Makes the file's folder and removes an old copy, so that the file can be written anew. */
    public static void prepareFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.delete();
    }

    /** Deletes the file at the path (nothing when the path is null). */
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a folder with everything in it; false when something stayed. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
