package common;

import android.net.Uri;

import com.quavivik.hjclass.db.ClassPorvider;

/** Content URIs of lesson contents and study records; an item URI takes the row id appended. */
public final class ClassDbUris {

    private ClassDbUris() {
    }

    public static final Uri LESSON_CONTENT_URI = ClassPorvider.tableUri("tlesson_info");
    public static final Uri STUDY_RECORD_URI = ClassPorvider.tableUri("tstudy_record");
    public static final Uri STUDY_RECORD_ITEM_URI = STUDY_RECORD_URI;
}
