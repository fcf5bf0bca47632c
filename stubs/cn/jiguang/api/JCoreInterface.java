package cn.jiguang.api;

import android.content.Context;

/**
 * Stand-in for the JCore SDK facade (not available): init succeeds; the device uid stays 0 (not
 * registered) until a uid broadcast sets it.
 */
public class JCoreInterface {
    private static long uid;

    public static boolean init(Context context, boolean debug) {
        return true;
    }

    public static long getUid() {
        return uid;
    }

    public static void setUid(long value) {
        uid = value;
    }
}
