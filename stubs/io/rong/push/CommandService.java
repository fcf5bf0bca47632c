package io.rong.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the RongCloud push command service (not available): syncs nothing and stops. */
public class CommandService extends Service {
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
