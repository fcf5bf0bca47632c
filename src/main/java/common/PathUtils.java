package common;

import android.content.Context;

import java.io.File;

/** The app's folders for files it makes. */
public class PathUtils {

    /** Where screenshots for sharing are kept (the app's own files, created when missing). */
    public static String getScreenShotDir(Context context) {
        File dir = new File(context.getFilesDir(), "screenshot");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
