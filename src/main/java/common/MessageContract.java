package common;

import android.net.Uri;

import com.quavivik.hjclass.db.ClassPorvider;

/** Content URIs of messages, the class center list, class homes and class ranks. */
public final class MessageContract {

    private MessageContract() {
    }

    public static final Uri CONTENT_URI = ClassPorvider.tableUri("tmessage");
    public static final Uri CLASS_LIST_URI = ClassPorvider.tableUri("tclass_list");
    public static final Uri CLASS_URI = ClassPorvider.tableUri("tclass");
    public static final Uri CLASS_HOME_URI = CLASS_URI;
    public static final Uri CLASS_RANK_URI = ClassPorvider.tableUri("tclass_rank");
    public static final Uri MY_CLASS_RANK_URI = ClassPorvider.tableUri("tmy_class_rank");
}
