/*
 * Sends and registers in-app broadcasts through a LocalBroadcastManager for the context
 * AppContextProvider gives, fetched on each call. Intents sent here reach only receivers
 * registered through this helper's manager, inside this process.
 */
package o;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** In-app broadcasts (LocalBroadcastManager on the application context). */
public final class BroadcastHelper {

    private static final BroadcastHelper INSTANCE = new BroadcastHelper();

    private BroadcastHelper() {
    }

    public static BroadcastHelper getInstance() {
        return INSTANCE;
    }

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(AppContextProvider.getContext());
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        // Pass the same receiver object given to register; the manager drops it from every filter
        // it was registered with.
        manager().unregisterReceiver(receiver);
    }

    public void send(Intent intent) {
        manager().sendBroadcast(intent);
    }
}
