/*
 * Wraps the support library's LocalBroadcastManager for the application context, passing receiver
 * registration and broadcasts straight through.
 */
package helper;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.quavivik.hjclass.MainApplication;

/** In-app broadcasts (the support library's LocalBroadcastManager) for the application's context. */
public final class LocalBroadcastHelper {
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static LocalBroadcastHelper getInstance() {
        // Each call makes a new wrapper, but all share the process's one manager, so a receiver
        // registered through one can be unregistered through another.
        return new LocalBroadcastHelper(LocalBroadcastManager.getInstance(MainApplication.getContext()));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // True when at least one registered receiver matched.
        return manager.sendBroadcast(intent);
    }
}
