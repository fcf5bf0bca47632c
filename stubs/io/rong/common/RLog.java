package io.rong.common;

import android.util.Log;

/** Stand-in for the RongCloud SDK's log helper (not available): writes to android.util.Log. */
public class RLog {
    public static void i(Object who, String tag, String msg) {
        Log.i("RLog", who.getClass().getSimpleName() + " " + tag + ": " + msg);
    }

    public static void d(Object who, String tag, String msg) {
        Log.d("RLog", who.getClass().getSimpleName() + " " + tag + ": " + msg);
    }

    public static void e(Object who, String tag, String msg) {
        Log.e("RLog", who.getClass().getSimpleName() + " " + tag + ": " + msg);
    }
}
