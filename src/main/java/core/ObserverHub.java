/*
 * Keeps one process-wide map from a subject object to its listeners. attach and detach change the
 * map under the instance lock. dispatch copies the subject's list under that lock, then calls each
 * listener outside it, in attach order.
 */
package core;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Listener lists per subject; dispatch hands a message to every listener of the subject in turn. */
public class ObserverHub {
    private static final ObserverHub INSTANCE = new ObserverHub();
    private final Map<Object, List<MessageListener>> listeners = new HashMap<Object, List<MessageListener>>();

    public static ObserverHub getInstance() {
        return INSTANCE;
    }

    public synchronized boolean attach(Object subject, MessageListener l) {
        List<MessageListener> list = listeners.get(subject);
        // The subject's list is created before a null or duplicate listener is turned away, so a
        // call that returns false can still leave an empty list in the map.
        if (list == null) listeners.put(subject, list = new ArrayList<MessageListener>());
        if (l == null || list.contains(l)) return false;
        return list.add(l);
    }

    public synchronized boolean detach(Object subject, MessageListener l) {
        List<MessageListener> list = listeners.get(subject);
        boolean removed = list != null && list.remove(l);
        // A subject whose last listener is gone is dropped from the map.
        if (list != null && list.isEmpty()) listeners.remove(subject);
        return removed;
    }

    public synchronized void detachAll(Object subject) {
        listeners.remove(subject);
    }

    public void dispatch(Object subject, Message msg, int... ids) {
        List<MessageListener> copy;
        synchronized (this) {
            List<MessageListener> list = listeners.get(subject);
            if (list == null) return;
            // Calling listeners on a copy lets a listener attach or detach during dispatch without
            // disturbing the loop, and keeps the lock free while listeners run.
            copy = new ArrayList<MessageListener>(list);
        }
        for (MessageListener l : copy) {
            l.listen(msg);
        }
    }
}
