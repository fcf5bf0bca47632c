/* Stand-in for the BI SDK's log recorder (analytics SDK, which can't be had): lines go to the log. */
package o;

import android.util.Log;

public class BILogRecorder {
    public static void record(String line) {
        Log.d("BILogRecorder", line);
    }
}
