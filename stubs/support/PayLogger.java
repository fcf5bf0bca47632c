/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: its log. */
package support;

import android.util.Log;

public final class PayLogger {
    private PayLogger() {
    }

    public static void info(String msg) {
        Log.i("PaySDK", msg);
    }

    public static void warn(String msg) {
        Log.w("PaySDK", msg);
    }
}
