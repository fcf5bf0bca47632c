/*
 * Static wrappers over android.util.Log. d, debug, log, logWithTag and print write at debug level,
 * i and info at info, w and warn at warn, e and error at error. Each uses the caller's tag, and
 * the one-argument forms use the tag "Logger3".
 */
package o;

import android.util.Log;

/** Log lines of the live and chat code, written to logcat. */
public class Logger3 {
    /**
     * String.valueOf turns a null message into the text "null" before it is logged.
     */
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String msg) { Log.d("Logger3", String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void e(String msg) { Log.e("Logger3", String.valueOf(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void warn(String msg) { Log.w("Logger3", String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void log(String msg) { Log.d("Logger3", String.valueOf(msg)); }
    public static void logWithTag(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void print(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
