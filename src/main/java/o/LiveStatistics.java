package o;

import java.util.ArrayList;
import java.util.List;

/** The live's events since the last reset (e.g. "live" when the live's end shows the check-in): each is reported through StatisticsReporter once until the next reset. */
public final class LiveStatistics {
    private static final List<String> EVENTS = new ArrayList<>();

    private LiveStatistics() {
    }

    public static synchronized void reset() {
        EVENTS.clear();
    }

    public static synchronized void record(String event) {
        if (!EVENTS.contains(event)) {
            EVENTS.add(event);
            StatisticsReporter.report(event);
        }
    }
}
