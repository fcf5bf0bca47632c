/*
 * Refreshes messages in a fixed order. It asks MessageLoader to request the user's messages from
 * the server. It then counts the current user's rows in the message provider that have is_read 0.
 * Last, it broadcasts that count together with whether it is above zero.
 */
package o;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.loader.MessageLoader;

import common.ClassProviderUris;
import common.UserHelper;

/**
 * Fetches the user's new messages into the message table (MessageLoader) and tells the headers
 * whether stored messages are unread ("com.quavivik.action.new_message_notice", message_has_new).
 */
public final class MessageRefresher {

    private MessageRefresher() {
    }

    public static void refresh() {
        Context c = MainApplication.getContext();
        new MessageLoader(c).requestDataFromServer(true);
        int unread = 0;
        Cursor cursor = c.getContentResolver().query(ClassProviderUris.MESSAGE_URI, new String[]{"_id"},
                "user_id=? and is_read=0", new String[]{UserHelper.getUserId(c)}, null);
        if (cursor != null) {
            // Only the row count is needed, so just _id is queried. A null cursor leaves the count
            // at zero.
            unread = cursor.getCount();
            cursor.close();
        }
        // For example, 3 unread rows send message_has_new true and message_new_count 3. No unread
        // rows send false and 0.
        c.sendBroadcast(new Intent("com.quavivik.action.new_message_notice")
                .putExtra("message_has_new", unread > 0).putExtra("message_new_count", unread));
    }
}
