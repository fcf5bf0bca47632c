/*
 * Vibrates the device once for the given milliseconds.
 */
package o;

import android.content.Context;
import android.os.Vibrator;

/** A short vibration. */
public final class VibrateHelper {
    private VibrateHelper() {
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Nothing happens when the service is missing or the device has no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
