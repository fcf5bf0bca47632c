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
}
