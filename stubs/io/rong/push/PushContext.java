package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.AppVersion;

/**
 * Stand-in for the RongCloud push SDK's context (not available): this app's push service is the
 * only one, version 1, none is running until connected; commands start PushService.
 */
public class PushContext {
    private static final PushContext INSTANCE = new PushContext();

    public static PushContext getInstance() {
        return INSTANCE;
    }

    public boolean isNewestVersion() {
        return true;
    }

    public boolean validateNetworkEnable() {
        return true;
    }

    public AppVersion getRunningPushServiceVersion() {
        return null;
    }

    public AppVersion getCurrentVersion() {
        return new AppVersion(1);
    }

    public void cancelHeartbeat() {
    }

    public boolean validateNeedSyncVersion() {
        return false;
    }

    public void sendSyncVersionCommand(Context context) {
        context.startService(new Intent(context, CommandService.class).setAction("io.rong.push.check_version"));
    }

    public void sendConnectCommand(Context context, String token) {
        context.startService(new Intent(context, PushService.class).setAction("io.rong.push.Connect"));
    }

    public boolean isRongApplication(String packageName) {
        return false;
    }
}
