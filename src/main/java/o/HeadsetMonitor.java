package o;

import android.content.Context;
import android.media.AudioManager;

/** Whether a headset (wired or Bluetooth) is connected now. */
public final class HeadsetMonitor {
    private static HeadsetMonitor instance;
    private final AudioManager audioManager;

    private HeadsetMonitor(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized HeadsetMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new HeadsetMonitor(context);
        }
        return instance;
    }

    public boolean isConnected() {
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
    }
}
