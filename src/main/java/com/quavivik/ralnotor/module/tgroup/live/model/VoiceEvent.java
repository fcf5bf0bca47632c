package com.quavivik.ralnotor.module.tgroup.live.model;

public class VoiceEvent {
    public VoiceEvent(int a0) {
    }
    public VoiceEvent(int a0, o.EventPayload a1) {
    }
    public VoiceEvent(int a0, com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo a1) {
    }
    public VoiceEvent(int a0, o.VoicePlayReport a1) {
    }
    public VoiceEvent() {
    }
    public int getCode() {
        return 0;
    }
    public Object getData() {
        return null;
    }
}
