package com.quavivik.ralnotor.module.tgroup.live.model;

/** An event of the voice record/play flow, by code, with its data (a VoiceResourceInfo, a report, a count). */
public class VoiceEvent {
    private final int code;
    private final Object data;

    public VoiceEvent(int code) {
        this(code, null);
    }

    public VoiceEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() { return code; }
    public Object getData() { return data; }
}
