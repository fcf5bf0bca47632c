package o;

import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;

/** Counts of a user's stored messages of one type (table tmessage). */
public final class MessageCountUtils {

    private MessageCountUtils() {
    }

    /** Messages not read yet. */
    public static int getUnreadCount(String userId, String messageType) {
        return count("select count(*) from tmessage where user_id=? and msg_type=? and is_read=0", userId, messageType);
    }

    /** New messages: those not opened yet, the same rows as the unread ones. */
    public static int getNewMessageCount(String userId, String messageType) {
        return getUnreadCount(userId, messageType);
    }

    private static int count(String sql, String userId, String messageType) {
        Cursor cursor = ClassPorvider.getInstance().rawQuery(sql, new String[]{userId, messageType});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
