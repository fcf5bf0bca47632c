package o;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;

/** Counts an event of the live room (e.g. the network lost in "live") through BIUtils. */
public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void report(String event) {
        BIUtils.onEvent(MainApplication.getContext(), event);
    }
}
