package shared;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

/** Analytics events of the SDK modules, recorded through BIUtils. */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event) {
        BIUtils.onEvent(context, event);
    }

    /** Records an event of the courseware player with named values. */
    public static void track(String event, String[] keys, String[] values) {
        BIUtils.onEvent(OCSRuntime.getInstance().getApplication(), event, keys, values);
    }

    public static void onEvent(String event, String[] keys, String[] values) {
        track(event, keys, values);
    }
}
