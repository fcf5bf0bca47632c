/*
 * Gives each table of the class content provider one content URI, built by ClassPorvider.tableUri
 * from the table name. The other constants are aliases that hold the very same Uri object, so any
 * of them reaches the same rows.
 */
package common;

import android.net.Uri;

import com.quavivik.hjclass.db.ClassPorvider;

/** The app's tables as content URIs of db.ClassPorvider (content://AUTHORITY/table). */
public final class ClassProviderUris {

    private ClassProviderUris() {
    }

    /**
     * Each table URI is declared before its aliases, because an alias naming a later field in its
     * initializer would be an illegal forward reference.
     */
    public static final Uri CONTENT_URI = ClassPorvider.tableUri("tclass");
    public static final Uri CLASS_URI = CONTENT_URI;
    public static final Uri USER_CLASS_URI = CONTENT_URI;
    /**
     * Four names for the lesson table; a change to LESSON_URI moves all four.
     */
    public static final Uri LESSON_URI = ClassPorvider.tableUri("tlesson_info");
    public static final Uri LESSON_INFO_URI = LESSON_URI;
    public static final Uri LESSON_DATA_URI = LESSON_URI;
    public static final Uri UNIT_LESSON_URI = LESSON_URI;
    public static final Uri UNIT_URI = ClassPorvider.tableUri("tunit");
    public static final Uri DOWNLOAD_URI = ClassPorvider.tableUri("tdownload");
    public static final Uri LESSON_DOWNLOAD_URI = DOWNLOAD_URI;
    public static final Uri STUDY_INFO_URI = ClassPorvider.tableUri("tstudy_info");
    public static final Uri LAST_STUDY_URI = STUDY_INFO_URI;
    public static final Uri STUDY_URI = ClassPorvider.tableUri("tstudy_record");
    public static final Uri PROGRESS_URI = STUDY_URI;
    public static final Uri STUDY_PROGRESS_URI = STUDY_URI;
    public static final Uri MESSAGE_URI = ClassPorvider.tableUri("tmessage");
    public static final Uri MICRO_CLASS_URI = ClassPorvider.tableUri("tmicro_class");
    public static final Uri MY_RANK_URI = ClassPorvider.tableUri("tmy_class_rank");
    public static final Uri POSITION_URI = ClassPorvider.tableUri("tposition");
    public static final Uri USER_URI = ClassPorvider.tableUri("tuser");
}
