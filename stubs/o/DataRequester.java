/* Stand-in for the DSP ad SDK (ad serving), which can't be had: its ad request. No ads are served. */
package o;

import android.content.Context;

import com.quavivik.dsp.api.entity.DSPEntity;

import common.ResponseCallback2;

public class DataRequester {
    public static void request(Context context, String url, ResponseCallback2<DSPEntity> callback) {
        callback.onFail(-1, null, null, false, 0, "no ads served");
    }
}
