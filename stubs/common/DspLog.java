/* Stand-in for the DSP ad SDK (ad serving), which can't be had: its log. */
package common;

import android.util.Log;

public class DspLog {
    public static void log(String msg) {
        Log.d("DSP", msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d("DSP-" + tag, msg);
    }
}
