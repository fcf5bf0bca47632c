package cn.jiguang.verifysdk.log;

import android.util.Log;

/** Stand-in for the JVerify SDK's logger (not available). */
public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
