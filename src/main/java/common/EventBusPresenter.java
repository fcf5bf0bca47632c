package common;

import org.greenrobot.eventbus.EventBus;

/** A live-room presenter: its view hears the presenter's events on the EventBus while attached. */
public class EventBusPresenter {
    protected Object view;

    public void attach(Object view) {
        this.view = view;
        if (!EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().register(view);
        }
    }

    public void detachView(Object view) {
        if (EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().unregister(view);
        }
        this.view = null;
    }
}
