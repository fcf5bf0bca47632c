/*
 * Writes millisecond timestamps to the private "hjclass_timestamps" preferences. Each getInstance
 * call builds a new object over the application context's preferences; apply saves asynchronously,
 * so putLong returns before the value reaches disk.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** When things were last done, in milliseconds (SharedPreferences "hjclass_timestamps"). */
public final class TimestampStore {

    private final SharedPreferences prefs;

    private TimestampStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hjclass_timestamps", Context.MODE_PRIVATE);
    }

    public static TimestampStore getInstance(Context context) {
        return new TimestampStore(context);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
