package io.rong.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the RongCloud SDK's wakeful receiver base (not available): starts the service plainly. */
public abstract class WakefulRongReceiver extends BroadcastReceiver {
    public static void startWakefulService(Context context, Intent intent) {
        context.startService(intent);
    }
}
