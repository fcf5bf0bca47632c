/*
 * A single shared monitor registers one platform call-state listener with the telephony service
 * when the first app listener is added, and unregisters it when the last one is removed. In
 * between, each state change is passed to every registered listener.
 */
package common;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavivik.hjclass.MainApplication;

import java.util.concurrent.CopyOnWriteArraySet;

/** Watches the phone's call state and tells each listener of ringing, off-hook and idle. */
public final class TelephonyMonitor {
    private static final TelephonyMonitor INSTANCE = new TelephonyMonitor();
    /**
     * A copy-on-write set ignores a listener added twice, and lets a listener add or remove itself
     * while a state change is being passed on.
     */
    private final CopyOnWriteArraySet<TelephonyListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * True only while the platform listener is registered; add and remove are synchronized so that
     * this flag and the registration change together.
     */
    private boolean watching;

    public static TelephonyMonitor getInstance() {
        return INSTANCE;
    }

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            for (TelephonyListener listener : listeners) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    listener.onCallStateRinging();
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    listener.onCallStateOffhook();
                } else {
                    listener.onCallStateIdle();
                }
            }
        }
    };

    public synchronized void addListener(TelephonyListener listener) {
        listeners.add(listener);
        if (!watching) {
            TelephonyManager tm = (TelephonyManager) MainApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without a telephony service nothing is registered and watching stays false, so a
            // later addListener tries again.
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                watching = true;
            }
        }
    }

    public synchronized void removeListener(TelephonyListener listener) {
        listeners.remove(listener);
        if (watching && listeners.isEmpty()) {
            TelephonyManager tm = (TelephonyManager) MainApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                watching = false;
            }
        }
    }
}
