package common;

import com.quavivik.bi.utils.BIUtils;

import shared.OCSRuntime;

/** Analytics events with named values, recorded through BIUtils. */
public class AnalyticsAgent {

    public static void onEvent(String event, String[] keys, String[] values) {
        BIUtils.onEvent(OCSRuntime.getInstance().getApplication(), event, keys, values);
    }
}
