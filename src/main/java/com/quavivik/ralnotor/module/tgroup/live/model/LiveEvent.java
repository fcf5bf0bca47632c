package com.quavivik.ralnotor.module.tgroup.live.model;

/** An event of the live room for its screen, by code (4: ask to join the group shown). */
public class LiveEvent {
    private final int code;

    public LiveEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
