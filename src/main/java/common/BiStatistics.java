/*
 * A single shared instance that passes an event name and its parameters to BIUtils as two parallel
 * arrays, one of keys and one of values.
 */
package common;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

import java.util.Map;

/** Analytics events with a parameter map, recorded through BIUtils. */
public class BiStatistics {

    private static final BiStatistics INSTANCE = new BiStatistics();

    public static BiStatistics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event, Map<String, String> params) {
        // keySet and values of the same map iterate in the same order, so index i of both arrays
        // belongs to one entry.
        BIUtils.onEvent(context, event, params.keySet().toArray(new String[0]), params.values().toArray(new String[0]));
    }
}
