package common;

import android.net.Uri;

import com.quavivik.hjclass.db.ClassPorvider;

/** Content URI of the user's classes. */
public final class ClassContract {

    private ClassContract() {
    }

    public static final Uri CONTENT_URI = ClassPorvider.tableUri("tclass");
}
