package o;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;

/** Events of the pre-test and study-plan dialogs, sent as BI events with the class they are about. */
public final class DialogTracker {

    private DialogTracker() {
    }

    public static void trackEvent(String event, String classId) {
        BIUtils.onEvent(MainApplication.getContext(), event, new String[]{"classId"}, new String[]{classId});
    }

    public static void track(String event, String classId) {
        trackEvent(event, classId);
    }

    /** As track, with whether the class has a pre-test ("hasPreTest" "1" or "0"). */
    public static void trackWithFlag(String event, String classId, boolean hasPreTest) {
        BIUtils.onEvent(MainApplication.getContext(), event, new String[]{"classId", "hasPreTest"},
                new String[]{classId, hasPreTest ? "1" : "0"});
    }
}
