/* Stand-in for the ads SDK (ad serving), which can't be had: its log. */
package lib;

import android.util.Log;

public class AdsLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
