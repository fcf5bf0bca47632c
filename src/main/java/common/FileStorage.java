package common;

import android.content.Context;

import java.io.File;

/** The app's folder for files it makes (screenshots and the like), created when missing. */
public final class FileStorage {

    private FileStorage() {
    }

    public static String getDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
