/*
 * Reads the player's start parameters from a Bundle by fixed string keys. Each getter passes its
 * key to getStringParam with a null default, so a null bundle and a missing key both give null.
 */
package core;

import android.os.Bundle;

/** The player's start parameters in the "zenrevan_key_data" bundle. */
public class BundleParams {
    /**
     * Each key must match the one used when the bundle was filled; if one differs, its getter
     * returns null.
     */
    public static final String KEY_USER_NAME = "zenrevan_key_user_name";
    public static final String KEY_USER_ID = "zenrevan_key_user_id";
    public static final String KEY_LESSON_ID = "zenrevan_key_lesson_id";
    public static final String KEY_CLASS_ID = "zenrevan_key_class_id";
    public static final String KEY_COURSE_ID = "zenrevan_key_course_id";
    public static final String KEY_MEDIA_ID = "zenrevan_key_media_id";
    public static final String KEY_LESSON_PATH = "zenrevan_key_lesson_path";
    public static final String KEY_START_POSITION = "zenrevan_key_start_position";

    /**
     * A null bundle returns def without a lookup; otherwise Bundle.getString(key, def) gives def
     * when the key is absent or mapped to null.
     */
    public static String getStringParam(Bundle b, String key, String def) {
        return b == null ? def : b.getString(key, def);
    }

    public static String getUserName(Bundle b) {
        return getStringParam(b, KEY_USER_NAME, null);
    }

    public static String getUserId(Bundle b) {
        return getStringParam(b, KEY_USER_ID, null);
    }

    public static String getLessonId(Bundle b) {
        return getStringParam(b, KEY_LESSON_ID, null);
    }

    public static String getClassId(Bundle b) {
        return getStringParam(b, KEY_CLASS_ID, null);
    }

    public static String getCourseId(Bundle b) {
        return getStringParam(b, KEY_COURSE_ID, null);
    }

    public static String getMediaId(Bundle b) {
        return getStringParam(b, KEY_MEDIA_ID, null);
    }

    /** The lesson folder, holding index.xml. */
    public static String getLessonPath(Bundle b) {
        return getStringParam(b, KEY_LESSON_PATH, null);
    }

    /** "mm:ss" or seconds. */
    public static String getStartPosition(Bundle b) {
        // Returned exactly as stored, in either form, with no parsing; null when absent.
        return getStringParam(b, KEY_START_POSITION, null);
    }
}
