package com.quavivik.ccnative;

/** A connection event of the native client, with its data. */
public class EventMessage extends Message {
    public final int eventType;
    public final byte[] data;

    public EventMessage(int eventType, byte[] data) {
        this.eventType = eventType;
        this.data = data;
    }

    @Override
    public int getKind() {
        return 2;
    }
}
