package o;

import com.quavivik.hjclass.MainApplication;

import java.io.File;

/** The app's own folders on the device. */
public final class FileStorage {

    private FileStorage() {
    }

    /** A folder under the app's files, made if missing, ending with "/". */
    public static String getDir(String name) {
        File dir = new File(MainApplication.getContext().getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where recordings go. */
    public static String getAudioDir() {
        return getDir("audio");
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
