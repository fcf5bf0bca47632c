package common;

import org.greenrobot.eventbus.EventBus;

/** Posts an event on the app's default EventBus. */
public final class EventBus2 {
    private EventBus2() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
