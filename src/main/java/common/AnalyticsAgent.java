package common;

import com.quavivik.bi.utils.BIUtils;

import shared.OCSRuntime;

/** Analytics events with named values, recorded through BIUtils. */
public class AnalyticsAgent {

    public static void onEvent(String event, String[] keys, String[] values) {
        BIUtils.onEvent(OCSRuntime.getInstance().getApplication(), event, keys, values);
    }

    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    /** A page shown and left (the pay pages), recorded with the page's class name. */
    public void onResume(android.content.Context c) {
        BIUtils.onEvent(c, "page_resume", new String[]{"page"}, new String[]{c.getClass().getSimpleName()});
    }

    public void onPause(android.content.Context c) {
        BIUtils.onEvent(c, "page_pause", new String[]{"page"}, new String[]{c.getClass().getSimpleName()});
    }

    /** An event with named values. */
    public void onEvent(android.content.Context c, String event, java.util.Map<String, String> attrs) {
        BIUtils.onEvent(c, event, attrs.keySet().toArray(new String[0]), attrs.values().toArray(new String[0]));
    }
}
