package io.rong.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the RongCloud push service (not available): connects nowhere and stops. */
public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
