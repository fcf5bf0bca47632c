/*
 * Builders such as event, begin and buildEvent create an Event by name; put, param and params fill
 * its map, and send, commit, report or track (or the static report and track) append it to SENT,
 * so an event sent twice appears twice. Page resume and pause record nothing.
 */
package o;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK: events are kept in memory (SENT) instead of being uploaded.
 */
public class EventTracker {
    /** Every event committed, in order: its name and its parameters. */
    public static final List<Event> SENT = Collections.synchronizedList(new ArrayList<Event>());
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public static class Event {
        public final String name;
        public final String group;
        public final Map<String, Object> params = new HashMap<>();

        Event(String name, String group) {
            this.name = name;
            this.group = group;
        }

        public Event put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Event params(Map<String, ?> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public void send() {
            SENT.add(this);
        }

        public void commit() {
            SENT.add(this);
        }

        public void report() {
            SENT.add(this);
        }

        public Event param(String key, Object value) {
            return put(key, value);
        }

        public void track() {
            SENT.add(this);
        }
    }

    public Event event(Context context, String name) {
        return new Event(name, null);
    }

    public Event event(Context context, String name, String group) {
        return new Event(name, group);
    }

    public Event begin(Context context, String name) {
        return new Event(name, null);
    }

    public Event newEvent(Context context, String name) {
        return new Event(name, null);
    }

    public Event start(Context context, String name) {
        return new Event(name, null);
    }

    public Event startEvent(Context context, String name) {
        return new Event(name, null);
    }

    /** An event with parallel key and value arrays. */
    public static void onEvent(String name, String[] keys, String[] values) {
        Event e = new Event(name, null);
        for (int i = 0; keys != null && values != null && i < Math.min(keys.length, values.length); i++) {
            e.put(keys[i], values[i]);
        }
        SENT.add(e);
    }

    public static Event buildEvent(String name) {
        return new Event(name, null);
    }

    public static void report(Event event) {
        SENT.add(event);
    }

    public void onEvent(Context context, String name) {
        SENT.add(new Event(name, null));
    }

    public static Event buildEvent(long groupId, String name) {
        return new Event(name, null).put("group_id", groupId);
    }

    public static void track(Event event) {
        SENT.add(event);
    }

    public void onPageResume(Activity activity) {
    }

    public void onPagePause(Activity activity, Map<String, String> params) {
    }
}
