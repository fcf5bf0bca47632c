/*
 * A single shared instance holds the listeners, and each notify call runs them on the caller's
 * thread in registration order. CopyOnWriteArrayList iterates over a snapshot, so a listener can
 * unregister during a notify without breaking the loop.
 */
package com.quavivik.js;

import com.quavivik.js.model.NavigatorActionData;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes a web page's title and action-bar requests to the screens that host it. */
public class ActionBarCallbackManager {

    public interface OnActionBarChangedListener {
        void onActionBarTitleChanged(String title);

        void onActionBarActionChanged(NavigatorActionData data);
    }

    private static final ActionBarCallbackManager INSTANCE = new ActionBarCallbackManager();
    private final CopyOnWriteArrayList<OnActionBarChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static ActionBarCallbackManager getInstance() {
        return INSTANCE;
    }

    public void register(OnActionBarChangedListener l) {
        // addIfAbsent means a listener registered twice is notified once.
        listeners.addIfAbsent(l);
    }

    public void unregister(OnActionBarChangedListener l) {
        listeners.remove(l);
    }

    public void notifyTitleChanged(String title) {
        for (OnActionBarChangedListener l : listeners) {
            l.onActionBarTitleChanged(title);
        }
    }

    public void notifyActionChanged(NavigatorActionData data) {
        for (OnActionBarChangedListener l : listeners) {
            l.onActionBarActionChanged(data);
        }
    }
}
