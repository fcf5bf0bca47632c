/*
 * Stands in for the BI analytics SDK's event agent (not available): an event is built with its type,
 * id and data, and send() hands it to the app's BI recorder (com.quavivik.bi.utils.BIUtils), which
 * keeps it in memory and logs it. Nothing is uploaded.
 */
package core;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

import java.util.Map;

public class BIAgent {

    private static final BIAgent INSTANCE = new BIAgent();

    public static BIAgent getInstance() {
        return INSTANCE;
    }

    public Event event(Context context, String type, String eventId) {
        return new Event(context, type);
    }

    public static class Event {
        private final Context context;
        private final String type;
        private Map<String, String> data;

        Event(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        public Event data(Map<String, String> data) {
            this.data = data;
            return this;
        }

        public void send() {
            String[] keys = data == null ? null : data.keySet().toArray(new String[0]);
            String[] values = null;
            if (keys != null) {
                values = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    values[i] = data.get(keys[i]);
                }
            }
            BIUtils.onEvent(context, type, keys, values);
        }
    }
}
