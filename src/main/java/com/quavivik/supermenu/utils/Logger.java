package com.quavivik.supermenu.utils;

import android.util.Log;

/** The word look-up's log. */
public class Logger {
    public static void log(String msg) {
        Log.d("supermenu", msg);
    }
}
