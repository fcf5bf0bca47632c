package core;

import android.content.Context;

/** Where the files of downloaded courseware lie. */
public class MediaUtils {
    /** The folder of the open lesson, or null. */
    public static String resolveLocalPath(Context ctx, String resId) {
        return ctx == null ? null : PreferenceStore.getString(ctx, "current_lesson_path", null);
    }
}
