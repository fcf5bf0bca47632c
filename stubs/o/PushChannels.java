/*
 * Part of the IM / live-room SDK stand-in (see InteractionManager): push callbacks by kind, each with the group it
 * listens on (-1: every group); push(kind, groupId, data) tells the kind's callbacks of that group.
 */
package o;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushChannels {
    private final Map<String, Map<DataCallback, Long>> callbacks = new ConcurrentHashMap<>();

    public void on(String kind, long groupId, DataCallback cb) {
        if (cb == null) return;
        Map<DataCallback, Long> m = callbacks.get(kind);
        if (m == null) {
            m = new ConcurrentHashMap<>();
            callbacks.put(kind, m);
        }
        m.put(cb, groupId);
    }

    public void off(String kind, DataCallback cb) {
        Map<DataCallback, Long> m = callbacks.get(kind);
        if (m != null && cb != null) m.remove(cb);
    }

    /** Drops the kind's callbacks of the group. */
    public void offGroup(String kind, long groupId) {
        Map<DataCallback, Long> m = callbacks.get(kind);
        if (m == null) return;
        for (Map.Entry<DataCallback, Long> e : new ArrayList<>(m.entrySet())) {
            if (e.getValue() == groupId) m.remove(e.getKey());
        }
    }

    @SuppressWarnings("unchecked")
    public void push(String kind, long groupId, Object data) {
        Map<DataCallback, Long> m = callbacks.get(kind);
        if (m == null) return;
        for (Map.Entry<DataCallback, Long> e : new ArrayList<>(m.entrySet())) {
            if (e.getValue() == groupId || e.getValue() == -1L) e.getKey().onData(data);
        }
    }
}
