/*
 * Gives the recordings folder under the app's private files directory, creating it on first use,
 * and deletes a single file by its path.
 */
package common;

import android.content.Context;

import java.io.File;

/** Where recordings are kept (files/audio_record) and how one is removed. */
public final class AudioFiles {
    private AudioFiles() {
    }

    public static String getRecordDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "audio_record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False both when no file exists and when the delete fails.
        return file.exists() && file.delete();
    }
}
