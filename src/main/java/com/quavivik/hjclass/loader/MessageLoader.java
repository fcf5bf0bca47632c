/*
 * Queries the current user's message rows through CursorLoader and derives a status for the empty
 * view. requestDataFromServer runs on its own thread, inserts new server messages into the same
 * table, notifies the message URI and sets the status. The reload that follows recomputes the
 * status from the stored rows. broadcastUnreadNumber counts unread rows on its own and broadcasts
 * that count. resultStatus is shared by the fetch thread and the loader, hence volatile.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.ApiUrls;
import common.ClassProviderUris;
import common.UserHelper;
import o.AppLogger;
import o.AppPreferences;
import o.HttpText;

/**
 * The signed-in user's messages from the app's provider, as stored. requestDataFromServer
 * stores the server's new messages there, which reloads the cursor.
 */
public class MessageLoader extends CursorLoader {

    /** As changeEmptyView takes it: 0 loading, 1 no message, 2 failed, 3 messages shown. */
    private volatile int resultStatus = 0;
    private final Context appContext;

    public MessageLoader(Context context) {
        super(context, ClassProviderUris.MESSAGE_URI, null, "user_id=?",
                new String[]{UserHelper.getUserId(context)}, null);
        // The application context is kept so the fetch thread and the broadcast do not hold on to
        // an activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        // A failed fetch (2) persists through reloads until a later fetch succeeds. Otherwise the
        // stored rows decide: 0 rows gives 1, and 5 rows give 3.
        if (resultStatus != 2) {
            resultStatus = cursor != null && cursor.getCount() > 0 ? 3 : 1;
        }
        return cursor;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    /**
     * Fetches the messages newer than the last one received (kept per user, so deleted messages do
     * not come back) and stores those not yet stored.
     */
    public void requestDataFromServer(boolean force) {
        final String userId = UserHelper.getUserId(appContext);
        final String lastKey = "message_last_id_" + userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppPreferences prefs = AppPreferences.getInstance(appContext);
                    // A stored id that is not a number makes parseLong throw, and the catch then
                    // reports failure (2).
                    long since = Long.parseLong(prefs.getString(lastKey, "0"));
                    JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "message/list?since=" + since)).getAsJsonObject();
                    // On a nonzero status the saved id stays as it was, so the next call asks for
                    // the same range again.
                    if (root.get("status").getAsInt() != 0) {
                        resultStatus = 2;
                        return;
                    }
                    for (JsonElement e : root.getAsJsonArray("data")) {
                        JsonObject m = e.getAsJsonObject();
                        String msgId = m.get("msg_id").getAsString();
                        // The highest id is taken even for messages already stored. With a saved
                        // 40 and ids 41 and 42 in the answer, 42 is saved afterwards.
                        since = Math.max(since, m.get("msg_id").getAsLong());
                        Cursor old = appContext.getContentResolver().query(ClassProviderUris.MESSAGE_URI, new String[]{"_id"},
                                "msg_id=? and user_id=?", new String[]{msgId, userId}, null);
                        boolean stored = old != null && old.getCount() > 0;
                        if (old != null) {
                            old.close();
                        }
                        if (stored) {
                            continue;
                        }
                        ContentValues row = new ContentValues();
                        // Every field is copied as a string. user_id and is_read are then set
                        // last, overriding any server values for those columns.
                        for (String column : m.keySet()) {
                            row.put(column, m.get(column).getAsString());
                        }
                        row.put("user_id", userId);
                        row.put("is_read", 0);
                        appContext.getContentResolver().insert(ClassProviderUris.MESSAGE_URI, row);
                    }
                    // The id is saved only after all inserts, so an exception midway leaves it
                    // unchanged and the next call repeats the batch. The duplicate check then
                    // skips the rows already inserted.
                    prefs.putString(lastKey, String.valueOf(since));
                    resultStatus = 3;
                    appContext.getContentResolver().notifyChange(ClassProviderUris.MESSAGE_URI, null);
                } catch (Exception e) {
                    AppLogger.w("MessageLoader", "messages failed: " + e);
                    resultStatus = 2;
                }
            }
        }).start();
    }

    /** Tells the study home how many messages are unread. */
    public void broadcastUnreadNumber() {
        int unread = 0;
        Cursor c = appContext.getContentResolver().query(ClassProviderUris.MESSAGE_URI, new String[]{"_id"},
                "user_id=? and is_read=0", new String[]{UserHelper.getUserId(appContext)}, null);
        // A null cursor leaves the count at 0, and 0 is broadcast as well.
        if (c != null) {
            unread = c.getCount();
            c.close();
        }
        // Receivers must listen for this exact action and read the count from message_new_count.
        appContext.sendBroadcast(new Intent("com.quavivik.action.new_message_notice").putExtra("message_new_count", unread));
    }
}
