/*
 * Stand-in for the IM SDK's live-room widget channel, which can't be had: each group's open widget
 * is kept in memory; a push (a widget opened or ended, a data broadcast, a user leaving) is handed
 * to the group's listeners at once.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WidgetManager {
    private final Map<Integer, WidgetFullObject> open = new ConcurrentHashMap<>();
    private final Map<DataCallback<Object>, Integer> listeners = new ConcurrentHashMap<>();

    /** The group's open widget, or null. */
    public WidgetFullObject getOpenWidget(int groupId) {
        return open.get(groupId);
    }

    public void requestOpenWidget(int groupId, RequestCallback2<WidgetFullObject> cb) {
        WidgetFullObject widget = open.get(groupId);
        if (widget != null) cb.onSuccess(widget); else cb.onFail(404, "no open widget");
    }

    public void registerWidgetNotify(int groupId, DataCallback<Object> cb) {
        listeners.put(cb, groupId);
    }

    public void unregisterWidgetNotify(DataCallback<Object> cb) {
        listeners.remove(cb);
    }

    /** A widget push for the group: a WidgetFullObject opens, a WidgetCommonInfo ends, other data is passed on. */
    public void push(int groupId, Object data) {
        if (data instanceof WidgetFullObject) {
            open.put(groupId, (WidgetFullObject) data);
        } else if (data instanceof WidgetCommonInfo) {
            open.remove(groupId);
        }
        for (Map.Entry<DataCallback<Object>, Integer> e : listeners.entrySet()) {
            if (e.getValue() == groupId) e.getKey().onData(data);
        }
    }
}
