package common;

import android.content.Context;

/** The server time of each class's last private-note sync, kept in preferences "note_sync". */
public final class NoteSyncTimeStore {
    private NoteSyncTimeStore() {
    }

    public static void saveServerTime(Context context, String serverTime, String classId) {
        context.getSharedPreferences("note_sync", Context.MODE_PRIVATE).edit()
                .putString("servertime_" + classId, serverTime).apply();
    }
}
