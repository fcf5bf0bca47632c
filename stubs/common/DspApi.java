/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the ad service. No ads are served here, so every request fails with "no ad". */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class DspApi {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void request(Context context, DspRequest request, final ResponseCallback2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(204, null, Collections.<String, String>emptyMap(), false, 0, "no ad");
            }
        });
    }
}
