package o;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;

/** Class-page analytics: an event with the class id and the caller's keys and values. */
public final class ClassBiTracker {
    private ClassBiTracker() {
    }

    public static void track(String event, String classId, String[] keys, String[] values) {
        String[] k = new String[keys.length + 1];
        String[] v = new String[values.length + 1];
        k[0] = "classid";
        v[0] = classId;
        System.arraycopy(keys, 0, k, 1, keys.length);
        System.arraycopy(values, 0, v, 1, values.length);
        BIUtils.onEvent(MainApplication.getContext(), event, k, v);
    }

    public static void onEvent(String event, String classId, String[] keys, String[] values) {
        track(event, classId, keys, values);
    }

    /** An event with the class id only. */
    public static void track(String event, String classId) {
        track(event, classId, new String[0], new String[0]);
    }

    public static void trackEvent(String event, String classId) {
        track(event, classId);
    }

    /** An event with the class id and the map's keys and values. */
    public static void trackEvent(String event, String classId, java.util.Map<String, String> values) {
        track(event, classId, values.keySet().toArray(new String[0]), values.values().toArray(new String[0]));
    }
}
