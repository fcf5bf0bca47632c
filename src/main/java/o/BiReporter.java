package o;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

import java.util.Map;

/** Analytics events of the live and chat screens with their parameters, recorded through BIUtils. */
public final class BiReporter {
    private BiReporter() {
    }

    /** The same as report. */
    public static void onEvent(Context context, String event, Map<String, ?> params) {
        report(context, event, params);
    }

    public static void report(Context context, String event, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            BIUtils.onEvent(context, event);
            return;
        }
        String[] keys = new String[params.size()];
        String[] values = new String[params.size()];
        int i = 0;
        for (Map.Entry<String, ?> e : params.entrySet()) {
            keys[i] = e.getKey();
            values[i++] = String.valueOf(e.getValue());
        }
        BIUtils.onEvent(context, event, keys, values);
    }
}
