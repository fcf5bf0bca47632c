/*
 * Reads the unread count with one SQL count over tmessage, filtered by the current account's user
 * id. The check-in total is written as a string preference keyed by user id.
 */
package common;

import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;

import o.AccountManager2;
import o.AppContextProvider;
import o.AppPreferences;

/** The signed-in user's unread message count (table tmessage) and the check-in total kept per user. */
public final class MessageCounter {

    private MessageCounter() {
    }

    public static int getUnreadCount() {
        Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select count(*) from tmessage where user_id=? and is_read=0", new String[]{AccountManager2.getUserId()});
        try {
            // An empty cursor gives 0, and finally closes the cursor even when reading throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void saveTotalSignInCount(String userId, String count) {
        // For example, user id "42" is stored under the key total_sign_in_count_42.
        AppPreferences.getInstance(AppContextProvider.getContext()).putString("total_sign_in_count_" + userId, count);
    }
}
