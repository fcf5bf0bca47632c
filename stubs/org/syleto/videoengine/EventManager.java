package org.syleto.videoengine;

/** Stand-in for the native video engine's event hub (not available): keeps the last event. */
public class EventManager {
    private static int lastEvent;
    private static Object lastData;

    public static void notifyEvent(int event, Object data) {
        lastEvent = event;
        lastData = data;
    }
}
