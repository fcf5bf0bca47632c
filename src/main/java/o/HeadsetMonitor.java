/*
 * Reports whether audio goes to a wired or Bluetooth headset, and counts started activities to
 * tell listeners when the app moves between foreground and background. One lazily built instance
 * holds the system AudioManager and registers its lifecycle callbacks on the Application when it
 * is constructed, so counting begins with the first getInstance call. Listeners live in a
 * copy-on-write list, so they can be added or removed while a notification is looping over it.
 */
package o;

import android.content.Context;
import android.media.AudioManager;

/** Whether a headset (wired or Bluetooth) is connected now. */
public final class HeadsetMonitor {
    private static HeadsetMonitor instance;
    private final AudioManager audioManager;

    private HeadsetMonitor(Context context) {
        // The application context is used so that the long-lived instance does not keep a screen
        // alive.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (context.getApplicationContext() instanceof android.app.Application) {
            ((android.app.Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    /**
     * Synchronized so that two first calls cannot build two instances and register the callbacks
     * twice; the context passed on later calls is ignored.
     */
    public static synchronized HeadsetMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new HeadsetMonitor(context);
        }
        return instance;
    }

    /** Told when the app goes to the background (no screen started) and back. */
    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    private final java.util.List<ForegroundListener> foregroundListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int startedActivities;

    public void addForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        foregroundListeners.remove(listener);
    }

    private final android.app.Application.ActivityLifecycleCallbacks lifecycle = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(android.app.Activity activity) {
            // The post-increment compares the old count: going from 0 to 1 (the first screen
            // started) fires onForeground, while going from 1 to 2 fires nothing.
            if (startedActivities++ == 0) {
                for (ForegroundListener l : foregroundListeners) {
                    l.onForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
            // The guard keeps the count from going below zero when a stop arrives for a start that
            // came before registration; only going from 1 to 0 fires onBackground.
            if (startedActivities > 0 && --startedActivities == 0) {
                for (ForegroundListener l : foregroundListeners) {
                    l.onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
        }
    };

    public boolean isConnected() {
        // True if any one of the wired, A2DP or SCO routes reports on.
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
    }
}
