package o;

import android.content.Context;

import java.io.File;

/** Folders of the photo picker inside the app's own storage. */
public class PhotoFileHelper {
    public static File getPhotoDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "photo");
    }

    public static String getPickTempDir(Context context) {
        return new File(context.getCacheDir(), "pick").getPath();
    }
}
