package common;

import android.os.Environment;

import com.quavivik.hjclass.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The external storage folders (the primary one and any removable ones) that are mounted. */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String[] getStoragePaths() {
        List<String> paths = new ArrayList<>();
        for (File dir : MainApplication.getContext().getExternalFilesDirs(null)) {
            if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths.toArray(new String[0]);
    }
}
