/*
 * Stand-in for Badoo's android-weak-handler (com.badoo.mobile:android-weak-handler, not served by the
 * registries reached here): a Handler on the given looper that hands messages to the callback.
 */
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WeakHandler {
    private final Handler handler;

    public WeakHandler(Looper looper, Handler.Callback callback) {
        handler = new Handler(looper, callback);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }
}
